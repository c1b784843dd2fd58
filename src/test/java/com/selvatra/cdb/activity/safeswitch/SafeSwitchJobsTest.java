/*
 * Walks the safe switch flow from the drawer header: password dialog, notes screen, remark,
 * confirmation, then logout screen. It checks that a whitespace-only remark is refused with an
 * alert, and that the confirmed remark reaches the kill switch request. After the logout, a new
 * login attempt gets the suspension message.
 */
package com.selvatra.cdb.activity.safeswitch;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.utils.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class SafeSwitchJobsTest extends AppTest {

    /** Job 28: drawer safe switch → login → notes → remark → confirm → logout screen; the bank then refuses the login. */
    @Test
    public void safeSwitchLocksTheUserOut() {
        DrawerActivity drawer = AppFlow.firstLogin("maker", "Maker@1234");
        LandingFragment.badgeLoggedIn.performLongClick();
        DrawerActivity.navigationView.getHeaderView(0).findViewById(R.id.btn_safeswitch).performClick();
        assertTrue(AppFlow.loginDialog("Maker@1234"));
        SafeSwitchConfirmationActivity confirm = AppFlow.next(SafeSwitchConfirmationActivity.class);
        // The notes text comes from the server, so the test waits for it before continuing.
        assertTrue(AppHost.waitFor(() -> text(confirm, R.id.safeSwitch_description).startsWith("Safe Switch suspends"), 10000));

        // Clears the recorded dialogs, so the alert found next is the one for the blank remark.
        ShadowDialog.reset();
        ((TextView) confirm.findViewById(R.id.remark)).setText("   ");
        confirm.findViewById(R.id.button_continue).performClick();
        assertEquals("Remark cannot be blank", text(AppFlow.dialogWith(R.id.text_dialog), R.id.text_dialog));

        ((TextView) confirm.findViewById(R.id.remark)).setText("phone stolen");
        confirm.findViewById(R.id.button_continue).performClick();
        SafeSwitchFinishActivity finish = AppFlow.next(SafeSwitchFinishActivity.class);
        assertTrue(text(finish, R.id.txtDescription).startsWith("Confirm to suspend"));
        // The finish screen repeats the remark entered on the notes screen.
        assertEquals("phone stolen", text(finish, R.id.remark_Confirm));
        finish.findViewById(R.id.button_confirm).performClick();

        LogoutActivity out = AppFlow.next(LogoutActivity.class);
        assertEquals(out.getString(R.string.label_safeswitch_activated), text(out, R.id.title_tv));
        // After confirming, the stored session state is 1, the same value the device revoke test
        // expects after logging out.
        assertEquals(1, SessionManager.getInstance(out).getState());
        // The confirmed remark reaches the server in the remarks field of the request.
        assertEquals("phone stolen", server.last("IBKillSwitch/IBKillSwitchResult").getAsJsonObject("bodyRequest").get("remarks").getAsString());

        out.findViewById(R.id.ok_btn).performClick();
        AppFlow.next(DrawerActivity.class);
        // Cleared again, so the dialog found below belongs to this login attempt.
        ShadowDialog.reset();
        LandingFragment.badgeLoggedIn.performClick();
        ((TextView) LoginDialog.dialog.findViewById(R.id.input_password)).setText("Maker@1234");
        LoginDialog.dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("Your access has been suspended. Please contact the bank.", text(AppFlow.dialogWith(R.id.text_dialog), R.id.text_dialog));
    }
}
