/*
 * Runs the help and support screens under Robolectric, starting and stopping the test server
 * inside the one test that logs in. Lists are read from the laid-out rows of each RecyclerView and
 * dialogs through ShadowDialog. Each next screen is built from the last started intent, which the
 * tests also inspect for its data and target. limit taps the second card and confirms a limit
 * choice, and secureCode types a code into the latest dialog and presses OK.
 */
package com.selvatra.cdb.activity.helpandsupport;

import static com.selvatra.cdb.AppFlow.lay;
import static com.selvatra.cdb.AppFlow.started;
import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.*;
import com.selvatra.cdb.activity.drawer.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.StandInServer;

/** Job 30: help and support, from the landing tile to the request's result. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    private static View row(View list, int i) {
        // The list is laid out first, so that child i exists and can be clicked.
        return lay(list.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private static void secureCode(String code) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_text)).setText(code);
        d.findViewById(R.id.btn_ok).performClick();
    }

    /** Taps the second card and confirms the limit at this position of the spinner. */
    private static Dialog limit(View cards, int choice) {
        row(cards, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.sLimit)).setSelection(choice);
        AppHost.waitFor(() -> true, 50);
        d.findViewById(R.id.btn_ok).performClick();
        return d;
    }

    private static Activity details(int type) {
        // The "position" extra chooses which list the details screen shows; the tests use types 0
        // to 3.
        return Robolectric.buildActivity(QuickSupportDetailsActivity.class, new Intent().putExtra("position", type)).setup().get();
    }

    @Test
    public void statementRequestOpensTheMonthsDownloadLink() {
        // This test runs without AppTest, so it starts the server itself and stops it in finally
        // even when an assertion fails.
        StandInServer server = AppHost.start();
        try {
            DrawerActivity drawer = AppFlow.firstLogin("maker", "Maker@1234");
            AppFlow.tapTile(drawer, R.string.label_menu_help_support);
            View menu = drawer.getSupportFragmentManager().findFragmentByTag("contact_us").getView();
            assertEquals("Request Banking Statement", ((TextView) row(menu, 3)).getText().toString());
            row(menu, 3).performClick();
            Activity months = AppFlow.next(QuickSupportDetailsActivity.class);
            // The month list holds 12 entries starting at January, so index 10 is November.
            assertEquals("November", ((TextView) row(months.getWindow().getDecorView(), 10)).getText().toString());
            row(months.getWindow().getDecorView(), 10).performClick();
            secureCode("123456");
            // The result screen is built from the intent the secure code dialog started.
            Activity result = Robolectric.buildActivity(QuickSupportResultsActivity.class, started()).setup().get();
            assertEquals("Successful", text(result, R.id.text_title));
            assertEquals("Your statement download link is ready.", text(result, R.id.text_message));
            // Finishing the result screen opens the statement through a view intent, whose data is
            // checked here.
            assertEquals("https://drive.google.com/open?id=1ExfkEJ-irNGbEMhpXUVdn0yf8cfiS9ke", started().getDataString());
            result.findViewById(R.id.button_finish).performClick();
            assertEquals(DrawerActivity.class.getName(), started().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void listsComeFromRawDataAndRequestsNeedALimitAndTheSecureCode() {
        // Expected first row and row count for types 0 to 3: two card entries for each of the
        // first three types and the 12 months for the last.
        String[] first = {"Debit Card 4123 **** **** 1234", "Debit Card 4123 **** **** 1234", "Visa Credit Card 4567 **** **** 4321", "January"};
        int[] counts = {2, 2, 2, 12};
        for (int type = 0; type < 4; type++) {
            Activity a = details(type);
            assertEquals(counts[type], ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            assertEquals(first[type], ((TextView) row(a.getWindow().getDecorView(), 0)).getText().toString());
        }

        View cards = details(2).getWindow().getDecorView();
        // Choice 0 is not accepted as a limit, so the dialog shows its error and opens no secure
        // code prompt.
        assertEquals(View.VISIBLE, limit(cards, 0).findViewById(R.id.text_error).getVisibility());
        limit(cards, 3);
        // A 5-digit code is refused as incomplete before any check, while "654321" is complete but
        // wrong.
        secureCode("12345");
        assertEquals("Please enter the full secure code.", ShadowToast.getTextOfLatestToast());
        limit(cards, 3);
        secureCode("654321");
        assertEquals("Invalid secure code.", ShadowToast.getTextOfLatestToast());
        // Neither refused code started an activity.
        assertNull(started());
        limit(cards, 3);
        secureCode("123456");
        Activity result = Robolectric.buildActivity(QuickSupportResultsActivity.class, started()).setup().get();
        // A card limit request ends as pending, unlike the statement request, which ends as
        // successful.
        assertEquals("Pending", text(result, R.id.text_title));
        assertEquals("Your request is being processed. Updates will be sent to support@example.com.", text(result, R.id.text_message));
    }
}
