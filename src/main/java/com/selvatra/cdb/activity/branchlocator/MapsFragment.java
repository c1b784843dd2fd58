/*
 * Shows bank branch and agent-banking locations on a Google Map, filtered by a state the user
 * picks from a spinner. onCreateView wires the views, requests the map and asks
 * BranchLocatorLoaderMF for the state list. The static setSpinner and generateJsonMapMarker2
 * methods use the static fields set here and in onMapReady, so the spinner must be inflated and
 * the map must be ready before they run. A state selection loads branches, which are parsed into
 * the shared markerList and drawn by loadMarker2 according to the current TAG_FAB filter. Floating
 * buttons switch the filter and the map style, and reveal the filter menu.
 */
package com.selvatra.cdb.activity.branchlocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.model.MapMarker;
import com.selvatra.cdb.restful.mobilefirstloader.BranchLocatorLoaderMF;
import com.selvatra.cdb.upass.utils.StringBufferPool;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.PermissionHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MapsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class MapsFragment extends Fragment implements OnMapReadyCallback,
        View.OnClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMyLocationButtonClickListener {

    public static final String TAG = MapFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_FAB_ATM = "ATM";
    private static final String TAG_FAB_EB = "Ejen Banking";
    private static final String TAG_FAB_BRANCH = "Branch";

    /**
     * Read from the arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Static so the static marker methods can draw on it; it is null until onMapReady runs.
     */
    private static GoogleMap mMap;
    /**
     * Style toggle for changeTheme: 0 applies the retro style next, 1 applies the pink style next.
     */
    private static int count = 0;
    /**
     * Shared by every instance and rebuilt on each parse. loadMarker2 filters it by type rather
     * than keeping a separate list per filter.
     */
    static List<MapMarker> markerList = new ArrayList<MapMarker>();
    /**
     * Current marker filter. The shown code only ever sets it to TAG_FAB_BRANCH or TAG_FAB_EB, and
     * loadMarker2 and fabIcon switch on it.
     */
    static String TAG_FAB = "Branch";
    FloatingActionButton fabSelection, fab, fab1, fab2;
    CardView card1, card2;
    /**
     * True while fab1, fab2 and the two cards are expanded; onClick uses it to toggle the menu,
     * and hideFab resets it.
     */
    boolean flag = false;
    Animation rotateForward, rotateBackwards;
    private Activity activity;
    private CardView restaurantItem;
    private TextView defaultLocation, tv1, tv2, tv3;
    private OnFragmentInteractionListener mListener;
    private ImageButton filterButton;

    public static Dialog dialog;
    private static BranchLocatorLoaderMF branchLocatorLoaderMF;
    public static Spinner stateListSpinner;
    /**
     * Maps a state code to its display name. getHashMapKey searches it in reverse to turn a
     * spinner label back into a code.
     */
    public static HashMap<String, Object> stateListingMap;


    /**
     * permission is captured once in onCreateView and read by getLocation and
     * onMyLocationButtonClick; success only holds the last setMapStyle result.
     */
    boolean permission, success;
    /**
     * Collects the point the initial camera should frame; recreated in each onMapReady before
     * getLocation adds to it.
     */
    LatLngBounds.Builder builder;

    public MapsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MapsFragment.
     */
    public static MapsFragment newInstance(String param1, String param2) {
        // Strings are passed through the arguments Bundle so they are available again in onCreate
        // when the system recreates the fragment.
        MapsFragment fragment = new MapsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the empty constructor instead of
        // newInstance, so both params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        activity = getActivity();
        // Checked once per view creation; granting permission later has no effect until the view
        // is recreated.
        permission = PermissionHandler.getLocationPermission(getActivity());
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called asynchronously, so mMap is still unset when this method returns and
        // the loader request below starts.
        mapFragment.getMapAsync(this);

        //fab
        fab = view.findViewById(R.id.fab);
        fabSelection = view.findViewById(R.id.fabSelection);
        fab1 = view.findViewById(R.id.fab1);
        fab2 = view.findViewById(R.id.fab2);

        card1 = view.findViewById(R.id.card1);
        card2 = view.findViewById(R.id.card2);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);

        //spinner
        stateListSpinner = view.findViewById(R.id.input_state_spinner);

        rotateForward = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward_close);
        rotateBackwards = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);

        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fabSelection.setOnClickListener(this);

        // Shared static dialog; getBankBranch passes it to every branch loader it creates.
        dialog = new Dialog(activity);
        branchLocatorLoaderMF = new BranchLocatorLoaderMF(getActivity());
        // Starts the state-list request. Nothing in this method fills the spinner, so setSpinner
        // must be called once the list is available.
        branchLocatorLoaderMF.loadBranchStateListingMF();

        return view;
    }

    /*spinner state listing*/
    public static void setSpinner(final Activity activity) {
        // The adapter reads the static stateNameListing held by BranchLocatorLoaderMF, so that
        // list must be filled before this runs.
        final ArrayAdapter<String> stateNameListing = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, BranchLocatorLoaderMF.stateNameListing);
        stateListSpinner.setAdapter(stateNameListing);
        stateListSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        stateListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner rows hold display names, so the name is mapped back to its state code
                // before the branch request. A name with no match yields "".
                getBankBranch(activity, getHashMapKey(parent.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getBankBranch(activity, getHashMapKey(parent.getSelectedItem().toString()));
            }
        });
    }

    /**
     * Linear reverse lookup over the map entries. For example, with entry ("A", "North"), the
     * value "North" returns "A". If two codes share a name, the first in HashMap iteration order
     * wins; no match returns "".
     */
    public static String getHashMapKey(String value) {
        for (Map.Entry<String, Object> entry : stateListingMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                System.out.println(entry.getKey());
                return entry.getKey();
            }
        }
        return "";
    }

    public static void getBankBranch(Activity activity, String stateCode){

        // Replaces the shared loader on every state change. The overlay is shown before the request
        // starts, so the loader's hideOverlay (on its callback thread) cannot null it mid-show.
        CustomDialog.getInstance().showOverlay(activity);
        // Each call replaces the static loader, so only the newest state request is referenced
        // here.
        branchLocatorLoaderMF = new BranchLocatorLoaderMF(activity, stateCode, dialog);
        branchLocatorLoaderMF.loadBranchBankListingMF();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        mMap = googleMap;

        // Read before any camera move, so this is the map's starting target; lat and lon are not
        // used afterwards.
        LatLng position = googleMap.getCameraPosition().target;
        double lat = position.latitude;
        double lon = position.longitude;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setPadding(0, 0, 0, 0);

        //for display location label
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.marker_lable, null);
                TextView title = (TextView) view.findViewById(R.id.tvTitle);
                TextView description = (TextView) view.findViewById(R.id.tvSnippet);
                title.setText(marker.getTitle());
                description.setText(marker.getSnippet());
                return view;
            }
        });

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        try {
            // Applies the retro style first. Because count is then set to 0, the first theme click
            // reapplies retro, and only the second switches to pink.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    getActivity(), R.raw.retro));
            count = 0;
        } catch (Resources.NotFoundException e) {
        }
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);

        // Recreated here so a new map starts with empty bounds before getLocation adds its single
        // point.
        builder = new LatLngBounds.Builder();

        getLocation();
    }

    /**
     * Centres the map on the user's last known position when permission is held and GPS is on.
     * Without permission it uses a fixed fallback point. With GPS off it shows the enable dialog
     * and moves no camera.
     */
    private void getLocation() {
        if (permission) {
            final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {

                mMap.setMyLocationEnabled(true);
                // fetch current location
                mMap.setMyLocationEnabled(true);
                // iniate new location manager
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Reads the passive provider's cached fix, so no new location request is made. A
                // null result means no fix is cached yet.
                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location == null) {
                    // Returns before updateCameraPosition, so the camera stays at its default
                    // position.
                    return;
                }
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                builder.include(new LatLng(latitude, longitude));

                updateCameraPosition();
            }
        } else {
            // Fallback point used when location permission is not held.
            builder.include(new LatLng(3.158505, 101.708915));

            updateCameraPosition();
        }
    }

    /**
     * builder must already hold at least one point, because build() on empty bounds throws. Both
     * callers in getLocation add a point first.
     */
    private void updateCameraPosition() {
        final LatLngBounds bounds = builder.build();
        // The bounds move waits for the map load callback, because newLatLngBounds needs the map
        // view to be laid out and sized.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // The padding of 100 is in pixels. With a single point, the bounds collapse to
                // that point, so the next call then fixes the zoom.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

                // set zoom level
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(mMap.getCameraPosition().target).zoom(10).build()));
            }
        });

    }

    /**
     * A non-cancelable dialog, so the user must choose. "Yes" opens the location settings with
     * request code 1, which onActivityResult answers by running getLocation again.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Declining GPS leaves the map screen and replaces it with
                        // LandingFragment.
                        LoginDialog.getInstance().startFragment(getActivity(), 0, R.string.title_activity_home_upass, new LandingFragment());
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Alternates between the retro and pink styles on each call, using count. If a style resource
     * is missing, count is not advanced, so the same style is tried again next time.
     */
    public void changeTheme() {

        try {
            switch (count) {
                case 0:
                    success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.retro));
                    count = 1;
                    break;
                case 1:
                    success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.pink));
                    count = 0;
                    break;
            }
        } catch (Resources.NotFoundException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1, from the GPS settings dialog, is handled. GPS may still be off on
        // return, in which case getLocation shows the dialog again.
        switch (requestCode) {
            case 1:
                getLocation();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Forwards uri to the listener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // fab cycles the map style. fab1 and fab2 pick a marker filter, redraw from the already
        // loaded markerList without a new request, and close the menu. fabSelection opens or
        // closes the menu.
        switch (id) {
            case R.id.fab:
                try {
                    changeTheme();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fab1:
                TAG_FAB = TAG_FAB_EB;
                fabIcon();
                // Redraws from the markers already parsed for the current state, so switching the
                // filter needs no new network call.
                loadMarker2(activity);
                hideFab();
                fabSelection.startAnimation(rotateBackwards);
                break;
            case R.id.fab2:
                TAG_FAB = TAG_FAB_BRANCH;
                fabIcon();
                loadMarker2(activity);
                hideFab();
                fabSelection.startAnimation(rotateBackwards);
                break;
            case R.id.fabSelection:
                if (flag == false) {
                    flag = true;
                    fabSelection.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                    fab1.setVisibility(View.VISIBLE);
                    fab2.setVisibility(View.VISIBLE);
                    card1.setVisibility(View.VISIBLE);
                    card2.setVisibility(View.VISIBLE);
                    // The offsets are in pixels. fab1 and card1 start 180 below their final spot
                    // and fab2 and card2 start 320 below, so the lower button arrives farther. The
                    // cards also slide in 90 from the right.
                    slideToAnim(fab1, 0, 0, 180, 0);
                    slideToAnim(fab2, 0, 0, 320, 0);
                    slideToAnim(card1, 90, 0, 180, 0);
                    slideToAnim(card2, 90, 0, 320, 0);
                    fabSelection.startAnimation(rotateForward);
                } else if (flag == true) {
                    // Closing restores the icon for the current filter, since opening replaced it
                    // with ic_add.
                    fabIcon();
                    hideFab();
                    fabSelection.startAnimation(rotateBackwards);
                }
                break;

        }

    }

    /**
     * Runs a 200 ms translate from the given offsets to the given end offsets. When it ends, the
     * listener clears the animation so the view rests at its own layout position.
     */
    public void slideToAnim(final View view, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(200);
        animation.setFillAfter(true);

        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Starts a 500 ms translate and cancels it right away. The listener's end handler clears the
     * animation and sets the view to GONE.
     */
    public void goneAnim(final View view, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(500);
        animation.setFillAfter(true);

        view.startAnimation(animation);
        animation.cancel();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Resets flag first, so the next fabSelection click opens the menu again.
     */
    public void hideFab() {
        flag = false;
        goneAnim(fab1, 0, 0, 180, 0);
        goneAnim(fab2, 0, 0, 320, 0);
        goneAnim(card1, 180, 0, 180, 0);
        goneAnim(card2, 180, 0, 320, 0);
    }

    /**
     * Rebuilds markerList from the branch JSON, then draws it. Entries whose latitude or longitude
     * is not numeric are skipped with a log line. A missing key throws JSONException, which the
     * outer catch takes; that ends the loop, and loadMarker2 is not reached.
     */
    public static void generateJsonMapMarker2(final Activity activity, final JSONArray jsonArray) {
        try {

            /*first clear data in marker list*/
            if (markerList != null) {
                markerList.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                String latitude = jsonArray.getJSONObject(i).getString("latitude");
                String longitude = jsonArray.getJSONObject(i).getString("longitude");

                boolean parsable;
                try {
                    // Trial parse only; the values are parsed again when the MapMarker is built.
                    Double.valueOf(Double.parseDouble(latitude));
                    Double.valueOf(Double.parseDouble(longitude));
                    parsable = true;
                } catch (NumberFormatException e) {
                    parsable = false;
                }

                if (parsable == true) {
                    String bName = jsonArray.getJSONObject(i).getString("branchName");
                    // The two address lines are joined by a newline and become the marker snippet,
                    // which the custom info window shows on separate lines.
                    String bAdd = jsonArray.getJSONObject(i).getString("branchAddr1").concat("\n")
                            .concat(jsonArray.getJSONObject(i).getString("branchAddr2"));
                    String type = jsonArray.getJSONObject(i).getString("branchType");
                    String facilities = jsonArray.getJSONObject(i).getString("facilities");
                    // An empty facilities string is stored as is; otherwise the code list is
                    // turned into labels.
                    if (!facilities.equalsIgnoreCase("")) {
                        facilities = facilitiesStringBuilder(facilities);
                    }
                    try {

                        MapMarker mapMarker = new MapMarker(bName, bAdd, Double.valueOf(Double.parseDouble(latitude)), Double.valueOf(Double.parseDouble(longitude)),
                                type, facilities);
                        markerList.add(mapMarker);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("[" + latitude + "] is not a number");
                }//if
            }//for

            loadMarker2(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits on a literal pipe (escaped because split takes a regex) and maps codes 0 to 3 to
     * labels, each preceded by " | ". With an empty buffer, "0|3" becomes " | ATM | AFC". Unknown
     * codes are dropped.
     */
    private static String facilitiesStringBuilder(String string) {
        String strArray[] = string.split("\\|");
        StringBuffer stringBuffer = StringBufferPool.getStringBuffer();
        for (int j = 0; j < strArray.length; j++) {
            switch (strArray[j]) {
                case "0":
                    //add ATM
                    stringBuffer.append(" | ");
                    stringBuffer.append("ATM");
                    break;
                case "1":
                    //add CDM
                    stringBuffer.append(" | ");
                    stringBuffer.append("CDM");
                    break;
                case "2":
                    stringBuffer.append(" | ");
                    stringBuffer.append("VTM");
                    //add VTM
                    break;
                case "3":
                    //add AFC
                    stringBuffer.append(" | ");
                    stringBuffer.append("AFC");
                    break;
            }

        }
        return stringBuffer.toString();
    }


    /**
     * Posted to the UI thread, because map calls must run there while the caller may be on a
     * loader callback thread. mMap must already be set by onMapReady.
     */
    private static void loadMarker2(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // Clears the map before redrawing, so any TAG_FAB value without a case would leave
                // it empty.
                mMap.clear();


                if (markerList.size() == 0) {
                    Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT).show();
                } else {
                    switch (TAG_FAB) {
                        case TAG_FAB_BRANCH:
                            for (int i = 0; i < markerList.size(); i++) {
                                MapMarker markerItem = markerList.get(i);
                                // Branch filter: only type "0" entries are drawn, in cyan; the
                                // "Ejen Banking" filter draws type "1" in azure.
                                if (markerItem.getType().equals("0")) {
                                    try {
                                        mMap.addMarker(new MarkerOptions().position(new LatLng(markerItem.getLat(), markerItem.getLng()))
                                                .title(markerItem.getTitle())
                                                .snippet(markerItem.getSnippet() + "\n" + markerItem.getFacilities())
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Zooms to the first parsed entry at level 14, whatever its type, so
                            // it may not be one of the markers just drawn.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerList.get(0).getLat(), markerList.get(0).getLng()), 14));
                            break;
                        case TAG_FAB_EB:
                            for (int i = 0; i < markerList.size(); i++) {
                                MapMarker markerItem = markerList.get(i);
                                if (markerItem.getType().equals("1")) {
                                    mMap.addMarker(new MarkerOptions().position(new LatLng(markerItem.getLat(), markerItem.getLng()))
                                            .title(markerItem.getTitle())
                                            .snippet(markerItem.getSnippet() + "\n" + markerItem.getFacilities())
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                                }
                            }
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markerList.get(0).getLat(), markerList.get(0).getLng()), 14));
                            break;
                    }

                }
            }
        });
    }

    /**
     * Shows the icon for the current filter on the selection button. A TAG_FAB value with no case
     * leaves the icon unchanged.
     */
    public void fabIcon() {
        switch (TAG_FAB) {
            case TAG_FAB_BRANCH:
                fabSelection.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank_branch));
                break;
            case TAG_FAB_EB:
                fabSelection.setImageDrawable(getResources().getDrawable(R.drawable.ic_eb));
                break;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false keeps the map's default behaviour: it centres on the marker and opens
        // its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LatLng position = marker.getPosition();
        Double lat = position.latitude;
        Double lng = position.longitude;
        // Opens a maps search at the marker's coordinates; for example, lat 3.1 and lng 101.7 give
        // query=3.1,101.7. This is handled by any app that accepts the URL.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" + lat + "," + lng));
        startActivity(mapIntent);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        if (permission) {

            // A local builder, so the shared field used by the initial camera setup stays
            // unchanged.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            mMap.setMyLocationEnabled(true);
            // fetch current location
            mMap.setMyLocationEnabled(true);
            // iniate new location manager
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Uses the same passive cached fix as getLocation; with none cached, only the default
            // button behaviour applies.
            Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null) {
                return false;
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            builder.include(new LatLng(latitude, longitude));
            LatLngBounds bounds = builder.build();
            // Moves the camera at once instead of waiting for the load callback, since by the time
            // the button is pressed, the map has been laid out.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

            // set zoom level
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(mMap.getCameraPosition().target).zoom(100).build()));

        }
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Meant for the host activity; onButtonPressed calls it when mListener is set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
