/*
 * Robolectric tests that run the drawer screen through session changes. Each test logs in for the
 * first time with AppFlow, then ends the session by a badge long-press, by idle time or by a
 * server code. It then checks the SessionManager state, the badge text, the drawer menu and the
 * screen that opens next. Time moves by idling the main looper, so the minute-long timers under
 * test fire at once. In these tests getState reads 0 after each successful login and 1 after each
 * logout.
 */
package com.selvatra.cdb.activity.drawer;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.activity.quickbalance.QuickBalanceFragment;
import com.selvatra.cdb.activity.start.WelcomeActivity;
import com.selvatra.cdb.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;


public class SessionJobsTest extends AppTest {
    /**
     * Password for every login in this class, both the first login and each dialog re-login.
     */
    private static final String MAKER = "Maker@1234";

    /** Job 6: logged out, a tile asks for the password and then opens (quick balance, drawer item 1); Cancel forgets the tile. */
    @Test
    public void reloginFromATileOpensThatTile() {
        DrawerActivity drawer = AppFlow.firstLogin("maker", MAKER);
        // Logs out, so the tile tap below must raise the login dialog instead of opening quick
        // balance.
        LandingFragment.badgeLoggedIn.performLongClick();
        AppFlow.tapTile(drawer, R.string.label_menu_quick_balance);
        assertTrue(AppHost.waitFor(() -> LoginDialog.dialog != null && LoginDialog.dialog.isShowing(), 10000));
        // Cancel must drop the pending tile: the badge login that follows lands back on
        // LandingFragment, not on quick balance.
        LoginDialog.dialog.findViewById(R.id.btn_cancel).performClick();
        LandingFragment.badgeLoggedIn.performClick();
        assertTrue(AppFlow.loginDialog(MAKER));
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LandingFragment);
        assertEquals(drawer.getString(R.string.header_my_account), text(drawer, R.id.badge_logged_in_text));

        LandingFragment.badgeLoggedIn.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tiles ignore a second tap within 1 s
        AppFlow.tapTile(drawer, R.string.label_menu_quick_balance);
        // This time the dialog is confirmed, so the remembered tile opens. The wait below allows
        // up to 10000 ms because the fragment swap is posted, not done at once.
        assertTrue(AppFlow.loginDialog(MAKER));
        assertTrue(AppHost.waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof QuickBalanceFragment, 10000));
        assertTrue(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_quick_balance).isChecked());
        // 0 is the state every successful login in this class leaves.
        assertEquals(0, SessionManager.getInstance(drawer).getState());
    }

    /** Job 7: badge long-press logs out (fraud SDK told, timer stopped); after a re-login 5 idle minutes end the session. */
    @Test
    public void logoutByBadgeAndByInactivity() {
        DrawerActivity drawer = AppFlow.firstLogin("maker", MAKER);
        // A long-press while logged in logs out. State 1, the badge's logout text and the hidden
        // device manager item all mark it.
        LandingFragment.badgeLoggedIn.performLongClick();
        assertEquals(1, SessionManager.getInstance(drawer).getState());
        assertEquals(drawer.getString(R.string.badge_logout), text(drawer, R.id.badge_logged_in_text));
        assertFalse(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_device_manager).isVisible());
        // The last MobileSdk log line is what the app last told the fraud SDK; after logout it
        // must carry an empty user id and an empty session.
        String sdk = ShadowLog.getLogsForTag("MobileSdk").get(ShadowLog.getLogsForTag("MobileSdk").size() - 1).msg;
        assertTrue(sdk, sdk.contains("attributes={user_id=}") && sdk.endsWith("session="));
        // Six idle minutes, past the five-minute limit, prove the logout stopped the timer,
        // because no LogoutActivity gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf(drawer.getApplication()).getNextStartedActivity());

        LandingFragment.badgeLoggedIn.performClick();
        assertTrue(AppFlow.loginDialog(MAKER));
        // A fresh login restarts the timer, and five idle minutes are enough to open
        // LogoutActivity and return the state to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        LogoutActivity out = AppFlow.next(LogoutActivity.class);
        assertEquals("Logged Out", text(out, R.id.title_tv));
        assertEquals(1, SessionManager.getInstance(drawer).getState());
    }

    /** Job 7: server codes. 27 (logged in elsewhere) → logout screen, OK goes home; 308 (revoked) deletes the local user, OK restarts onboarding. */
    @Test
    public void serverCodesEndTheSession() throws Exception {
        DrawerActivity drawer = AppFlow.firstLogin("maker", MAKER);
        // From here the fake server answers this user's calls with code 27, so the very next call
        // the tile makes ends the session.
        server.bank().signInElsewhere("maker");
        AppFlow.tapTile(drawer, R.string.label_menu_quick_balance);
        LogoutActivity out = AppFlow.next(LogoutActivity.class);
        assertEquals(drawer.getString(R.string.logged_out_label_logged_out_used_another_user), text(out, R.id.description_tv));
        assertEquals(1, SessionManager.getInstance(drawer).getState());
        AppHost.settled(); // the screen's tab and its neighbour each sent a call; every one ends with 27 and opens this screen again
        // Drops the repeated LogoutActivity starts left by those calls, so that after OK
        // AppFlow.next finds DrawerActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        out.findViewById(R.id.ok_btn).performClick();
        DrawerActivity home = AppFlow.next(DrawerActivity.class);

        // Code 308 comes back on the next call. The tile first asks for the password, which
        // submitDialog types without waiting for a success that cannot come.
        server.bank().revokeAccess("maker");
        AppFlow.tapTile(home, R.string.label_menu_quick_balance);
        submitDialog(MAKER);
        LogoutActivity revoked = AppFlow.next(LogoutActivity.class);
        assertEquals(home.getString(R.string.logged_out_title_logged_out_revoke), text(revoked, R.id.title_tv));
        // The local user is deleted, which the app shows as isFTL() returning true; OK then
        // restarts at WelcomeActivity.
        assertTrue(SessionManager.getInstance(home).isFTL());
        revoked.findViewById(R.id.ok_btn).performClick();
        AppFlow.next(WelcomeActivity.class);
    }

    /** Types the password in the landing login dialog and submits it, without waiting for success. */
    private static void submitDialog(String password) {
        // Waits up to 10000 ms for the dialog to show after the tile tap, and fails the test if it
        // never shows.
        assertTrue(AppHost.waitFor(() -> LoginDialog.dialog != null && LoginDialog.dialog.isShowing(), 10000));
        ((TextView) LoginDialog.dialog.findViewById(R.id.input_password)).setText(password);
        LoginDialog.dialog.findViewById(R.id.btn_login).performClick();
    }
}
