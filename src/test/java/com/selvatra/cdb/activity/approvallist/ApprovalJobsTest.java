/*
 * Runs the approval screens end to end against the server. A user logs in and opens the approval
 * tile, a row is picked by its reference text, and approve or decline on the confirmation screen
 * passes through the PIN screen to a result screen. The server's bank balances and the last
 * recorded request body show what moved. The helpers share one path: approvals yields the list,
 * click and open find a row by reference, decide fills the remark and PIN, and texts waits for
 * rows before reading them. Because of that wait, every helper can be called right after a screen
 * starts.
 */
package com.selvatra.cdb.activity.approvallist;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm3Activity;
import com.selvatra.cdb.activity.dynamicform.TransferJobsTest;
import com.selvatra.cdb.activity.utils.SharedViewActivity;
import com.selvatra.cdb.model.ApprovalFormItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;


public class ApprovalJobsTest extends AppTest {
    /**
     * The approve/reject request checked in these tests. Its bodyRequest carries approverStatus,
     * which is "4" after an approval and "3" after a decline here.
     */
    private static final String RESULT = "IBCheckerMakerServices/makeApproveRejectServices";

    /**
     * Checker: tile → list by day (the telegraphic transfer, a service the app does not handle, is left out,
     * and the day it opens still gets its header) →
     * confirm → PIN → approve → result with receipt; the item leaves the list, the badge counts the rest,
     * and the stale row gets rc 14, which leads back to the list.
     */
    @Test
    public void checkerApprovesAPendingTransfer() {
        ApproverActivity list = approvals("checker", "Checker@1234");
        assertEquals("[IB2026120001, IB2026120002, IB2026120003]", refs(list).toString());
        // texts keeps only rows that contain date_label, so this lists the day headers alone: two
        // headers for three items.
        assertEquals("[02 Dec 2026, 03 Dec 2026]", texts(list, R.id.date_label).toString());

        ApproverConfirmationActivity confirm = open(list, "IB2026120001");
        assertTrue(rows(confirm.list).contains("Organization Name=Meranti Foods Sdn Bhd"));
        assertTrue(rows(confirm.list).contains("Amount=1200.00"));
        assertEquals("1200.00 2900033333 4100022222", shown(confirm));
        assertEquals("Daniel Tan", text(confirm, R.id.initiator_id_input));
        ApproverResultActivity result = decide(confirm, R.id.button_approve, "ok to pay");
        assertEquals("SUCCESSFUL", text(result, R.id.header_title_two));
        assertEquals("1200.00 2900033333 4100022222", shown(result));
        assertEquals("ok to pay", text(result, R.id.approver_remark_input));
        // The source goes from 150000, the balance the decline test leaves untouched, to 150000 −
        // 1200 = 148800.
        assertEquals("4", server.last(RESULT).getAsJsonObject("bodyRequest").get("approverStatus").getAsString());
        assertEquals(148800.0, server.bank().balance("2900033333"), 0.001);
        assertEquals(11000.0, server.bank().balance("4100022222"), 0.001);
        // Only checks that share opens the viewer screen.
        result.findViewById(R.id.button_share).performClick();
        AppFlow.next(SharedViewActivity.class);

        result.findViewById(R.id.button_finish).performClick();
        // Finishing asks for confirmation; its OK leads to a new list without the approved item.
        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        ApproverActivity after = AppFlow.next(ApproverActivity.class);
        assertEquals("[IB2026120002, IB2026120003]", refs(after).toString());
        // Back returns to the drawer, whose approval menu badge shows the count of items still
        // pending, 3 here.
        after.onBackPressed();
        View badge = DrawerActivity.navigationView.getMenu().findItem(R.id.nav_approval).getActionView();
        assertEquals("3", ((TextView) badge.findViewById(R.id.pendingAuth)).getText().toString());

        // list is the first screen instance and was never refreshed, so it still shows the
        // approved reference. Opening it ends in a dialog whose OK returns to a list.
        click(list, "IB2026120001"); // the old screen still shows it
        AppFlow.next(ApproverConfirmationActivity.class);
        Dialog gone = AppFlow.dialogWith(R.id.btn_ok);
        assertEquals("This transaction is no longer pending approval", ((TextView) gone.findViewById(R.id.text_dialog)).getText().toString());
        gone.findViewById(R.id.btn_ok).performClick();
        AppFlow.next(ApproverActivity.class);
    }

    /** Decline needs a remark; with one, the item is rejected: no money moves and it leaves the list. */
    @Test
    public void declineNeedsARemarkAndRejects() {
        ApproverConfirmationActivity confirm = open(approvals("checker", "Checker@1234"), "IB2026120003");
        confirm.findViewById(R.id.button_decline).performClick();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.approver_remark_error).getVisibility());
        // The empty remark is stopped on the screen: the error view shows and server.last is still
        // null, so no approve/reject request was sent.
        assertNull(server.last(RESULT));

        ApproverResultActivity result = decide(confirm, R.id.button_decline, "wrong biller");
        assertEquals("REJECTED", text(result, R.id.header_title_two));
        assertEquals("3", server.last(RESULT).getAsJsonObject("bodyRequest").get("approverStatus").getAsString());
        // A decline moves no money, so the source stays at 150000.
        assertEquals(150000.0, server.bank().balance("2900033333"), 0.001);
        result.findViewById(R.id.button_finish).performClick();
        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        assertFalse(refs(AppFlow.next(ApproverActivity.class)).contains("IB2026120003"));
    }

    /** Paging: past a page of items, the list's end asks for the next page, up to the server's totalPageNumber. */
    @Test
    public void listLoadsTheNextPageAtItsEnd() throws Exception {
        // Adds 12 copies of the item, and the copy suffixed -12 is checked to be absent from the
        // first page. That copy can only appear once the next page is loaded.
        server.bank().copyApproval("IB2026120002", 12);
        ApproverActivity list = approvals("checker", "Checker@1234");
        assertFalse(refs(list).contains("IB2026120002-12"));
        // Reaching the list's end triggers the next-page request. The last listing request must
        // then carry pageSegment "2".
        AppFlow.scrollToEnd(list.recyclerView);
        assertTrue(AppHost.waitFor(() -> refs(list).contains("IB2026120002-12"), 30000));
        assertEquals("2", server.last("IBCheckerMakerServices/authorizationListing").getAsJsonObject("bodyRequest").get("pageSegment").getAsString());
    }

    /** A user without an approver role gets neither the tile nor the drawer item. */
    @Test
    public void noApprovalsWithoutTheRole() {
        DrawerActivity drawer = AppFlow.firstLogin("aina", "Aina@1234");
        // tapTile fails with an AssertionError when no tile has that label, which is what
        // assertThrows expects here.
        assertThrows(AssertionError.class, () -> AppFlow.tapTile(drawer, R.string.label_menu_approval_list));
        assertFalse(DrawerActivity.navigationView.getMenu().findItem(R.id.nav_approval).isVisible());
    }

    /**
     * Maker → verifier → checker: the maker's third-party transfer needs no token and waits; the
     * verifier's verify moves nothing and hands it to the checker, who sees the maker's reference
     * and whose signed approval moves it.
     */
    @Test
    public void makerTransferWaitsForVerifierThenChecker() {
        AppFlow.tapTile(AppFlow.firstLogin("maker", "Maker@1234"), R.string.label_menu_payment_transfer);
        DynamicForm1Activity form = AppFlow.next(DynamicForm1Activity.class);
        TransferJobsTest.toThirdParty(form, "4100012345");
        TransferJobsTest.fill(form, "2900033333", "500.00", "Payroll");
        form.findViewById(R.id.button_continue).performClick();
        // The maker's second form leads straight to the result with no PIN screen, and the
        // transfer stays pending with the balance unchanged.
        AppFlow.next(DynamicForm2Activity.class).findViewById(R.id.button_continue).performClick(); // no PIN
        assertEquals("PENDING VERIFY", text(AppFlow.next(DynamicForm3Activity.class), R.id.header_title_transtype));
        assertEquals(150000.0, server.bank().balance("2900033333"), 0.001);

        // Each AppFlow.reinstall comes before a first-time login by a different user. The same
        // server object, with its bank state, serves all three logins.
        AppFlow.reinstall();
        ApproverActivity verifier = approvals("admin", "Admin@1234");
        // The maker's item is taken from the first row of the verifier's list.
        String ref = refs(verifier).get(0);
        ApproverConfirmationActivity check = open(verifier, ref);
        assertTrue(rows(check.list).contains("Initiator Name=Daniel Tan"));
        ((TextView) check.findViewById(R.id.approver_remark_input)).setText("checked");
        // The verifier approves without going through decide, since no PIN screen follows; the
        // result shows the item passed on, with no money moved.
        check.findViewById(R.id.button_approve).performClick();
        assertEquals("PENDING APPROVAL", text(AppFlow.next(ApproverResultActivity.class), R.id.header_title_two));
        assertEquals(150000.0, server.bank().balance("2900033333"), 0.001);

        AppFlow.reinstall();
        ApproverActivity checker = approvals("checker", "Checker@1234");
        assertTrue(refs(checker).contains(ref));
        ApproverConfirmationActivity approve = open(checker, ref);
        assertTrue(rows(approve.list).containsAll(List.of("Recepient Reference=Payroll", "Fees=0.00", "Bank Name=Selvatra Bank")));
        ApproverResultActivity result = decide(approve, R.id.button_approve, "ok");
        assertEquals("SUCCESSFUL", text(result, R.id.header_title_two));
        // The source drops by the 500.00 transfer, 150000 − 500 = 149500, now that the checker has
        // approved it.
        assertEquals(149500.0, server.bank().balance("2900033333"), 0.001);
        assertEquals(13000.0, server.bank().balance("4100012345"), 0.001);
    }

    /**
     * Logs in as the given user and opens the approval tile; the returned list may still be empty
     * until a texts call waits on it.
     */
    private static ApproverActivity approvals(String user, String password) {
        DrawerActivity drawer = AppFlow.firstLogin(user, password);
        AppFlow.tapTile(drawer, R.string.label_menu_approval_list);
        return AppFlow.next(ApproverActivity.class);
    }

    private static ApproverConfirmationActivity open(ApproverActivity list, String ref) {
        click(list, ref);
        ApproverConfirmationActivity confirm = AppFlow.next(ApproverConfirmationActivity.class);
        // Waits for the confirmation screen to set its adapter, which happens once its detail data
        // has arrived. Callers read confirm.list right after this.
        assertTrue(AppHost.waitFor(() -> confirm.rv.getAdapter() != null, 30000));
        return confirm;
    }

    /** Remark, approve or decline, the PIN, and the result screen. */
    private static ApproverResultActivity decide(ApproverConfirmationActivity confirm, int button, String remark) {
        ((TextView) confirm.findViewById(R.id.approver_remark_input)).setText(remark);
        // button is R.id.button_approve or R.id.button_decline; either one leads to the PIN screen
        // here.
        confirm.findViewById(button).performClick();
        PinActivity pin = AppFlow.next(PinActivity.class);
        AppFlow.enterPin(pin, AppFlow.PIN);
        AppFlow.result(pin);
        return AppFlow.next(ApproverResultActivity.class);
    }

    private static List<String> refs(ApproverActivity list) {
        return texts(list, R.id.tvReferenceNo);
    }

    /** The texts of the view textId in the list's rows, in order. */
    private static List<String> texts(ApproverActivity list, int textId) {
        // Waits for at least one row and lays the recycler out before reading it. Rows without
        // textId, such as day headers when item views are read, are skipped.
        assertTrue(AppHost.waitFor(() -> list.recyclerView.getChildCount() > 0, 30000));
        AppFlow.lay(list.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            TextView ref = list.recyclerView.getChildAt(i).findViewById(textId);
            if (ref != null) out.add(ref.getText().toString());
        }
        return out;
    }

    private static void click(ApproverActivity list, String ref) {
        // refs is called only for its wait, so clickRow searches a filled, laid-out list.
        refs(list);
        AppFlow.clickRow(list.recyclerView, R.id.tvReferenceNo, ref, R.id.item);
    }

    /** The amount, from and to account a screen shows. */
    private static String shown(android.app.Activity a) {
        return text(a, R.id.amount_input) + " " + text(a, R.id.from_account_no_input) + " " + text(a, R.id.to_account_no_input);
    }

    private static List<String> rows(List<ApprovalFormItem> items) {
        List<String> out = new ArrayList<>();
        // Each item becomes "label=value", the form the tests pass to contains and containsAll.
        for (ApprovalFormItem i : items) out.add(i.getLable() + "=" + i.getValue());
        return out;
    }
}
