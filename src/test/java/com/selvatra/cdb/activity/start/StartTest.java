/*
 * Launch and first-run tests. They cover the minimum version check against 3.3.1, the retry screen
 * that server errors lead to and its tag, and the launcher's choice between Welcome and the
 * drawer. They also cover the welcome screen's terms box and permission gate before the device row
 * is stored and login opens. Each test starts from the launcher through AppFlow.launcherTo and
 * reads the server's recorded version requests or the device table.
 */
package com.selvatra.cdb.activity.start;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class StartTest extends AppTest {

    @Test
    public void freshInstallGoesFromLauncherToWelcome() {
        AppFlow.launcherTo(WelcomeActivity.class);
        // The launch sends a version check to the server.
        assertFalse(server.requests("MobileForceUpdateServices/getMobileVersion").isEmpty());
    }

    // Job 1: the minimum version is compared number by number with 3.3.1.
    @Test
    public void higherMinimumVersionShowsUpdateScreenLowerGoesOn() {
        // 3.10.0 is above 3.3.1 because its second number, 10, is greater than 3, even though the
        // text "3.10.0" sorts before "3.3.1".
        server.bank().minVersion("3.10.0");
        LogoutActivity update = AppFlow.launcherTo(LogoutActivity.class);
        // Tag "100" marks the update screen.
        assertEquals("100", update.getIntent().getStringExtra("tag"));
        assertEquals("Update available", text(update, R.id.title_tv));
        assertTrue(text(update, R.id.description_tv).contains("New Version 3.10.0"));

        // 3.2.10 is below 3.3.1 because its second number, 2, is less than 3, whatever the third
        // number is.
        server.bank().minVersion("3.2.10");
        AppFlow.launcherTo(WelcomeActivity.class);
    }

    // Job 1: a server error gives the retry screen ("109" while no profile exists); OK checks again.
    @Test
    public void serverErrorShowsRetryScreenAndOkRetries() {
        server.bank().down("MobileForceUpdateServices", true);
        LogoutActivity retry = AppFlow.launcherTo(LogoutActivity.class);
        assertEquals("109", retry.getIntent().getStringExtra("tag"));
        assertEquals("Oops! Unable to connect to server.", text(retry, R.id.title_tv));
        assertTrue(text(retry, R.id.description_tv).endsWith("Please click OK to retry"));

        server.bank().down("MobileForceUpdateServices", false);
        // OK repeats the check, which now passes and opens Welcome.
        retry.findViewById(R.id.ok_btn).performClick();
        AppFlow.next(WelcomeActivity.class);
    }

    // Job 1 with a stored profile: the launcher opens the drawer, and a server error gives tag "101".
    @Test
    public void storedProfileGoesToDrawerOrRetryScreen() {
        // The first login stores a profile, so the launcher goes to the drawer instead of Welcome.
        AppFlow.firstLogin("maker", "Maker@1234");
        AppFlow.launcherTo(DrawerActivity.class);

        server.bank().down("MobileForceUpdateServices", true);
        // With a profile stored, the same server error gives tag "101" instead of "109".
        assertEquals("101", AppFlow.launcherTo(LogoutActivity.class).getIntent().getStringExtra("tag"));
    }

    // Job 2: the terms box gates "allow"; a refused permission prompt stops with an alert; once
    // allowed, the device id is stored and login opens.
    @Test
    public void welcomeNeedsTermsAndPermissionsThenStoresDevice() throws Exception {
        WelcomeActivity welcome = AppFlow.launcherTo(WelcomeActivity.class);
        // The allow button stays disabled until the terms box is ticked.
        assertFalse(welcome.findViewById(R.id.btn_allow_permission).isEnabled());
        welcome.findViewById(R.id.termsAndConditionCB).performClick();
        assertTrue(welcome.findViewById(R.id.btn_allow_permission).isEnabled());

        welcome.findViewById(R.id.btn_allow_permission).performClick();
        // The permissions the welcome screen requested; the first one is READ_PHONE_STATE.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // Both permissions are reported as refused under request code 123.
        welcome.onRequestPermissionsResult(123, asked, new int[]{denied, denied});
        assertEquals("Please allow the requested permissions to continue.",
                ((TextView) AppFlow.dialogWith(R.id.text_dialog).findViewById(R.id.text_dialog)).getText().toString());
        // A refusal stores no device row.
        assertEquals(0, SQLiteCipherHelper.getInstance(welcome).getDeviceDao().queryForAll().size());

        // The permissions are also granted in the shadow application, so any later permission
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        welcome.onRequestPermissionsResult(123, asked, new int[]{granted, granted});
        AppFlow.next(LoginActivity.class);
        // Once allowed, the first stored device row carries the expected device id.
        assertEquals("5a3f0c1e9b7d2468",
                SQLiteCipherHelper.getInstance(welcome).getDeviceDao().queryForAll().get(0).getDeviceID());
    }
}
