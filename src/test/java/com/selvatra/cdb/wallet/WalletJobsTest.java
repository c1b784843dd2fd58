package com.selvatra.cdb.wallet;

import static com.selvatra.cdb.AppFlow.lay;
import static com.selvatra.cdb.AppFlow.started;
import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selvatra.cdb.*;
import com.selvatra.cdb.activity.dynamicform.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Job 35: the local wallet, entered at its dashboard (nothing in the code starts it). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppTest {

    /** The phone's address book: Ali and Bala, with numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers two kinds of query. A URI containing "phones" gets one number row built from the
         * first selection argument, and any other URI gets the two contacts with ids 1 and 2.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            boolean phones = uri.toString().contains("phones");
            MatrixCursor c = new MatrixCursor(phones ? new String[]{"data1"} : new String[]{"_id", "display_name", "has_phone_number"});
            // For contact id "2" the row reads "+60 12-000 002", which the send-gift test expects
            // the screen to show as "+6012000002".
            if (phones) c.addRow(new Object[]{"+60 12-000 00" + args[0]});
            else for (Object[] r : new Object[][]{{1, "Ali", 1}, {2, "Bala", 1}}) c.addRow(r);
            return c;
        }

        /**
         * Only query gives data; every write is accepted and ignored.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // These statics outlive each test, so each test is reset to a balance of 1000.00 and one
        // gift.
        GlobalVariable.dummyBalance = 1000.00;
        GlobalVariable.dummyGiftCount = 1;
    }

    /**
     * Takes the next started intent from AppFlow and asserts that it names cls. It then builds cls
     * from that same intent, so the intent's extras reach the new screen.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent i = started();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Returns the i-th child of the list after AppFlow has laid the list out.
     */
    private static View row(View list, int i) {
        return lay(list).getChildAt(i);
    }

    /**
     * Built without an intent, so the dashboard gets no extras.
     */
    private static WalletDashboardActivity dashboard() {
        return Robolectric.buildActivity(WalletDashboardActivity.class).setup().get();
    }

    @Test
    public void claimingTheGiftAndAddingMoneyChangeTheBalance() {
        WalletDashboardActivity d = dashboard();
        assertEquals("1", text(d, R.id.text_gift_count));
        d.findViewById(R.id.button_gift).performClick();
        // Confirming the claim adds the gift: 1000.0 plus 100 gives the 1100.0 shown in the
        // dialog.
        open(WalletClaimGiftActivity.class).findViewById(R.id.button_confirm).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your new balance is RM 1100.0", text(done, R.id.text_dialog));
        // OK on the result dialog starts the dashboard again, and open() picks that dashboard up
        // below.
        done.findViewById(R.id.btn_ok).performClick();

        d = open(WalletDashboardActivity.class);
        assertEquals("RM 1100.0", ((CollapsingToolbarLayout) d.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // The claim used the only gift, so the count shows 0 and a second tap only raises a toast.
        assertEquals("0", text(d, R.id.text_gift_count));
        d.findViewById(R.id.button_gift).performClick();
        assertEquals("You have no gift at the moment", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.core_top_up_wallet).performClick();
        WalletAddMoneyActivity a = open(WalletAddMoneyActivity.class);
        assertEquals("1100.0", text(a, R.id.text_money));
        ((TextView) a.findViewById(R.id.input_amount)).setText("250");
        a.findViewById(R.id.button_add).performClick();
        // The first add shows a dialog, and dismissing it leaves the balance at 1100.0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
        assertEquals(1100.0, GlobalVariable.dummyBalance, 0);
        // The second add shows a confirm dialog quoting 250.0, and its OK makes the balance 1100 +
        // 250 = 1350.
        a.findViewById(R.id.button_add).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, R.id.text_dialog).endsWith("(250.0)"));
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(1350.0, GlobalVariable.dummyBalance, 0);
    }

    @Test
    public void removingTheWalletWaitsForTheUsersOk() {
        dashboard().findViewById(R.id.wallet_description).performClick();
        WalletDetailActivity w = open(WalletDetailActivity.class);
        w.findViewById(R.id.function_remove_wallet).performClick();
        // Tapping remove alone leaves the screen open. Only the dialog's OK finishes it and raises
        // the toast.
        assertFalse(w.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(w.isFinishing());
        assertEquals("Wallet Removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendGiftTakesThePickedContactsNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        dashboard().findViewById(R.id.function_send_gifts).performClick();
        WalletSendGiftActivity g = open(WalletSendGiftActivity.class);
        g.findViewById(R.id.btn_contact).performClick();
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri bala = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2");
        shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bala));
        assertEquals("+6012000002", text(g, R.id.input_mobile_no));
    }

    /**
     * Logged in from the launcher: the dashboard's transfer → an own-account, a third-party and a
     * wallet payee → from the wallet → confirm → result, on the app's local route (the payment
     * calls no server; the balance stays). An empty amount is refused.
     */
    @Test
    public void walletTransferGoesThroughConfirmToTheResult() {
        AppFlow.firstLogin("aina", "Aina@1234");
        // group, flat list position of the payee with only that group expanded, amount, reference, the result's rows
        Object[][] payees = {
                {0, 2, "200.00", "Rent", new String[]{"FAVOURITE OWN ACCOUNT", "071000005804"}},
                {1, 3, "120.00", "Dinner", new String[]{"FAVOURITE 3RD PARTY ACCOUNT", "791000030637"}},
                {2, 4, "80.00", "Gift", new String[]{"FAVOURITE INTERBANK", "164418074559"}},
                {3, 4, "250.00", "Lunch", new String[]{"FAVOURITE WALLET", "123490892810"}}};
        for (Object[] p : payees) {
            // A fresh dashboard is built for each payee, so no form state carries over.
            dashboard().findViewById(R.id.function_transfer_money).performClick();
            DynamicForm1Activity form = AppFlow.next(DynamicForm1Activity.class);
            assertTrue(text(form, R.id.header_title_two).endsWith("WALLET"));
            form.findViewById(R.id.to_acc_card).performClick();
            ToAccountActivity to = AppFlow.next(ToAccountActivity.class);
            to.findViewById(R.id.button_mode_toggle).performClick(); // the new-recipient form
            // Lets the first toggle's work finish before toggling back to the favourite list.
            AppHost.settled();
            to.findViewById(R.id.button_mode_toggle).performClick(); // "Favourite List": the payees
            ExpandableListView list = to.findViewById(R.id.lvExp);
            assertEquals(View.VISIBLE, list.getVisibility());
            // With only group g expanded, the flat positions run through the headers of groups 0
            // to g and then g's children. For group 3 that puts its header at 3 and its first
            // child at 4; for group 1 the children sit at 2 and 3.
            list.expandGroup((Integer) p[0]); // Own Account, 3rd Party Account, Interbank, Wallet
            list.performItemClick(null, (Integer) p[1], 0);
            AppFlow.result(to);
            form.findViewById(R.id.from_acc_card).performClick();
            FromAccountActivity from = AppFlow.next(FromAccountActivity.class);
            // Clicks the item in the row whose account_no shows "Wallet", so the wallet becomes
            // the source account.
            AppFlow.clickRow(from.findViewById(R.id.recycler_view), R.id.account_no, "Wallet", R.id.item);
            AppFlow.result(from);
            ((TextView) form.findViewById(R.id.input_recipient_reference)).setText((String) p[3]);
            form.findViewById(R.id.button_continue).performClick();
            // Pressing continue with a reference but no amount must start no activity.
            assertNull("no amount", started());
            ((TextView) form.findViewById(R.id.input_amount)).setText((String) p[2]);
            form.findViewById(R.id.button_continue).performClick();
            DynamicForm2Activity confirm = AppFlow.next(DynamicForm2Activity.class);
            String[] rows = (String[]) p[4];
            // Amount and payee account are checked in one string, so a failure shows both.
            assertEquals(p[2] + " " + rows[1], text(confirm, R.id.amount_input) + " " + text(confirm, R.id.to_account_no_input));
            // Only the interbank payee (group 2) shows a beneficiary name on this screen.
            if (p[0].equals(2)) assertEquals("Recipient Golf", text(confirm, R.id.beneficiary_name_input));
            confirm.findViewById(R.id.button_continue).performClick();
            DynamicForm3Activity done = AppFlow.next(DynamicForm3Activity.class);
            // The local route's status: by the user name, and for names other than its demo ones, pending approval.
            assertArrayEquals(new String[]{"PENDING APPROVAL", rows[0], (String) p[2], "Wallet", rows[1], (String) p[3]},
                    new String[]{text(done, R.id.header_title_transtype), text(done, R.id.header_title_two), text(done, R.id.amount_input),
                            text(done, R.id.from_account_no_input), text(done, R.id.to_account_no_input), text(done, R.id.recipient_reference_input)});
        }
        assertEquals(1000.00, GlobalVariable.dummyBalance, 0);
    }

    /** Dashboard → split bill → pick both contacts → how to split. */
    private static WalletSplitBillSelectionActivity pickContacts() {
        // Uses the same provider setup as the send-gift test, so the split screen lists Ali and
        // Bala as rows 0 and 1.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        dashboard().findViewById(R.id.function_split_bills).performClick();
        WalletSplitBillActivity s = open(WalletSplitBillActivity.class);
        View contacts = s.findViewById(R.id.rycl1);
        row(contacts, 0).performClick();
        row(contacts, 1).performClick();
        // With both contacts ticked, the floating button moves on to the choice of how to split.
        s.findViewById(R.id.fab).performClick();
        return open(WalletSplitBillSelectionActivity.class);
    }

    @Test
    public void splitEvenlySharesTheBillAmongMeAndTheContacts() {
        pickContacts().findViewById(R.id.btn_split_evenly).performClick();
        WalletSplitBillEvenlyActivity e = open(WalletSplitBillEvenlyActivity.class);
        // The three people are the user plus the two picked contacts.
        assertEquals("Split with 3 people", text(e, R.id.tvPeopleCount));
        TextView amount = e.findViewById(R.id.etAmount);
        e.findViewById(R.id.fab).performClick();
        // An empty field and a lone "." are both refused with the same error, and neither starts
        // an activity.
        assertEquals("Please input amount!", amount.getError().toString());
        amount.setText(".");
        e.findViewById(R.id.fab).performClick();
        assertEquals("Please input amount!", amount.getError().toString());
        assertNull("a lone point", started());
        amount.setText("100");
        e.findViewById(R.id.fab).performClick();

        WalletSplitBillEvenly2Activity e2 = open(WalletSplitBillEvenly2Activity.class);
        assertEquals("Split request for RM100.0", text(e2, R.id.tvHowMuch));
        View bala = row(e2.findViewById(R.id.rycl), 2);
        // Row 0 is the user, row 1 Ali and row 2 Bala, and 100 / 3 shows as 33.33.
        assertEquals("33.33", text(bala, R.id.etAmount));
        // Removing a contact shares the bill between those left.
        bala.findViewById(R.id.ivDelete).performClick();
        // With Bala removed, 100 / 2 gives 50.00 on the user's row.
        assertEquals("50.00", text(row(e2.findViewById(R.id.rycl), 0), R.id.etAmount));
        e2.findViewById(R.id.fab).performClick();

        WalletSplitBillConfirmationActivity c = open(WalletSplitBillConfirmationActivity.class);
        assertEquals("RM100.0", text(c, R.id.tvTotal));
        c.findViewById(R.id.fab).performClick();
        // The confirm button starts nothing until a category is picked. ivMakan picks one, and the
        // next press returns to the dashboard.
        assertNull("no category chosen", started());
        c.findViewById(R.id.ivMakan).performClick();
        c.findViewById(R.id.fab).performClick();
        open(WalletDashboardActivity.class);
    }

    @Test
    public void splitSeparatelyChargesEachPersonTheirItemsPlusTaxShares() {
        pickContacts().findViewById(R.id.btn_split_separately).performClick();
        WalletSplitBillSeparatelyActivity s = open(WalletSplitBillSeparatelyActivity.class);
        // Adds a second item row for the two-item bill.
        s.findViewById(R.id.tvAddItem).performClick();
        // Each item holds its name, its price, then the people-dialog rows to tick (0 the user, 1
        // Ali, 2 Bala). Nasi costs 10 and is the user's alone; Teh costs 4 and is shared by Ali
        // and Bala.
        String[][] bill = {{"Nasi", "10", "0"}, {"Teh", "4", "1", "2"}};
        for (int i = 0; i < 2; i++) {
            View item = row(s.findViewById(R.id.rycl), i);
            ((TextView) item.findViewById(R.id.etItemName)).setText(bill[i][0]);
            ((TextView) item.findViewById(R.id.etItemPrice)).setText("."); // a lone point while typing
            ((TextView) item.findViewById(R.id.etItemPrice)).setText(bill[i][1]);
            // Pressing on while this item has nobody ticked starts no activity.
            s.findViewById(R.id.fab).performClick();
            assertNull("an item with nobody on it", started());
            item.findViewById(R.id.ivPeopleCount).performClick();
            Dialog pick = ShadowDialog.getLatestDialog();
            // Ticks the dialog rows listed after the price.
            for (int k = 2; k < bill[i].length; k++) row(pick.findViewById(R.id.ryclDialog), Integer.parseInt(bill[i][k])).performClick();
            pick.findViewById(R.id.btn_ok).performClick();
        }
        ((TextView) s.findViewById(R.id.etGst)).setText("3");
        ((TextView) s.findViewById(R.id.etServiceCharge)).setText("1.5");
        // GST 3 and service 1.5 are shared by all three: 1.00 and 0.50 each, once. A shared item
        // is split between the people on it. Pressing again, as after going back, gives the same.
        String[][] expect = {{"Me", "Nasi", "RM11.50"}, {"Ali", "Teh", "RM3.50"}, {"Bala", "Teh", "RM3.50"}};
        for (int again = 0; again < 2; again++) {
            s.findViewById(R.id.fab).performClick();
            WalletSplitBillConfirmationActivity c = open(WalletSplitBillConfirmationActivity.class);
            for (int i = 0; i < 3; i++) {
                View p = row(c.findViewById(R.id.rycl2), i);
                // The expected shares: the user pays 10 + 1.00 + 0.50 = 11.50, and Ali and Bala
                // each pay 4 / 2 + 1.00 + 0.50 = 3.50.
                assertArrayEquals(expect[i], new String[]{text(p, R.id.tvName), text(p, R.id.tvItem), text(p, R.id.tvPrice)});
            }
            // The total is the items plus the charges: 10 + 4 + 3 + 1.5 = 18.5.
            assertEquals("RM18.5", text(c, R.id.tvTotal));
        }
    }
}
