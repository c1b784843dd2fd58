/*
 * Landing screen shown inside DrawerActivity, with a login-state badge, the username, a two-column
 * icon grid and a gyroscope-driven panoramic wallpaper. Many views are held in static fields so
 * that the static methods setBadgeState, setLoginView and updateWallpaperImage can be called
 * without a fragment instance. Those fields are valid only after onCreateView has run. On each
 * resume, wallpaper info is requested, and one second later checkWallpaperStatus picks the default
 * image, the cached file or a download. The session state 0, 1 or 2 drives the badge text and what
 * a click or long press does.
 */
package com.selvatra.cdb.activity.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.adapter.LandingPageIconAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.LandingPageIcon;
import com.selvatra.cdb.restful.mobilefirstloader.WallpaperLoaderMF;
import com.selvatra.cdb.utils.BitmapUtils;
import com.selvatra.cdb.utils.SessionManager;
import com.gjiazhe.panoramaimageview.GyroscopeObserver;
import com.gjiazhe.panoramaimageview.PanoramaImageView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LandingFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Public and static; it is replaced by a new adapter on every onCreateView.
     */
    public static LandingPageIconAdapter adapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LandingTAG";
    public static CardView badgeLoggedIn;
    /**
     * Holds the most recently inflated layout. updateWallpaperImage uses it and does nothing while
     * it is null.
     */
    private static View view;
    private static TextView badgeLoggedInText;
    private static CoordinatorLayout rootView;
    private static LinearLayout badgeBackground;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ImageView imgProfile;
    private TextView tvUsername;
    private RecyclerView recyclerView;
    private List<LandingPageIcon> foodList;
    private Activity activity;
    private View navHeader;
    /**
     * The observer is created once and reused, so the register in onResume and the unregister in
     * onPause act on the same instance.
     */
    private GyroscopeObserver gyroscopeObserver;

    public LandingFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }


    public static LandingFragment newInstance(String param1, String param2) {
        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_landing, container, false);
        // DrawerActivity.navigationView must already be set, otherwise this throws before the
        // fragment has a layout.
        navHeader = DrawerActivity.navigationView.getHeaderView(0);

        //set toolbar
        activity = getActivity();
        // The toolbar is looked up in the host activity's layout, not in the fragment's. The host
        // must be an AppCompatActivity, or the cast below fails.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        rootView = (CoordinatorLayout) view.findViewById(R.id.root_view);
        badgeLoggedIn = (CardView) view.findViewById(R.id.badge_logged_in);
        badgeBackground = (LinearLayout) view.findViewById(R.id.badge_bg);
        badgeLoggedInText = (TextView) view.findViewById(R.id.badge_logged_in_text);

        imgProfile = (ImageView) view.findViewById(R.id.img_profile);
        tvUsername = (TextView) view.findViewById(R.id.tvUsername);
        // setBadgeState reads the static badge fields, so it must run after the three assignments
        // above.
        setBadgeState(activity);

        // panoramicBackground looks up the image view through the static view field, which is
        // assigned at the top of this method.
        panoramicBackground();

        try {
            SessionManager session = SessionManager.getInstance(getContext());
            tvUsername.setText(session.getCurrentUsername());

        } catch (Exception e) {
            e.printStackTrace();
        }

        //set onClick badge

        badgeLoggedIn.setOnClickListener(this);

        badgeLoggedIn.setOnLongClickListener(this);

        foodList = new ArrayList<>();
        adapter = new LandingPageIconAdapter(getActivity(), foodList);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The grid has two columns, but the decoration below is built with spanCount 1 and
        // dpToPx(0) = 0 spacing. With spacing 0, every offset works out to 0 (left = 0 -
        // column*0/1 = 0).
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        recyclerView.setAdapter(adapter);

        try {
            // Unlike the other try blocks, a failure here (for example a null role) is rethrown as
            // a RuntimeException. For a corporate admin the grid aligns to the start, which
            // requires the grid's parent to use LinearLayout params.
            String zUserRole = SessionManager.getInstance(activity).getUserRole();
            if (zUserRole.equals(UserRole.CORPORATE_ADMIN)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                lp.gravity = Gravity.START;
                recyclerView.setLayoutParams(lp);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // foodList starts empty; populateFoodList is given both the list and its adapter, after
        // the grid is attached.
        LandingPageIcon.populateFoodList(activity, adapter, foodList);


        return view;
    }

    /**
     * Makes gyroscopeObserver on the first call only, so the instance that onResume registers is
     * the one that onPause unregisters. PI / 2 allows up to 90 degrees of rotation.
     */
    private void panoramicBackground() {
        if (gyroscopeObserver == null) gyroscopeObserver = new GyroscopeObserver();

        gyroscopeObserver.setMaxRotateRadian((Math.PI / 2));
        PanoramaImageView panoramaImageView = view.findViewById(R.id.panorama_image_view);

        // A null bitmap (no usable cached file) falls back to the bundled panoramic drawable.
        Bitmap wallpaperBitmap = loadImageFromCache(getContext());
        if (wallpaperBitmap != null) {
            panoramaImageView.setImageBitmap(wallpaperBitmap);
        } else
            panoramaImageView.setImageResource(R.drawable.bg_header_landing_panoramic_min);

        panoramaImageView.setEnablePanoramaMode(true);
        panoramaImageView.setGyroscopeObserver(gyroscopeObserver);

    }

    public static Bitmap loadImageFromCache(Context context) {
        String wallpaperName = GlobalVariable.getWallpaperName(context);

        Log.d("loadWallpaper", "wallpaperName: " + wallpaperName);
        // Rejects a null name, a blank name and the literal text "null". BitmapFactory.decodeFile
        // returns null for a file it cannot decode, so callers treat that the same as a missing
        // file.
        if (wallpaperName != null && !wallpaperName.trim().isEmpty() && !"null".equals(wallpaperName)) {
            File file = new File(context.getCacheDir(), wallpaperName);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        Log.d("loadDefaultWallpaper", "display default wallpaper");
        return null;
    }

    private void checkWallpaperStatus() {
        // Runs 1 s after onResume; the landing may have been replaced (e.g. by a tile) meanwhile.
        if (getContext() == null) return;
        String wallpaperName = GlobalVariable.getWallpaperName(getContext());
        boolean newImage = GlobalVariable.getNewBackgroundImage(getContext());
        // No stored wallpaper name and no new image pending: keep the default background
        boolean defaultWallpaper = (TextUtils.isEmpty(wallpaperName) || "null".equals(wallpaperName)) && !newImage;

        // For example, an empty name with newImage false keeps the default image. An empty name
        // with newImage true fails isWallpaperExist and triggers a fetch.
        if (defaultWallpaper) {
            Log.d("wallpaperOffline", "Wallpaper offline");
            panoramicBackground();
            return;
        }
        if (isWallpaperExist(getContext(), wallpaperName)) {
            Log.d("wallpaperOnline", "Using cached wallpaper: " + wallpaperName);
            // loadImageFromCache repeats the existence check, and updateWallpaperImage ignores a
            // null bitmap, so a file deleted in between leaves the current image.
            updateWallpaperImage(loadImageFromCache(getContext()));
        } else {
            Log.d("wallpaperLoadAPI", "fetching wallpaper from API");
            WallpaperLoaderMF wallpaperLoaderMF = new WallpaperLoaderMF(getContext());
            wallpaperLoaderMF.loadWallpaperMF();

        }
    }

    /**
     * Uses the same rejection rules for the name as loadImageFromCache, so both agree on which
     * names count as absent.
     */
    private boolean isWallpaperExist(Context context, String wallpaperName) {
        if (TextUtils.isEmpty(wallpaperName) || "null".equals(wallpaperName)) {
            return false;
        }
        File file = new File(context.getCacheDir(), wallpaperName);
        Log.d("isWallpaperExist", "checking file: " + file.getAbsolutePath() + ", Exists: " + file.exists());
        return file.exists();
    }

    public static void saveWallpaperToCache(Context context, Bitmap bitmap, String wallpaperName) {
        File file = new File(context.getCacheDir(), wallpaperName);
        // The compression format is chosen from the file name through BitmapUtils; quality 100 is
        // passed to compress.
        Bitmap.CompressFormat bitmapFormat = BitmapUtils.getBitmapFormat(wallpaperName);
        Log.d("saveWallpaperToCache", "saving file: " + file.getAbsolutePath());

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(bitmapFormat, 100, out);
            // The name is stored only if the stream opened and compress returned without throwing,
            // so a failed open keeps the previously stored name. try-with-resources closes the
            // stream on both paths.
            GlobalVariable.setWallpaperName(context, wallpaperName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called without the fragment instance. The image is set on the UI thread
     * of the activity that owns the current view; that view's context must be an Activity for the
     * cast to work.
     */
    public static void updateWallpaperImage(Bitmap updatedBitmap) {
        if (view != null && updatedBitmap !=null) {
            ((Activity)view.getContext()).runOnUiThread(() -> {
                // The lookup happens inside the runnable, so a layout without the panorama view is
                // simply skipped.
                PanoramaImageView panoramaImageView = view.findViewById(R.id.panorama_image_view);
                if (panoramaImageView != null) {
                    panoramaImageView.setImageBitmap(updatedBitmap);
                }
            });
        }
    }



    //set landing page login badge(value) according to the state
    public static void setBadgeState(Activity activity) {
        // Only state 0 also forces the badge visible. States 1 and 2 change the text and
        // background but leave the visibility as it is, and any other value changes nothing.
        int stateID = SessionManager.getInstance(activity).getState();
        switch (stateID) {
            case 0: //login
                badgeLoggedIn.setVisibility(View.VISIBLE);
                badgeLoggedInText.setText(R.string.header_my_account);
                badgeBackground.setBackground(activity.getResources().getDrawable(R.drawable.badge));
                break;

            case 1: //logout
                badgeLoggedInText.setText(R.string.badge_logout);
                badgeBackground.setBackground(activity.getResources().getDrawable(R.drawable.badge_logout));
                break;

            case 2: //fingerprint
                badgeLoggedInText.setText(R.string.badge_fingerprint);
                badgeBackground.setBackground(activity.getResources().getDrawable(R.drawable.badge_fingerprint_pass));
                break;
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    public void changeFragment(String s) {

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
    public void onClick(View view) {
        if (view.getId() == R.id.badge_logged_in) {
            clickHandler();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In state 1 the long press returns false and is left unconsumed. Otherwise it logs out
        // and returns true, even if setLogoutView threw.
        if (v.getId() == R.id.badge_logged_in) {
            if (SessionManager.getInstance(activity).getState() == 1)
                return false;

            try {
                setLogoutView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Applies the same text, visibility and background as case 0 of setBadgeState.
     */
    public static void setLoginView(Activity activity) {
        badgeLoggedIn.setVisibility(View.VISIBLE);
        badgeLoggedInText.setText(R.string.header_my_account);
        badgeBackground.setBackground(activity.getResources().getDrawable(R.drawable.badge));
    }

    //  make a pop out after logout for Better identification that user is logout
    public void setLogoutView() throws Exception {

        // The session logout comes first, then the snackbar, the drawer items and badge update, a
        // 500 ms vibration, and finally the badge switches to the logout look. The host activity
        // must be a DrawerActivity for the cast below.
        SessionManager.getInstance(activity).execLogOut();
        Snackbar.make(rootView, getResources().getString(R.string.label_logout), Snackbar.LENGTH_LONG).show();

        DrawerActivity drawerActivity = (DrawerActivity) activity;
        drawerActivity.hideItem(getContext());
        drawerActivity.hideBadge();


        //signal that the user is logged out: vibrator indicator
        Vibrator vibe = (Vibrator) (activity).getSystemService(activity.VIBRATOR_SERVICE);  //Obtain vibratior of the device
        vibe.vibrate(500);

        //set logout badge

        badgeLoggedInText.setText(R.string.badge_logout);
        badgeBackground.setBackground(getResources().getDrawable(R.drawable.badge_logout));

    }


    public void clickHandler() {

        // State 0 only shows an info snackbar, while states 1 and 2 both open the login dialog.
        int state = SessionManager.getInstance(getActivity()).getState();
        //check current session

        switch (state) {
            case 0:
                displayLogoutInfo();
                break;

            case 1:
                LoginDialog.getInstance().loginAlert(activity);
                break;

            case 2:
                LoginDialog.getInstance().loginAlert(activity);
                break;
        }

    }

    public void displayLogoutInfo() {
        Snackbar.make(rootView, getResources().getString(R.string.landing_msg_logout), Snackbar.LENGTH_LONG).show();
    }

    public void displayWelcomeInfo() {
        Snackbar.make(rootView, getResources().getString(R.string.landing_msg_login_successful), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            SessionManager session = SessionManager.getInstance(activity);
            tvUsername.setText(session.getCurrentUsername());
            new WallpaperLoaderMF(getContext()).loadWallpaperInfoMF();
            // checkWallpaperStatus runs 1000 ms later on the main looper. It reads the wallpaper
            // name and the new-image flag as they are at that moment, not now.
            new Handler(Looper.getMainLooper()).postDelayed(() -> checkWallpaperStatus(), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed outside the try block, so the badge is refreshed even when the session or
        // wallpaper calls throw.
        setBadgeState(activity);

        // gyroscopeObserver is created in panoramicBackground during onCreateView, so it is
        // non-null by the time onResume runs.
        gyroscopeObserver.register(activity);
    }


    @Override
    public void onPause() {
        super.onPause();
        gyroscopeObserver.unregister();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spanCount 2, spacing 10 and includeEdge true, column 0 gets left 10 and right
            // 5, and column 1 gets left 5 and right 10. The outer edges get 10 and the gap between
            // columns gets 5 + 5 = 10. Integer division can drop remainders when spacing is not a
            // multiple of spanCount.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With includeEdge, only the first row gets a top offset; every row gets a bottom
                // offset.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives column 0 left 0, right 5 and column 1 left
                // 5, right 0. Every row except the first gets a top offset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales dp by the display density and rounds; for example, 8 dp at density 2.0 gives 16
        // px, and 0 dp always gives 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
