/*
 * Tests the first-login flows through the real UI against the test server. In the first two tests
 * the user sets a new PIN twice, which pairs the device using the server's seed and stores an
 * active token profile for that user in the encrypted database. A second user added on the same
 * phone pairs it with a profile of their own, and the first user's token still opens with its own
 * PIN after switching back. The quick-balance-only form checks its fields, keeps the account
 * number in SessionManagerNoIB and opens the 6-digit PIN pad. Profiles are read back from the
 * database by uname.
 */
package com.selvatra.cdb.activity.firsttimelogin;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.activity.start.WelcomeActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.upass.activity.HomeActivity;
import com.selvatra.cdb.upass.activity.PinActivity;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.utils.SessionManagerNoIB;

import org.junit.Test;
import org.robolectric.Robolectric;


/** Job 4 (mobile-token activation at first login) and job 5 (quick-balance-only first access). */
public class ActivationJobsTest extends AppTest {
    /**
     * The pairing service's path in the server's request log, used to check what pairing sent and
     * that nothing was sent early.
     */
    private static final String PAIRING = "IBUpassCryptoServices/DevicePairing";

    // Job 4: after aina's login a new PIN is set (a differing second entry starts over, nothing is
    // sent), the device is paired with the server's seed, the success dialog shows the server's
    // message and the profile holds an active token.
    @Test
    public void newPinPairsDeviceAndActivatesToken() throws Exception {
        PinActivity pin = loginToNewPin();
        AppFlow.enterPin(pin, AppFlow.PIN);
        // A differing second entry starts the pairing over, and the empty request log shows that
        // pairing is sent only after two matching entries.
        AppFlow.enterPin(pin, "999999");
        assertEquals("Passcodes do not match", text(pin, R.id.statusview));
        assertTrue(server.requests(PAIRING).isEmpty());
        // After the restart both entries are needed again.
        AppFlow.enterPin(pin, AppFlow.PIN);
        AppFlow.enterPin(pin, AppFlow.PIN);
        Dialog done = AppFlow.dialogWith(R.id.btn_dialog);
        assertEquals("Registration Successful", text(done, R.id.text_time_dialog));
        assertEquals("Your device has been registered successfully.", text(done, R.id.text_dialog));

        JsonObject sent = server.last(PAIRING);
        // The device id in the pairing header must be this device's fixed id.
        assertEquals("5a3f0c1e9b7d2468", sent.getAsJsonObject("headerRequest").get("deviceId").getAsString());
        Profile p = profile(pin, "AINA");
        assertEquals(UPASS.STATUS_ACTIVE, p.getStatus());
        // The seed stored in the profile is the one the device sent as ssk in the pairing body.
        assertEquals(sent.getAsJsonObject("bodyRequest").get("ssk").getAsString(), p.getSskSeed());
        assertFalse(p.getEssk().isEmpty());
        done.findViewById(R.id.btn_dialog).performClick();
        AppFlow.next(WalkthroughActivity.class);
    }

    // Job 4: a user added on a phone that another user has paired pairs it too, with a token of
    // their own; switched back in the account manager, the first user's token takes their own PIN.
    @Test
    public void aSecondUserPairsTheSamePhone() throws Exception {
        // Adding a user from the account manager needs a confirm dialog, then the welcome screen
        // and the login form for the second user.
        AppFlow.accountManager(AppFlow.firstLogin("aina", "Aina@1234")).findViewById(R.id.btn_add_user).performClick();
        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        AppFlow.submitLogin(AppFlow.acceptWelcome(AppFlow.next(WelcomeActivity.class)), "checker", "Checker@1234");
        PinActivity pin = AppFlow.next(PinActivity.class);
        AppFlow.enterPin(pin, AppFlow.PIN);
        AppFlow.enterPin(pin, AppFlow.PIN);
        Dialog done = AppFlow.dialogWith(R.id.btn_dialog);
        assertEquals("Your device has been registered successfully.", text(done, R.id.text_dialog));
        assertEquals(UPASS.STATUS_ACTIVE, profile(pin, "CHECKER").getStatus());
        done.findViewById(R.id.btn_dialog).performClick();
        AppFlow.next(WalkthroughActivity.class).findViewById(R.id.btn_skip).performClick();

        RecyclerView users = AppFlow.accountManager(AppFlow.next(DrawerActivity.class)).findViewById(R.id.recycler_view);
        // Tapping the first row of the laid-out user list switches to that user, and the drawer
        // reopens for them.
        AppFlow.lay(users).getChildAt(0).performClick();
        AppFlow.next(DrawerActivity.class).onNavigationItemSelected(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_mobile_token));
        AppFlow.next(HomeActivity.class).findViewById(R.id.button_login).performClick();
        PinActivity token = AppFlow.next(PinActivity.class);
        AppFlow.enterPin(token, AppFlow.PIN);
        // The status text is the assertion's message, so a refused PIN shows why; the screen
        // finishes only when the PIN is accepted.
        assertTrue(text(token, R.id.statusview), token.isFinishing());
    }

    // Job 5: the quick-balance-only form checks account number and ATM PIN, keeps them for the
    // quick-balance profile and opens the 6-digit PIN pad. (FirstTimeLoginActivity has no caller.)
    @Test
    public void quickBalanceOnlyFormChecksAndOpensPinPad() {
        AppFlow.welcomeToLogin();
        // The activity is built directly and tracked so that AppFlow.next can find the screen it
        // starts.
        AppFlow.track(Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get())
                .findViewById(R.id.cvQuickBalance).performClick();
        FTLQuickBalanceAccessOnlyActivity form = AppFlow.next(FTLQuickBalanceAccessOnlyActivity.class);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter your account number.", error(form, R.id.etAccountNumber));
        assertEquals("Please enter your ATM PIN.", error(form, R.id.etPinATM));
        ((EditText) form.findViewById(R.id.etAccountNumber)).setText("4100012345");
        ((EditText) form.findViewById(R.id.etPinATM)).setText("1234");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("ATM PIN must be 6 digits.", error(form, R.id.etPinATM));

        ((EditText) form.findViewById(R.id.etPinATM)).setText("123456");
        form.findViewById(R.id.btnSubmit).performClick();
        // The fully qualified name picks the app's own PinActivity, since the upass PinActivity is
        // the one imported.
        Activity pad = AppFlow.next(com.selvatra.cdb.activity.PinActivity.class);
        assertEquals("0", GlobalVariable.pinActivityTag);
        assertEquals("4100012345", SessionManagerNoIB.getInstance(pad).getAccountNo());
        // One entry asks for re-entry, a mismatch ("111111") starts over, and two matching entries
        // then set the passcode.
        AppFlow.enterPin(pad, AppFlow.PIN);
        assertEquals("Re-enter your passcode", text(pad, R.id.statusview));
        AppFlow.enterPin(pad, "111111");
        assertEquals("Passcodes do not match", text(pad, R.id.statusview));
        AppFlow.enterPin(pad, AppFlow.PIN);
        AppFlow.enterPin(pad, AppFlow.PIN);
        assertEquals("Passcode set successfully", text(pad, R.id.statusview));
    }

    private static PinActivity loginToNewPin() {
        LoginActivity login = AppFlow.welcomeToLogin();
        AppFlow.submitLogin(login, "aina", "Aina@1234");
        PinActivity pin = AppFlow.next(PinActivity.class);
        // The "new" mode extra is what makes this PIN screen set a passcode and not check one.
        assertEquals("new", pin.getIntent().getStringExtra("mode"));
        return pin;
    }

    private static Profile profile(Activity a, String uname) throws Exception {
        // get(0) needs a stored profile for the uname.
        return SQLiteCipherHelper.getInstance(a).getProfileDao().queryForEq("uname", uname).get(0);
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so a field with no error fails the
        // match.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }
}
