/*
 * Robolectric tests for the Payment/Transfer flow. A user logs in and opens DynamicForm1Activity,
 * then picks a recipient in ToAccountActivity: either a new one chosen by transaction type, or a
 * saved favourite. The test then chooses a source account, enters the amount and pays through the
 * confirm screen and the mobile-token step. Each step is checked both on the screens and on the
 * fake server, through the request bodies the app sent and the balances after the move. Spinners
 * and lists fill only after their server calls return, so many helpers first wait for a request
 * count on a path and then settle the looper.
 */
package com.selvatra.cdb.activity.dynamicform;

import static com.selvatra.cdb.AppFlow.clickRow;
import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.mitevo.MobileCrypto.UMCrypto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15-18: DuitNow to account, DuitNow to proxy, bill payment, JomPAY (tile Payment/Transfer, aina). */
public class PaymentJobsTest extends AppTest {
    /**
     * Service path prefixes. A full path is a prefix plus an operation, matching what
     * server.requests and server.last record.
     */
    private static final String P2P = "IBDuitNowProxyFundTransferServices/", RPP = "IBRppFundTransferServices/",
            BILL = "IBBillPaymentServices/", NBPS = "IBNbpsPaymentServices/";

    /** Job 16: DuitNow to a proxy (mobile number). */
    @Test
    public void duitNowToMobileNumberMovesTheMoney() {
        DynamicForm1Activity form = openForm();
        ToAccountActivity to = newRecipient(form, "BOEDUITNOWPROXY");
        // The MBNO proxy; by the time it is selected, two P2P details calls have been made.
        proxy(to, "MBNO", 2);
        type(to, R.id.input_account_no, "0198887766");
        assertEquals("198887766", text(to, R.id.input_account_no)); // the leading 0 goes
        done(to);
        // The form shows the trimmed number with +60 in front: 198887766 becomes +60198887766.
        assertEquals("+60198887766", text(form, R.id.to_account_no_text));
        fill(form, "4100012345", "150.00", "Dinner");
        Activity result = pay();
        assertTrue(sent(P2P + "fundtransferResult", "nonce").matches("\\d{8}")); // the confirm's cqNumber
        assertTrue(sent(P2P + "fundtransferResult", "tacValue").matches("\\d+")); // a challenge-response, not INVSTATE
        // Savings hold 12500.00 before; 12500.00 minus 150.00 leaves 12350.00.
        assertSuccess(result, "4100012345", 12350.00);
    }

    /** Job 15: DuitNow to an account at another bank. */
    @Test
    public void duitNowToAccountMovesTheMoney() {
        DynamicForm1Activity form = openForm();
        ToAccountActivity to = newRecipient(form, "BOEDUITNOWPROXY");
        proxy(to, "ACC", 1);
        // Choosing ACC leads to an RPP details call, which fills the bank spinner.
        settle(RPP + "fundTransferDetails", 1);
        select(to, R.id.input_bank, "MBBEMYKL");
        type(to, R.id.input_account_no, "514011223344");
        done(to);
        assertTrue(text(form, R.id.input_recipient_reference).startsWith("SV")); // the server's default reference
        fill(form, "4100012345", "250.00", null);
        // 12500.00 minus 250.00 leaves 12250.00.
        assertSuccess(pay(), "4100012345", 12250.00);
        // The bank picked in the spinner reaches the result request as its code.
        assertEquals("MBBEMYKL", sent(RPP + "fundtransferResult", "beneficiaryBankCode"));
    }

    /** Job 17: bill payment, biller from the BillerNameAdapter dialog; job 19: saved as a favourite, then paid from the list, as is a DuitNow favourite. */
    @Test
    public void billPaymentToChosenBillerMovesTheMoney() {
        DynamicForm1Activity form = openForm();
        ToAccountActivity to = newRecipient(form, "BBILLOPEN");
        // The bill details call must return before the biller dialog can be used.
        settle(BILL + "billPaymentDetail", 1);
        biller(to, "TNB");
        type(to, R.id.input_biller_account_no, "220011887766");
        done(to);
        fill(form, "4100012345", "182.35", null);
        Activity result = pay();
        // The confirm sends the biller's code as payee name, while the result screen shows the
        // short biller name.
        assertEquals("TNB01", sent(BILL + "billPaymentConfirm", "toPayeeName"));
        // 12500.00 minus 182.35 leaves 12317.65.
        assertSuccess(result, "4100012345", 12317.65);
        assertEquals("TNB", text(result, R.id.payeeCorp_input));

        tap(result, R.id.button_favorite); // job 19: saved as a favourite, signed with the token
        DynamicForm2Activity fav = AppFlow.next(DynamicForm2Activity.class);
        type(fav, R.id.nickname_input, "Rumah");
        // TransferJobsTest.token passes the mobile-token step and returns the next screen, which
        // here is the favourite's success screen.
        assertEquals("SUCCESSFUL", text((DynamicForm3Activity) TransferJobsTest.token(fav), R.id.header_title_transtype));
        // A new ToAccountActivity lists the favourites by group, and the saved bill must be among
        // them.
        assertTrue(TransferJobsTest.favourites(Robolectric.buildActivity(ToAccountActivity.class).setup().get()).contains("Favourite Bill Payment: Rumah"));

        // the saved bill favourite and a DuitNow favourite to an NRIC are paid from the list
        form = AppFlow.track(Robolectric.buildActivity(DynamicForm1Activity.class).setup().get());
        favourite(form, "Favourite Bill Payment", "Rumah");
        fill(form, "4100012345", "20.00", null);
        // Paying the bill favourite: 12317.65 minus 20.00 leaves 12297.65.
        assertSuccess(pay(), "4100012345", 12297.65);
        form = AppFlow.track(Robolectric.buildActivity(DynamicForm1Activity.class).setup().get());
        favourite(form, "Favourite DuitNow", "Tan Mei Ling");
        fill(form, "4100012345", "30.00", "Rent");
        // Paying the DuitNow favourite: 12297.65 minus 30.00 leaves 12267.65; its confirm must
        // carry nadType NRIC.
        assertSuccess(pay(), "4100012345", 12267.65);
        assertEquals("NRIC", sent(P2P + "fundtransferConfirm", "nadType"));
    }

    /** Job 18: JomPAY, biller code and ref-1. */
    @Test
    public void jomPayWithBillerCodeAndRefsMovesTheMoney() {
        DynamicForm1Activity form = openForm();
        ToAccountActivity to = newRecipient(form, "BNBPSOPEN");
        // The NBPS details call must return before the biller code and ref-1 fields are used.
        settle(NBPS + "nbpsPaymentDetail", 1);
        type(to, R.id.input_biller_code, "5454");
        type(to, R.id.input_ref_one, "1122334455");
        done(to);
        // JomPAY needs the terms ticked; without it, fill stops on the terms error, as
        // billAndJomPayFormChecks shows.
        tap(form, R.id.termsAndConditionCB);
        fill(form, "2900054321", "89.90", null);
        // Paid from the other account: 48200.50 minus 89.90 leaves 48110.60.
        assertSuccess(pay(), "2900054321", 48110.60);
        assertEquals("5454", sent(NBPS + "nbpsPaymentResult", "billerCode"));
        assertEquals("1122334455", sent(NBPS + "nbpsPaymentResult", "referenceNumber1"));
    }

    /** The own checks of ToAccountActivity and DynamicForm1Activity (DuitNow), then a server error code. */
    @Test
    public void duitNowFormChecksAndServerRefusal() {
        DynamicForm1Activity form = openForm();
        ToAccountActivity to = newRecipient(form, "BOEDUITNOWPROXY");
        proxy(to, "ACC", 1);
        settle(RPP + "fundTransferDetails", 1);
        // Continue with no bank and no account number shows both errors and keeps the screen open.
        tap(to, R.id.button_continue);
        shows(to, R.string.error_bank_name_empty, R.id.error_bank);
        shows(to, R.string.error_business_no_empty, R.id.input_account_no);
        proxy(to, "MBNO", 2);
        type(to, R.id.input_account_no, "171234567"); // not in the DuitNow registry
        done(to);

        // The '#' makes the reference fail its alphanumeric check, next to the empty
        // source-account and amount errors.
        type(form, R.id.input_recipient_reference, "Dinner #1");
        tap(form, R.id.button_continue);
        shows(form, R.string.error_from_account_empty, R.id.error_from_account);
        shows(form, R.string.error_amount_empty, R.id.input_amount);
        shows(form, R.string.trnx_error_ref_alphanumeric, R.id.input_recipient_reference);
        type(form, R.id.input_recipient_reference, "");
        tap(form, R.id.button_continue);
        shows(form, R.string.error_recipient_reference_empty, R.id.input_recipient_reference);
        // None of these screen checks lets a confirm request reach the server.
        assertTrue(server.requests(P2P + "fundtransferConfirm").isEmpty());

        fill(form, "4100012345", "13000.00", "Dinner"); // more than the 12500.00 in savings
        Dialog refused = AppFlow.dialogWith(R.id.text_dialog);
        assertEquals("Insufficient balance", text(refused, R.id.text_dialog));
        refused.findViewById(R.id.btn_ok).performClick();
        type(form, R.id.input_amount, "100.00");
        // With a valid amount the server refuses the unregistered proxy, and no confirm screen
        // opens.
        tap(form, R.id.button_continue);
        assertEquals("This DuitNow ID is not registered.", text(AppFlow.dialogWith(R.id.text_dialog), R.id.text_dialog));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()); // no confirm screen
    }

    /** Bill payment's and JomPAY's own checks: biller, bill account, biller code, ref-1, terms. */
    @Test
    public void billAndJomPayFormChecks() {
        DynamicForm1Activity form = openForm();
        ToAccountActivity to = newRecipient(form, "BBILLOPEN");
        settle(BILL + "billPaymentDetail", 1);
        tap(to, R.id.button_continue);
        shows(to, R.string.error_biller_empty, R.id.error_biller);
        biller(to, "Air-Selangor");
        tap(to, R.id.button_continue);
        shows(to, R.string.trnx_error_field_empty, R.id.input_biller_account_no);

        select(to, R.id.input_transaction_type, "BNBPSOPEN");
        settle(NBPS + "nbpsPaymentDetail", 1);
        tap(to, R.id.button_continue);
        shows(to, R.string.trnx_error_biller_code_empty, R.id.input_biller_code);
        shows(to, R.string.trnx_error_ref1_empty, R.id.input_ref_one);
        type(to, R.id.input_biller_code, "7001");
        type(to, R.id.input_ref_one, "IWK-778812");
        done(to);

        fill(form, "4100012345", "35.00", null); // terms not ticked
        assertEquals(View.VISIBLE, form.findViewById(R.id.error_term).getVisibility());
        assertTrue(server.requests(NBPS + "nbpsPaymentConfirm").isEmpty());
    }

    /** A favourite bill over aina's step-up amount: fraud:true → security question → result resent with the answer. */
    @Test
    public void favouriteBillOverStepUpAmountAsksTheSecurityQuestion() {
        DynamicForm1Activity form = openForm();
        favourite(form, "Favourite Bill Payment", "Aina Rahman");
        // Choosing a favourite changes the form header to the favourite's type.
        assertEquals("FAVOURITE BILL PAYMENT", text(form, R.id.header_title_two));

        fill(form, "2900054321", "25000.00", null);
        // A favourite is sent with transferType registered.
        assertEquals("registered", sent(BILL + "billPaymentConfirm", "transferType"));
        // Above the step-up amount the token step leads to SecurityQuestionActivity, not to the
        // result screen.
        SecurityQuestionActivity question = (SecurityQuestionActivity) pay();
        assertEquals("What is the name of your first pet?", text(question, R.id.input_question));
        UMCrypto token = SingletonUPASS.getInstance().getUmCrypto(); // the response to the confirm's cqNumber
        String cq = sent(BILL + "billPaymentResult", "challengeQuestion"), cr = sent(BILL + "billPaymentResult", "securePassPin");
        // The securePassPin sent must equal generateCR(cq) or generateCR(cq, -1) from this user's
        // token.
        assertTrue(cr.equals(token.generateCR(cq)) || cr.equals(token.generateCR(cq, -1)));
        // No money moves before the answer, so the balance is still 48200.50.
        assertEquals(48200.50, server.bank().balance("2900054321"), 0.001);

        type(question, R.id.input_answer, "Comel");
        tap(question, R.id.button_submit);
        // After the answer, 48200.50 minus 25000.00 leaves 23200.50.
        assertSuccess(AppFlow.next(DynamicForm3Activity.class), "2900054321", 23200.50);
        JsonObject answer = server.last(BILL + "billPaymentResult").getAsJsonObject("headerRequest").getAsJsonObject("questionAnswer");
        assertEquals("Comel", answer.entrySet().iterator().next().getValue().getAsString()); // the result sent again, with the answer
    }

    // ---- helpers ----

    private DynamicForm1Activity openForm() {
        // The tile can raise the login dialog instead of opening the form, so the dialog is
        // answered only when it shows.
        AppFlow.tapTile(AppFlow.firstLogin("aina", "Aina@1234"), R.string.label_menu_payment_transfer);
        if (LoginDialog.dialog != null && LoginDialog.dialog.isShowing()) {
            assertTrue(AppFlow.loginDialog("Aina@1234"));
        }
        return AppFlow.next(DynamicForm1Activity.class);
    }

    /**
     * Opens the recipient screen and waits for the favourites call, then switches mode and picks
     * the transaction type by its SpinnerItem id.
     */
    private ToAccountActivity newRecipient(DynamicForm1Activity form, String typeId) {
        tap(form, R.id.to_acc_card);
        ToAccountActivity to = AppFlow.next(ToAccountActivity.class);
        settle("userFavouriteService/getFavList", 1);
        tap(to, R.id.button_mode_toggle);
        select(to, R.id.input_transaction_type, typeId);
        return to;
    }

    /** Picks the favourite shown as display in the group of the form's to-account list. */
    private static void favourite(DynamicForm1Activity form, String group, String display) {
        tap(form, R.id.to_acc_card);
        ToAccountActivity to = AppFlow.next(ToAccountActivity.class);
        ExpandableListView list = to.findViewById(R.id.lvExp);
        assertTrue(AppHost.waitFor(() -> list.getExpandableListAdapter() != null, 20000));
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Searches by group title, then by child display; a missing entry runs past the adapter's
        // end and throws, which fails the test.
        int g = 0, c = 0;
        while (!a.getGroup(g).equals(group)) g++;
        while (!((ToAccount) a.getChild(g, c)).getAccountDisplay().equals(display)) c++;
        list.expandGroup(g);
        // The packed child position becomes the flat index that performItemClick expects, which
        // exists only once the group is expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        // Picking a favourite finishes the screen, and AppFlow.result hands its result back to the
        // form.
        assertTrue(AppHost.waitFor(to::isFinishing, 20000));
        AppFlow.result(to);
    }

    /** A proxy type of the server's nadTypeMap; n: P2P details calls by then. */
    private void proxy(ToAccountActivity to, String nadType, int n) {
        // The first details call fills the proxy spinner, and n is the count to wait for after the
        // selection. MBNO passes 2, one more call; ACC passes 1, because its bank list comes from
        // the RPP path instead.
        settle(P2P + "fundTransferDetails", 1);
        select(to, R.id.input_proxy, nadType);
        settle(P2P + "fundTransferDetails", n);
    }

    /** The biller dialog (BillerNameAdapter). */
    private static void biller(ToAccountActivity to, String name) {
        tap(to, R.id.input_billername);
        // Finds the dialog holding the rv list and clicks the row whose tvBillerName equals name.
        clickRow(AppFlow.dialogWith(R.id.rv).findViewById(R.id.rv), R.id.tvBillerName, name, R.id.tvBillerName);
    }

    private static void done(ToAccountActivity to) {
        tap(to, R.id.button_continue);
        // Continue finishes the screen only when every check passes; the result then goes back to
        // the form.
        assertTrue(to.isFinishing());
        AppFlow.result(to);
    }

    /** From account, amount, optional reference, Continue. */
    private void fill(DynamicForm1Activity form, String fromAccountNo, String amount, String reference) {
        tap(form, R.id.from_acc_card);
        FromAccountActivity from = AppFlow.next(FromAccountActivity.class);
        // The row is matched by its account_no text and clicked on its item view.
        clickRow(from.findViewById(R.id.recycler_view), R.id.account_no, fromAccountNo, R.id.item);
        AppFlow.result(from);
        type(form, R.id.input_amount, amount);
        if (reference != null) type(form, R.id.input_recipient_reference, reference);
        tap(form, R.id.button_continue);
        // Settles so the confirm request, or any refusal dialog, is done before the caller checks.
        AppHost.settled();
    }

    /** Confirm → mobile-token PIN → the next screen. */
    private static Activity pay() {
        // Hands the confirm screen to TransferJobsTest.token, which returns whichever screen
        // follows: the result or the security question.
        return TransferJobsTest.token(AppFlow.next(DynamicForm2Activity.class));
    }

    private void assertSuccess(Activity result, String fromAccountNo, double balance) {
        assertTrue(result instanceof DynamicForm3Activity);
        assertEquals("SUCCESSFUL", text(result, R.id.header_title_transtype));
        assertTrue(text(result, R.id.reference_number_input).startsWith("SV")); // the server's reference
        // The balance is read from the fake server, within 0.001.
        assertEquals(balance, server.bank().balance(fromAccountNo), 0.001);
    }

    private String sent(String path, String key) {
        // Value of key in the body of the last request on path; a missing key throws in
        // getAsString and fails the test.
        return server.last(path).getAsJsonObject("bodyRequest").get(key).getAsString();
    }

    private void settle(String path, int n) {
        // Waits up to 20 s for at least n requests on path, then lets the looper run the screen
        // updates they cause.
        assertTrue(path, AppHost.waitFor(() -> server.requests(path).size() >= n, 20000));
        AppHost.settled();
    }

    private static void select(Activity a, int spinnerId, String itemId) {
        Spinner s = a.findViewById(spinnerId);
        // Searches only once the adapter holds more than one item.
        assertTrue(AppHost.waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1, 20000));
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Items are matched by SpinnerItem id, not by the shown text.
            if (((SpinnerItem) s.getAdapter().getItem(i)).getId().equals(itemId)) {
                s.setSelection(i);
                AppHost.settled();
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The field's error, or else the error label's text, is this message. */
    private static void shows(Activity a, int message, int id) {
        TextView v = a.findViewById(id);
        // Takes the error when one is set and the text otherwise, so one check fits both an
        // EditText error and a separate error label.
        assertEquals(a.getString(message), String.valueOf(v.getError() != null ? v.getError() : v.getText()));
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
