/*
 * Walks the mobile token screens through the real activities. home() logs in and opens the token
 * home, pinLogin() taps login to reach the PIN screen, and dashboard() enters the right PIN and
 * follows its result to the dashboard. Each test chains these helpers, then reads on-screen text
 * or the profile stored by SessionManager. Time moves in two ways: idling Robolectric's main
 * looper drives countdowns and lock expiry, and a real Thread.sleep is used where the screen's own
 * age matters.
 */
package com.selvatra.cdb.upass.activity;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.utils.CustomScannerActivity;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.utils.SessionManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;


public class MobileTokenJobsTest extends AppTest {

    /** Job 24: drawer → mobile token → PIN → OTP with countdown → scanned challenge gives a response code. */
    @Test
    public void pinLoginShowsOtpAndSignsATransaction() {
        DashboardActivity dash = dashboard(pinLogin(home()));
        String otp = text(dash, R.id.text_digit_output);
        // The OTP must have at least six digits, and the string itself serves as the failure
        // message.
        assertTrue(otp, otp.matches("\\d{6,}"));
        // One second of looper time lets the countdown tick, so the remaining-seconds text is
        // filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(dash, R.id.text_time_remaining).matches("\\d+ Seconds Remaining"));

        // Child 1 of the laid-out tile list opens the scanner, and afterwards the toolbar shows
        // that tile's title (tile_ts).
        AppFlow.lay(dash.recyclerView).getChildAt(1).findViewById(R.id.card_view).performClick();
        CustomScannerActivity scan = AppFlow.next(CustomScannerActivity.class);
        // The challenge is typed rather than scanned. Its Amount and To keys come back as the
        // detail lines checked below, and its cq key does not.
        scan.submitRegistrationKeyboard("", "{\"cq\":\"48213377\",\"Amount\":\"RM 150.00\",\"To\":\"4100012345\"}");
        // Delivers the scanner's result to the dashboard, which then fills in the details and the
        // response code.
        AppFlow.result(scan);
        assertEquals(dash.getString(R.string.tile_ts), text(dash, R.id.toolbar_title));
        assertEquals("Amount : RM 150.00\nTo : 4100012345\n", text(dash, R.id.text_details));
        String response = text(dash, R.id.text_digit_output);
        // The response code must differ from the OTP that was shown before it.
        assertTrue(response, response.matches("\\d{6,}") && !response.equals(otp));
    }

    /** Three wrong PINs lock the keypad for 30 s (further taps ignored), also on a screen open longer than that;
     *  afterwards the right PIN logs in and resets the counters. A suspension stored for the afternoon reads back as such. */
    @Test
    public void wrongPinsLockTheKeypad() throws Exception {
        PinActivity pin = pinLogin(home());
        // A real 31 s wait makes the PIN screen older than the 30 s lock before any wrong PIN. The
        // lock must still start from the third wrong try.
        Thread.sleep(31_000);
        for (int i = 0; i < 3; i++) AppFlow.enterPin(pin, "000000");
        assertTrue(text(pin, R.id.statusview).startsWith(pin.getString(R.string.label_passcode_error_new)));
        // Three wrong PINs leave the profile's counters at 3/0.
        assertEquals("3/0", counters(pin));
        // A fourth PIN entered while locked changes neither counter.
        AppFlow.enterPin(pin, "000000");
        assertEquals("3/0", counters(pin));

        // 31 s of looper time lets the lock pass, and the prompt returns to the normal label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(pin.getString(R.string.label_passcode), text(pin, R.id.statusview));
        dashboard(pin);
        // After the right PIN, the stored counters read 6/3.
        assertEquals("6/3", counters(pin));

        Date afternoon = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 15, 30).getTime();
        // updateSuspendTill writes the time into the latest stored profile, and last() reads that
        // profile back.
        UPASS.updateSuspendTill(pin, last(pin), afternoon);
        assertEquals(afternoon, last(pin).getSuspendTill());
    }

    /** Change PIN: a wrong current PIN restarts; current, new, new changes it, and the new PIN logs in. */
    @Test
    public void changePin() throws Exception {
        HomeActivity home = home();
        DashboardActivity dash = dashboard(pinLogin(home));
        shadowOf(dash).clickMenuItem(R.id.action_change_pw);
        PinActivity change = AppFlow.next(PinActivity.class);
        AppFlow.enterPin(change, "999999");
        // A wrong current PIN shows the mismatch label and asks for the current PIN again, so the
        // right one can follow at once.
        assertEquals(change.getString(R.string.label_passcode_error_match), text(change, R.id.statusview));
        AppFlow.enterPin(change, AppFlow.PIN);
        assertEquals(change.getString(R.string.label_passcode_new), text(change, R.id.statusview));
        // The new PIN is entered twice, and matching entries finish the screen.
        AppFlow.enterPin(change, "258369");
        AppFlow.enterPin(change, "258369");
        assertTrue(change.isFinishing());

        PinActivity again = pinLogin(home);
        // The old PIN now counts as wrong, which drops the counters to 5/2.
        AppFlow.enterPin(again, AppFlow.PIN);
        assertEquals("5/2", counters(again));
        AppFlow.enterPin(again, "258369");
        assertTrue(again.isFinishing());
    }

    /**
     * Taps login on the token home and returns the PIN screen that the tap started.
     */
    private static PinActivity pinLogin(HomeActivity home) {
        home.findViewById(R.id.button_login).performClick();
        return AppFlow.next(PinActivity.class);
    }

    /**
     * Logs in from the launcher and opens mobile token through the drawer's static navigationView.
     * It then checks that the token home greets the user as active.
     */
    private static HomeActivity home() {
        DrawerActivity drawer = AppFlow.firstLogin("aina", "Aina@1234");
        drawer.onNavigationItemSelected(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_mobile_token));
        HomeActivity home = AppFlow.next(HomeActivity.class);
        assertEquals("Welcome, AINA", text(home, R.id.welcome));
        assertEquals("Active", text(home, R.id.welcome_sub));
        return home;
    }

    /** The PIN-attempt allowances stored in the user's profile. */
    private static String counters(Activity a) throws Exception {
        Profile p = last(a);
        // Formats the counters as "pCounter0/pCounter1", for example "3/0".
        return p.getpCounter0() + "/" + p.getpCounter1();
    }

    /** The user's profile as stored. */
    private static Profile last(Activity a) throws Exception {
        java.util.List<Profile> all = SessionManager.getInstance(a).getProfileList();
        // Takes the last entry of the stored list as the user's profile; an empty list throws.
        return all.get(all.size() - 1);
    }

    /** Enters the right PIN (unless done) and opens the dashboard the home screen starts. */
    private static DashboardActivity dashboard(PinActivity pin) {
        // Skips PIN entry when the screen has already finished, for callers that entered the PIN
        // themselves.
        if (!pin.isFinishing()) AppFlow.enterPin(pin, AppFlow.PIN);
        assertTrue(pin.isFinishing());
        // The PIN screen's result has to be delivered before next(), since the home starts the
        // dashboard in response to it.
        AppFlow.result(pin);
        return AppFlow.next(DashboardActivity.class);
    }
}
