/*
 * Exercises the drawer's device manager and the account manager. Both lists are read through rows,
 * which lays the list out and turns each row into "name status". Revoking another device removes
 * its row and sends that device's id to the server, while revoking the current device logs out and
 * returns to the splash screen. Adding a user runs Welcome with the addUser flag and a login;
 * tapping a row switches user; deleting users ends at the splash screen once none is left.
 */
package com.selvatra.cdb.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.start.SplashScreenActivity;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.activity.start.WelcomeActivity;
import com.selvatra.cdb.utils.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


public class DeviceAndAccountJobsTest extends AppTest {

    /** Job 25: drawer → device manager lists the paired devices; revoking another one removes it here and at the bank; revoking this one logs out, deletes the local user and restarts. */
    @Test
    public void revokeDevices() throws Exception {
        DrawerActivity drawer = AppFlow.firstLogin("aina", "Aina@1234");
        RecyclerView list = deviceManager(drawer);
        // Only the first two of the three rows are compared.
        assertEquals("[Pixel 7 12/01/2026, Galaxy Tab S8 11/20/2026]", rows(list).subList(0, 2).toString());
        // Row 1 is the other device, so revoking it keeps this session.
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        yes();
        // The list drops from three rows to two.
        assertTrue(AppHost.waitFor(() -> rows(list).size() == 2, 10000));
        assertEquals("Pixel 7 12/01/2026", rows(list).get(0));
        // The revoke request names the removed device by its id.
        assertEquals("dev-aina-2", server.last("IBUpassCryptoServices/DeviceRevoke").getAsJsonObject("bodyRequest").get("selectedDeviceId").getAsString());

        // Row 1 is now the current device, whose revoke ends the session.
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        yes();
        AppFlow.next(SplashScreenActivity.class);
        // Session state 1 and the first-time-login flag show that the local user was removed.
        assertEquals(1, SessionManager.getInstance(drawer).getState());
        assertTrue(SessionManager.getInstance(drawer).isFTL());
    }

    /** Job 26: account manager → add user (Welcome with addUser → login) → switch back → delete the other user; deleting the last one restarts. */
    @Test
    public void addSwitchAndDeleteUsers() throws Exception {
        AccountManagerActivity manager = AppFlow.accountManager(AppFlow.firstLogin("maker", "Maker@1234"));
        assertEquals("[MAKER Not Active]", rows(manager.findViewById(R.id.recycler_view)).toString());
        manager.findViewById(R.id.btn_add_user).performClick();
        // Confirms the add-user prompt, which leads to Welcome.
        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        WelcomeActivity welcome = AppFlow.next(WelcomeActivity.class);
        assertEquals("ADD_USER_FLAG", welcome.getIntent().getStringExtra("addUser"));
        welcome.findViewById(R.id.termsAndConditionCB).performClick();
        welcome.findViewById(R.id.btn_allow_permission).performClick();
        AppFlow.submitLogin(AppFlow.next(LoginActivity.class), "admin", "Admin@1234");
        // Skipping the walkthrough ends the add-user login and lands in the drawer.
        AppFlow.next(WalkthroughActivity.class).findViewById(R.id.btn_skip).performClick();

        manager = AppFlow.accountManager(AppFlow.next(DrawerActivity.class));
        RecyclerView users = manager.findViewById(R.id.recycler_view);
        assertEquals("[MAKER Not Active, ADMIN Not Active]", rows(users).toString());
        // Tapping the first row switches to that user and reopens the drawer.
        users.getChildAt(0).performClick();
        DrawerActivity drawer = AppFlow.next(DrawerActivity.class);
        assertEquals("MAKER", ((TextView) DrawerActivity.navigationView.getHeaderView(0).findViewById(R.id.nav_username)).getText().toString());

        manager = AppFlow.accountManager(drawer);
        RecyclerView again = manager.findViewById(R.id.recycler_view);
        again.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        // The dialog is found by its btn_no view, but the click goes to its btn_ok.
        AppFlow.dialogWith(R.id.btn_no).findViewById(R.id.btn_ok).performClick();
        assertEquals("[MAKER Not Active]", rows(again).toString());
        // Deleting the second user leaves the current user unchanged.
        assertEquals("MAKER", SessionManager.getInstance(manager).getCurrentUsername());
        again.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // Deleting the last user restarts at the splash screen.
        AppFlow.dialogWith(R.id.btn_no).findViewById(R.id.btn_ok).performClick();
        AppFlow.next(SplashScreenActivity.class);
    }

    private static RecyclerView deviceManager(DrawerActivity drawer) {
        ShadowDialog.reset();
        drawer.onNavigationItemSelected(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_device_manager));
        // The device list sits in a dialog, so it is found by searching that dialog's view tree.
        RecyclerView list = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Waits up to 10000 for all three device rows.
        assertTrue(AppHost.waitFor(() -> rows(list).size() == 3, 10000));
        return list;
    }

    private static void yes() {
        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
    }

    /** "name status" of each row, laid out as shown. */
    private static List<String> rows(RecyclerView list) {
        // The list must be laid out first, because only laid-out rows are its children.
        AppFlow.lay(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.txt_username)).getText() + " " + ((TextView) row.findViewById(R.id.txt_status)).getText());
        }
        return out;
    }

    private static View find(View v) {
        // A depth-first search that returns the first RecyclerView it reaches, or null when there
        // is none.
        if (v instanceof RecyclerView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
