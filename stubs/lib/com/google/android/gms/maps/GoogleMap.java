// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services at run time): keeps markers, camera, style and listeners in memory; camera moves apply at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps markers, camera, padding, style and listeners in memory and draws only what a FrameLayout
 * can: the my-location button and one info window as child views. The map-loaded callback fires
 * once the attached view has a size.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final int WRAP = FrameLayout.LayoutParams.WRAP_CONTENT;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    FrameLayout view;
    final int[] padding = new int[4];
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow, myLocationButton;

    GoogleMap() {
    }

    void attach(FrameLayout mapView) {
        view = mapView;
        infoWindow = null;
        myLocationButton = null;
        setMyLocationEnabled(myLocationEnabled);
        mapView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> loaded());
    }

    private void loaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        if (callback != null && view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            mapLoadedCallback = null;
            callback.onMapLoaded();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.apply(this);
        float zoom = Float.isNaN(p.zoom) ? MIN_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom));
        camera = new CameraPosition(p.target, zoom);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once in this stub, unlike the real GoogleMap, which animates the move over
        // time.
        moveCamera(update);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** False, with the style unchanged, when the JSON is not a style array. */
    public boolean setMapStyle(MapStyleOptions options) {
        if (options != null) {
            try {
                new JSONArray(options.json);
            } catch (JSONException e) {
                return false;
            }
        }
        style = options;
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Runs once the map view has a size: now (posted) if it has one, else after its layout. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (view != null) {
            view.post(this::loaded);
        }
    }

    /** Shows or hides the my-location button in the map view. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && myLocationButton == null && view != null) {
            ImageButton button = new ImageButton(view.getContext());
            button.setImageResource(android.R.drawable.ic_menu_mylocation);
            button.setContentDescription("My Location");
            button.setOnClickListener(v -> myLocationButtonClicked());
            view.addView(button, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
            myLocationButton = button;
        }
        if (myLocationButton != null) {
            myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    private void myLocationButtonClicked() {
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location != null) {
                camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom);
            }
        } catch (SecurityException e) {
            // No location permission: the camera stays.
        }
    }

    /**
     * A tap on the marker: unless the listener consumes it, centres the camera on the marker and
     * shows its info window in the map view; a tap on that window reaches the info window listener.
     */
    public boolean performMarkerClick(final Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        camera = new CameraPosition(marker.getPosition(), camera.zoom);
        hideInfoWindow();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null && view != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window != null && view != null) {
            window.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            view.addView(window, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER));
            infoWindow = window;
        }
        return false;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }
}
