/*
 * Drives the transfer screens end to end through the real UI under Robolectric, then checks the
 * screens, the balances in the server's bank and the requests the server recorded. Each test logs
 * in and opens the form, picks a recipient through ToAccountActivity (toOwn, toThirdParty or
 * interbank), then picks the source account, amount and reference with fill. pay then walks
 * Continue, the confirm screen with its charges, the mobile-token PIN and the result screen. The
 * TransferDetail singleton is state shared between the app and the test. The helpers wait on its
 * service code or amount-option list before the next step, so the next screen only reads values
 * the server has already answered.
 */
package com.selvatra.cdb.activity.dynamicform;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.mitevo.MobileCrypto.UMCrypto;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 11-14 and 19: own account (card, loan), third party, IBG, RENTAS, favourites. */
public class TransferJobsTest extends AppTest {
    /** Job 11: own account → confirm (charges) → token PIN → result with reference; the money moves. */
    @Test
    public void ownAccountTransferMovesTheMoney() {
        // Every test starts from a fresh login and a new form, so nothing depends on an earlier
        // test's screens.
        DynamicForm1Activity form = openForm();
        toOwn(form, "4100012345");
        fill(form, "2900054321", "250.00", "Savings");
        DynamicForm3Activity done = pay(form);
        assertTrue(text(done, R.id.reference_number_input).startsWith("SV"));
        // The source account holds 48200.50 before any move (the refused transfer in the last test
        // leaves it there); 48200.50 minus 250.00 gives 47950.50, with no charge taken because pay
        // asserts a fee of 0.00.
        assertEquals(47950.50, balance("2900054321"), 0.001);
        assertEquals(12750.00, balance("4100012345"), 0.001);
    }

    /** Job 11: fundTransferForward names a picked card (BFUNCARD: amount options, card services) or loan (BFUNLOAN). */
    @Test
    public void cardThenLoanPayment() {
        DynamicForm1Activity form = openForm();
        toOwn(form, "4624890011223344");
        // Picking an amount option copies that option's value into the amount field, so fill below
        // passes null and leaves the amount as picked.
        select(form, R.id.input_amount_option, "1830.40");
        assertEquals("1830.40", text(form, R.id.input_amount));
        fill(form, "4100012345", null, null);
        // The card result screen needs Continue before it lets go; the dialog it raises is closed
        // at the start of the loan half, which leads back to a fresh form.
        pay(form).findViewById(R.id.button_continue).performClick();
        assertEquals(0.0, balance("4624890011223344"), 0.001);
        assertTrue(server.last("IBCorpCardFundTransferServices/fundTransferResult") != null);

        AppFlow.dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
        form = AppFlow.next(DynamicForm1Activity.class);
        toOwn(form, "6700099001");
        // An empty option id picks the loan's free-amount entry, so the amount is typed in by
        // fill.
        select(form, R.id.input_amount_option, "");
        fill(form, "2900054321", "1450.00", null);
        pay(form);
        assertEquals(83550.00, balance("6700099001"), 0.001);
        assertTrue(server.last("IBLoanFundTransferServices/fundTransferResult") != null);
    }

    /** Jobs 12 and 19: open third-party transfer (BFUNORA) to a BSN account, saved as favourite; the list then shows it. */
    @Test
    public void thirdPartyTransferSavedAsFavourite() {
        DynamicForm1Activity form = openForm();
        toThirdParty(form, "4100022222");
        fill(form, "4100012345", "100.00", "Lunch");
        DynamicForm3Activity done = pay(form);
        assertEquals("Daniel Tan", text(done, R.id.account_holder_input));
        assertEquals(9900.00, balance("4100022222"), 0.001);

        // Saving a favourite goes through its own confirm screen, which takes the nickname and
        // then the same token PIN as a payment.
        done.findViewById(R.id.button_favorite).performClick();
        DynamicForm2Activity fav = AppFlow.next(DynamicForm2Activity.class);
        type(fav, R.id.nickname_input, "Dan");
        assertEquals("SUCCESSFUL", text((DynamicForm3Activity) token(fav), R.id.header_title_transtype));
        // A freshly built list reloads the favourites from the server, so the saved nickname must
        // come back from there and not from the earlier screen.
        ToAccountActivity list = Robolectric.buildActivity(ToAccountActivity.class).setup().get();
        assertTrue(favourites(list).contains("Favourite Third Party Account: Dan"));
    }

    /** Jobs 12 and 19: the favourites list (getFavList); a third-party favourite is paid as BFUNFRA, "registered". */
    @Test
    public void favouriteThirdPartyIsPaidAsRegistered() {
        DynamicForm1Activity form = openForm();
        form.findViewById(R.id.to_acc_card).performClick();
        ToAccountActivity to = AppFlow.next(ToAccountActivity.class);
        // The first two flattened entries, in the "group: display" form that favourites builds.
        assertEquals("[Favourite Third Party Account: Mum, Favourite Interbank Account: Ahmad Zaki]",
                favourites(to).subList(0, 2).toString());
        // performItemClick counts flat positions in the expanded list: position 0 is group 0's
        // header and position 1 is its first child, which is the "Mum" favourite checked above.
        to.expandableListView.expandGroup(0);
        to.expandableListView.performItemClick(null, 1, 0);
        // Picking a favourite finishes the list screen on its own, so the test waits for that
        // before handing its result back to the form.
        await(to::isFinishing);
        AppFlow.result(to);
        assertEquals("FAVOURITE THIRD PARTY", text(form, R.id.header_title_two));
        fill(form, "4100012345", "75.00", "Mum");
        pay(form);
        JsonObject body = server.last("IBThirdPartyFTServices/fundTransferResult").getAsJsonObject("bodyRequest");
        // The two request fields are joined so that a single assertion checks both the service
        // code and the transfer type.
        assertEquals("BFUNFRA registered", body.get("serviceInfoCode").getAsString() + " " + body.get("transferType").getAsString());
        assertEquals(9875.00, balance("4100022222"), 0.001);
    }

    /** Job 13: IBG to another bank; over the limit at a RENTAS-capable bank the form offers RENTAS, "No" clears the amount. */
    @Test
    public void interbankIbgTransfer() {
        DynamicForm1Activity form = openForm();
        interbank(form, "IBG");
        fill(form, "2900054321", "60000", "Invoice 12");
        type(form, R.id.input_beneficiary_name, "Ahmad Zaki");
        form.findViewById(R.id.button_continue).performClick();
        // 60000 is over the IBG limit at this bank, so Continue opens the offer to switch to
        // RENTAS and sends nothing.
        Dialog limit = AppFlow.dialogWith(R.id.text_dialog);
        assertEquals(form.getString(R.string.dialog_select_rentas_transaction_confirmation), text(limit, R.id.text_dialog));
        // Dismissing the offer ("No") keeps IBG and empties the amount, which the next assertion
        // confirms.
        limit.findViewById(R.id.btn_dismiss).performClick();
        assertEquals("", text(form, R.id.input_amount));
        type(form, R.id.input_amount, "300.00");
        for (int id : new int[]{R.id.input_sms, R.id.input_email}) form.findViewById(id).performClick(); // ticks its box
        type(form, R.id.input_sms, "0123456789");
        type(form, R.id.input_email, "zaki@mail.com");
        pay(form);
        assertEquals("BFUNOER", TransferDetail.getInstance().getPrimaryServiceCodes());
        assertEquals("0123456789 zaki@mail.com", TransferDetail.getInstance().getSMSNotification() + " " + TransferDetail.getInstance().getEmailNotification());
        // 48200.50 minus 300.00 is 47900.50; the refused 60000 moved nothing.
        assertEquals(47900.50, balance("2900054321"), 0.001);
    }

    /** Job 14: RENTAS (BFUNORR); the form forces a beneficiary ID (New I/C: 12 digits) and a contact number. */
    @Test
    public void rentasTransfer() {
        DynamicForm1Activity form = openForm();
        interbank(form, "RENTAS");
        assertEquals("BFUNORR", TransferDetail.getInstance().getPrimaryServiceCodes());
        fill(form, "2900054321", "15000.00", "Property");
        type(form, R.id.input_beneficiary_name, "Ahmad Zaki");
        // The "NRIC" type brings in the 12-digit rule: "12345" has 5 digits and fails, while
        // "900101145566" has 12 and passes.
        select(form, R.id.input_beneficiary_type, "NRIC");
        type(form, R.id.input_beneficiary_id, "12345");
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(form.getString(R.string.trnx_error_ic_12_digit), error(form, R.id.input_beneficiary_id));
        // The payment details field is compulsory for RENTAS, and the test uses it to carry the
        // contact number.
        assertEquals(form.getString(R.string.error_other_detail_empty), error(form, R.id.input_other_payment_details));
        type(form, R.id.input_beneficiary_id, "900101145566");
        type(form, R.id.input_other_payment_details, "0123456701");
        pay(form);
        // 48200.50 minus 15000.00 is 33200.50.
        assertEquals(33200.50, balance("2900054321"), 0.001);
    }

    /** The form's checks, a server error code's message, and fraud:true → security question → resent with the answer. */
    @Test
    public void formChecksServerErrorsAndFraudStepUp() {
        DynamicForm1Activity form = openForm();
        // With nothing picked, only the to-account error shows; the form checks the other fields
        // only after a recipient is set.
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(form.getString(R.string.error_to_account_empty), text(form, R.id.error_to_account));
        toOwn(form, "4100012345");
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(form.getString(R.string.error_from_account_empty), text(form, R.id.error_from_account));
        assertEquals(form.getString(R.string.error_amount_empty), error(form, R.id.input_amount));
        assertEquals(form.getString(R.string.error_recipient_reference_empty), error(form, R.id.input_recipient_reference));
        // The from-account is set to the same account as the recipient, which the form rejects.
        fill(form, "4100012345", null, null);
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(form.getString(R.string.trnx_error_to_same_from), text(form, R.id.error_from_account));
        // The leading '*' breaks the alphanumeric rule for references.
        fill(form, "2900054321", "25.00", "*Rent");
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(form.getString(R.string.trnx_error_ref_alphanumeric), error(form, R.id.input_recipient_reference));

        fill(form, "2900054321", "99999.00", "Top up");
        form.findViewById(R.id.button_continue).performClick();
        Dialog error = AppFlow.dialogWith(R.id.text_dialog);
        // The message comes from the server's error code and not from the form, since 99999.00
        // passes the form's checks.
        assertEquals("Insufficient balance", text(error, R.id.text_dialog));
        error.findViewById(R.id.btn_ok).performClick();
        type(form, R.id.input_amount, "25000.00");
        form.findViewById(R.id.button_continue).performClick();
        // At 25000.00 the server replies fraud:true, so after the PIN the next screen is the
        // security question and not a result.
        SecurityQuestionActivity question = (SecurityQuestionActivity) token(AppFlow.next(DynamicForm2Activity.class));
        // the challenge-response sent: the token's answer to cqNumber
        UMCrypto crypto = SingletonUPASS.getInstance().getUmCrypto();
        String cq = TransferDetail.getInstance().getCqConfirm(), sent = result().get("bodyRequest").getAsJsonObject().get("securepassPin").getAsString();
        // The crypto library may produce either form of the answer, one from generateCR(cq) and
        // one from generateCR(cq, -1), so the check accepts both.
        assertTrue(sent.equals(crypto.generateCR(cq)) || sent.equals(crypto.generateCR(cq, -1)));
        type(question, R.id.input_answer, "Comel");
        question.findViewById(R.id.button_submit).performClick();
        assertEquals("SUCCESSFUL", text(AppFlow.next(DynamicForm3Activity.class), R.id.header_title_transtype));
        // The resent request carries the security answer in its header, and the transfer then goes
        // through: 48200.50 minus 25000.00 is 23200.50.
        assertTrue(result().get("headerRequest").toString().contains("Comel"));
        assertEquals(23200.50, balance("2900054321"), 0.001);
    }

    /** The bank takes the token's answer to the challenge it issued, once: an answer to another challenge and a replay move nothing. */
    @Test
    public void tokenAnswerCountsForTheIssuedChallengeOnce() {
        DynamicForm1Activity form = openForm();
        toOwn(form, "4100012345");
        fill(form, "2900054321", "250.00", "Savings");
        form.findViewById(R.id.button_continue).performClick();
        DynamicForm2Activity confirm = AppFlow.next(DynamicForm2Activity.class);
        String issued = TransferDetail.getInstance().getCqConfirm();
        // Swapping in another challenge makes the token answer the wrong one, so the server
        // refuses it and the balance stays at 48200.50.
        TransferDetail.getInstance().setCqConfirm("12345678");
        sign(confirm);
        Dialog refused = AppFlow.dialogWith(R.id.text_dialog);
        assertEquals("Your mobile token's answer is not valid. The transaction was not processed.", text(refused, R.id.text_dialog));
        refused.findViewById(R.id.btn_ok).performClick();
        assertEquals(48200.50, balance("2900054321"), 0.001);

        TransferDetail.getInstance().setCqConfirm(issued);
        // The issued challenge is put back and restfulLoader resends the result request directly,
        // without the PIN screen.
        confirm.restfulLoader();
        assertEquals("SUCCESSFUL", text(AppFlow.next(DynamicForm3Activity.class), R.id.header_title_transtype));
        // Replaying the same accepted request is refused, so only one 250.00 leaves the account
        // and it ends at 47950.50.
        confirm.restfulLoader(); // the same result again
        AppHost.settled();
        assertEquals("Transaction does not match the confirmation", text(AppFlow.dialogWith(R.id.text_dialog), R.id.text_dialog));
        assertEquals(47950.50, balance("2900054321"), 0.001);
    }

    // ---- helpers ----

    private DynamicForm1Activity openForm() {
        // The menu tile string picks the transfer entry on the landing screen reached by the first
        // login.
        AppFlow.tapTile(AppFlow.firstLogin("aina", "Aina@1234"), R.string.label_menu_payment_transfer);
        return AppFlow.next(DynamicForm1Activity.class);
    }

    /**
     * Opens the recipient picker and, once its favourites adapter has loaded, switches it to
     * entering a new recipient of the given transaction type.
     */
    private static ToAccountActivity newRecipient(DynamicForm1Activity form, String typeId) {
        form.findViewById(R.id.to_acc_card).performClick();
        ToAccountActivity to = AppFlow.next(ToAccountActivity.class);
        // The mode toggle is pressed only after the favourites adapter exists, so the favourites
        // load has already run when the new-recipient form opens.
        await(() -> to.expandableListView.getExpandableListAdapter() != null);
        to.findViewById(R.id.button_mode_toggle).performClick();
        select(to, R.id.input_transaction_type, typeId);
        return to;
    }

    /**
     * Own-account recipient: the amount-option list is cleared so that the wait below can only
     * pass on the list loaded for this account's pick, not on one left from an earlier pick.
     */
    public static void toOwn(DynamicForm1Activity form, String accountNo) {
        ToAccountActivity to = newRecipient(form, "BFUNOWN");
        code("BFUNOWN");
        TransferDetail.getInstance().setAmountOptionList(null);
        select(to, R.id.input_own_account, accountNo);
        await(() -> TransferDetail.getInstance().getAmountOptionList() != null);
        done(to);
    }

    /** An open third-party transfer (BFUNORA) to a Selvatra account. */
    public static void toThirdParty(DynamicForm1Activity form, String accountNo) {
        ToAccountActivity to = newRecipient(form, "BFUNBSN");
        bank(to, "BSN", "BFUNORA");
        type(to, R.id.input_account_no, accountNo);
        done(to);
    }

    /**
     * IBG and RENTAS both start from the bank pick, which yields BFUNOER; choosing RENTAS as the
     * mode then turns the code into BFUNORR, so the wait matches the mode.
     */
    private void interbank(DynamicForm1Activity form, String mode) {
        ToAccountActivity to = newRecipient(form, "BFUNBSN");
        bank(to, "MBBEMYKL", "BFUNOER");
        select(to, R.id.input_mode_of_transfer, mode);
        code(mode.equals("IBG") ? "BFUNOER" : "BFUNORR");
        type(to, R.id.input_account_no, "514099887766");
        done(to);
    }

    /**
     * Selecting a bank sends a details request, and the wait holds until the answer has set the
     * expected service code.
     */
    private static void bank(ToAccountActivity to, String bankId, String code) {
        select(to, R.id.input_bank, bankId);
        code(code);
    }

    /**
     * Continue finishes the picker, and AppFlow.result hands its result back to the form.
     */
    private static void done(ToAccountActivity to) {
        to.findViewById(R.id.button_continue).performClick();
        AppFlow.result(to);
    }

    /**
     * Picks the source account by its number in the list; a null amount or reference leaves that
     * field as it is, for example the amount set by an amount option.
     */
    public static void fill(DynamicForm1Activity form, String from, String amount, String reference) {
        form.findViewById(R.id.from_acc_card).performClick();
        FromAccountActivity pick = AppFlow.next(FromAccountActivity.class);
        AppFlow.clickRow(pick.findViewById(R.id.recycler_view), R.id.account_no, from, R.id.item);
        AppFlow.result(pick);
        if (amount != null) type(form, R.id.input_amount, amount);
        if (reference != null) type(form, R.id.input_recipient_reference, reference);
    }

    /** Continue → confirm (charges) → PIN → successful result. */
    private DynamicForm3Activity pay(DynamicForm1Activity form) {
        // The fee assertion means every payment made through pay has no charge, which the balance
        // arithmetic in the tests relies on.
        form.findViewById(R.id.button_continue).performClick();
        DynamicForm2Activity confirm = AppFlow.next(DynamicForm2Activity.class);
        assertEquals("0.00", text(confirm, R.id.commission_fee_input));
        DynamicForm3Activity done = (DynamicForm3Activity) token(confirm);
        assertEquals("SUCCESSFUL", text(done, R.id.header_title_transtype));
        return done;
    }

    /** Continue on the confirm screen, then the mobile-token PIN. */
    private static void sign(DynamicForm2Activity confirm) {
        confirm.findViewById(R.id.button_continue).performClick();
        PinActivity pin = AppFlow.next(PinActivity.class);
        AppFlow.enterPin(pin, AppFlow.PIN);
        AppFlow.result(pin);
    }

    /** Confirm → mobile-token PIN → the next screen. */
    static Activity token(DynamicForm2Activity confirm) {
        sign(confirm);
        return AppFlow.next();
    }

    /**
     * Reads the last own-account result request the server recorded, used for its PIN answer and
     * its security-answer header.
     */
    private JsonObject result() { return server.last("IBOwnFundTransferServices/fundTransferResult"); }

    private double balance(String account) { return server.bank().balance(account); }

    /**
     * Flattens the expandable list into "group: display" strings, one per child in group order.
     */
    static List<String> favourites(ToAccountActivity to) {
        await(() -> to.expandableListView.getExpandableListAdapter() != null);
        ExpandableListAdapter a = to.expandableListView.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) out.add(a.getGroup(g) + ": " + ((ToAccount) a.getChild(g, c)).getAccountDisplay());
        }
        return out;
    }

    /** Waits for the details answer that sets this service code. */
    private static void code(String code) {
        await(() -> code.equals(TransferDetail.getInstance().getPrimaryServiceCodes()));
        AppHost.settled();
    }

    /**
     * Fails the test if the condition doesn't hold within the 30000 limit passed to
     * AppHost.waitFor.
     */
    private static void await(BooleanSupplier c) { assertTrue(AppHost.waitFor(c, 30000)); }

    /**
     * Selects the spinner item whose SpinnerItem id equals itemId, after waiting until the adapter
     * holds more than one item.
     */
    private static void select(Activity a, int spinnerId, String itemId) {
        Spinner s = a.findViewById(spinnerId);
        await(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        int i = 0;
        while (!((SpinnerItem) s.getAdapter().getItem(i)).getId().equals(itemId)) i++;
        s.setSelection(i);
        AppHost.settled(); // a pick may load (the type spinner reports it twice), and each answer rebuilds the next spinner
    }

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * String.valueOf turns a missing error into "null", so a field with no error fails the
     * comparison with an expected message.
     */
    private static String error(Activity a, int id) { return String.valueOf(((EditText) a.findViewById(id)).getError()); }
}
