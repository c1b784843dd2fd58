package com.selvatra.cdb.activity.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.branchlocator.MapsFragment;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRGenerator;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.helpandsupport.QuickSupportMenuFragment;
import com.selvatra.cdb.activity.quickbalance.QuickBalanceFragment;
import com.selvatra.cdb.activity.safeswitch.SafeSwitchConfirmationActivity;
import com.selvatra.cdb.activity.settings.AccountManagerActivity;
import com.selvatra.cdb.activity.settings.SettingsActivity;
import com.selvatra.cdb.adapter.DeviceManagerAdapter;
import com.selvatra.cdb.adapter.LandingPageIconAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.Device;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.loader.UserAccess;
import com.selvatra.cdb.restful.mobilefirstloader.UserAccessLoaderMF;
import com.selvatra.cdb.upass.activity.HomeActivity;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.SessionManager;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main shell after start. The drawer menu order is fixed: indices 0 home, 1 quick balance,
 * 5 branch locator and 6 help are the navItemIndex values the landing tiles and LoginDialog use.
 */
public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static NavigationView navigationView;
    public static int navItemIndex = 0;
    public static String CURRENT_TAG = "home";
    public static Activity activity;

    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        TextView navUsername = navigationView.getHeaderView(0).findViewById(R.id.nav_username);
        try {
            navUsername.setText(SessionManager.getInstance(this).getCurrentUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationView.getHeaderView(0).findViewById(R.id.btn_safeswitch).setOnClickListener(v -> {
            drawer.closeDrawers();
            if (LandingPageIconAdapter.isLoggedIn(this, R.id.btn_safeswitch)) {
                startActivity(new Intent(this, SafeSwitchConfirmationActivity.class));
            }
        });

        if (getIntent().getStringExtra("totalRecord") != null) {
            TransferDetail.getInstance().setCurrentpendingAuth(getIntent().getStringExtra("totalRecord"));
        }

        hideItem(this);
        hideItemUserLevel(this);
        if (savedInstanceState == null) {
            loadHomeFragment();
        }
    }

    /**
     * Items that need a session are shown only when the session state lets them pass isLoggedIn.
     */
    public void hideItem(Context context) {
        navigationView.getMenu().findItem(R.id.nav_device_manager)
                .setVisible(SessionManager.getInstance(context).getState() != 1);
    }

    /**
     * Shows the role and service dependent items under the same rules as the landing tiles.
     */
    public static void hideItemUserLevel(Activity activity) {
        Menu menu = navigationView.getMenu();
        SessionManager session = SessionManager.getInstance(activity);
        try {
            String role = String.valueOf(session.getUserRole());
            menu.findItem(R.id.nav_transfer).setVisible((role.equals(UserRole.SINGLE_USER) || role.equals(UserRole.INITIATOR)) && session.isServiceAllowed("PT"));
            menu.findItem(R.id.nav_approval).setVisible(role.equals(UserRole.APPROVER) || role.equals(UserRole.VERIFIER));
            menu.findItem(R.id.nav_mobile_token).setVisible(role.equals(UserRole.SINGLE_USER) || role.equals(UserRole.APPROVER) || role.equals(UserRole.CORPORATE_ADMIN));
            menu.findItem(R.id.nav_branch_locator).setVisible(role.equals(UserRole.INITIATOR) || role.equals(UserRole.VERIFIER));
        } catch (Exception e) {
            e.printStackTrace();
        }
        menu.findItem(R.id.nav_quick_balance).setVisible(session.isServiceAllowed("AE"));
    }

    public void hideBadge() {
        navigationView.getMenu().findItem(R.id.nav_approval).setActionView(null);
    }

    private void loadHomeFragment() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
        Fragment fragment;
        int title;
        switch (navItemIndex) {
            case 1:
                CURRENT_TAG = "quick_balance";
                title = R.string.title_activity_quick_balance;
                fragment = new QuickBalanceFragment();
                break;
            case 5:
                CURRENT_TAG = "maps";
                title = R.string.title_activity_maps;
                fragment = new MapsFragment();
                break;
            case 6:
                CURRENT_TAG = "contact_us";
                title = R.string.title_fragment_help_and_support;
                fragment = new QuickSupportMenuFragment();
                break;
            default:
                navItemIndex = 0;
                CURRENT_TAG = "home";
                title = R.string.app_name;
                fragment = new LandingFragment();
                break;
        }
        getSupportActionBar().setTitle(title);
        if (navItemIndex == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.frame, fragment, CURRENT_TAG)
                .commitAllowingStateLoss();
    }

    private void selectFragment(int index) {
        navItemIndex = index;
        loadHomeFragment();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawer.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            selectFragment(0);
        } else if (id == R.id.nav_quick_balance) {
            if (LandingPageIconAdapter.isLoggedIn(this, R.drawable.ic_list)) selectFragment(1);
        } else if (id == R.id.nav_transfer) {
            if (LandingPageIconAdapter.isLoggedIn(this, R.drawable.ic_checked))
                startActivity(new Intent(this, DynamicForm1Activity.class));
        } else if (id == R.id.nav_approval) {
            if (LandingPageIconAdapter.isLoggedIn(this, R.drawable.ic_approver))
                startActivity(new Intent(this, ApproverActivity.class));
        } else if (id == R.id.nav_mobile_token) {
            startActivity(new Intent(this, HomeActivity.class));
        } else if (id == R.id.nav_branch_locator) {
            selectFragment(5);
        } else if (id == R.id.nav_help_support) {
            selectFragment(6);
        } else if (id == R.id.nav_device_manager) {
            if (LandingPageIconAdapter.isLoggedIn(this, R.id.nav_device_manager)) showDeviceManager(item.getTitle());
        } else if (id == R.id.nav_account_manager) {
            startActivity(new Intent(this, AccountManagerActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return false;
    }

    /**
     * Lists the paired devices of this user; revoking goes through DeviceManagerAdapter.
     */
    private void showDeviceManager(CharSequence title) {
        List<Device> deviceList = new ArrayList<>();
        DeviceManagerAdapter deviceAdapter = new DeviceManagerAdapter(deviceList, this, null);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);
        new AlertDialog.Builder(this).setTitle(title).setView(recyclerView)
                .setPositiveButton(android.R.string.ok, null).show();
        if (getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
            new UserAccess(this, deviceList, deviceAdapter).loadDeviceListing();
        } else if (getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            new UserAccessLoaderMF(this, deviceList, deviceAdapter).loadDeviceListingMF();
        }
    }

    /**
     * Request code 1 is the PIN asked by the DuitNow QR tile for role "1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && GlobalVariable.TAG_PIN_OTP_INPUT.equals(GlobalVariable.pinActivityTag)) {
            startActivity(new Intent(this, DuitNowQRGenerator.class));
        }
    }

    /**
     * LandingFragment sets the toolbar as action bar again, which routes the drawer icon here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (navItemIndex != 0) {
            selectFragment(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUserInteraction() {
        if (SessionManager.getInstance(this).getState() == 0) {
            LogoutTimer.resetTimer(this);
        }
    }
}
