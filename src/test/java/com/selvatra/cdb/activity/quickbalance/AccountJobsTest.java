/*
 * Drives the quick balance, transaction history, e-statement, receipt and landing screens end to
 * end under Robolectric against the test server from AppTest. Each test checks both what the
 * screens show and which request bodies the server recorded. Tests log in through AppFlow and
 * reach screens through the private helpers. quickBalance opens the account-type pager, and page
 * and history pick a ViewPager position and return its fragment. cards, rows and texts wait for
 * loads to settle, then flatten the visible text into a "|"-joined string that the assertions
 * compare whole or search. Waits use await, which fails the test when its condition never holds,
 * or later, which advances the main looper clock for delayed work.
 */
package com.selvatra.cdb.activity.quickbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.activity.utils.SharedViewActivity;
import com.selvatra.cdb.utils.SessionManagerNoIB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;


public class AccountJobsTest extends AppTest {
    /**
     * Server paths whose recorded requests the tests count and inspect; the wallpaper test also
     * counts WALLPAPER + "Info" requests separately from the image fetch itself.
     */
    private static final String SUMMARY = "IBAccountEnquiry/accountSummaryServices", WALLPAPER = "MobileNoticeDetailsServices/mobileBackground";
    /** Job 8: tile → a page per account type with the server's cards; in QB-only mode nothing is asked or shown. */
    @Test
    public void quickBalanceShowsTheServersAccountsPerType() {
        QuickBalanceFragment qb = quickBalance("aina", "Aina@1234");
        TabLayout types = qb.getView().findViewById(R.id.tabs);
        // Only the first three tab titles are joined, although the pager has more pages; positions
        // 3 to 5 are opened in other tests.
        assertEquals("Savings|Current|Card", join(3, i -> types.getTabAt(i).getText()));
        assertTrue(cards(page(qb, 0)).contains("Main Savings|4100012345|12500.00|Active"));
        assertTrue(cards(page(qb, 1)).contains("Business Current|2900054321|48200.50|Active"));
        assertTrue(cards(page(qb, 2)).contains("Platinum Card|4624890011223344|Credit Card|1830.40"));
        // The summary request for the card page carries the same six-digit prefix as the card
        // number shown on that page.
        assertTrue(server.requests(SUMMARY).toString().contains("\"accountType\":\"462489\""));

        // Switches the stored session into QB-only mode; the check below therefore uses a page the
        // pager makes only after this switch.
        new SessionManagerNoIB(qb.getContext()).setAppMode();
        // Snapshot of the request count, so the last assertion can prove that the refresh sent
        // nothing.
        int asked = server.requests(SUMMARY).size();
        QuickBalanceInsideFragment qbOnly = page(qb, 4); // a page made after the switch
        qbOnly.onRefresh();
        assertEquals("", cards(qbOnly));
        assertFalse(qbOnly.swipeRefreshLayout.isEnabled());
        assertEquals(asked, server.requests(SUMMARY).size());
    }

    /** Job 9: card → tabs: transactions ("-" credit = debit amount), no online ones, daily balances → a day's transactions. */
    @Test
    public void historyListsTheAccountsTransactionsAndDailyBalances() {
        // Opens history by clicking the first page's card whose account number matches.
        TransactionHistoryActivity th = open(page(quickBalance("aina", "Aina@1234"), 0), "4100012345");
        assertEquals("Transactions|Online Transactions|Daily Balance", tabs());
        String rows = rows(history(th, 0));
        // The rows string is passed as the failure message, so a mismatch shows everything that
        // was listed.
        assertTrue(rows, rows.contains("RM|182.35|TNB BILL") && rows.contains("RM|6500.00|SALARY NOV"));
        assertEquals("No online transaction history.", emptyText(history(th, 1)));

        TransactionHistoryFragment daily = history(th, 2);
        assertTrue(rows(daily).startsWith("01/12/2026|4100012345|Account type|Savings Account|Closing balance|12500.00"));
        // Clicks the card of the row whose date label reads the given day, then expects the day's
        // detail screen.
        click(daily.getView().findViewById(R.id.recycler_view), R.id.date_label, "29/11/2026", R.id.card);
        DailyBalanceDetailsActivity detail = AppFlow.next(DailyBalanceDetailsActivity.class);
        assertEquals("00:00:00|300.00|DEBIT|4100012345|4100012345|4100012345", rows(detail.findViewById(R.id.recycler_view)));
        // The detail request sends the clicked day in year-month-day order with an end-of-day
        // time, not in the list's day/month/year form.
        assertEquals("2026-11-29 23:59", sent("IBBalanceSummaryServices/balanceSummaryTrnxDetail", "date"));
    }

    /** Job 10: history menu → frequencies → the chosen frequency's statements → that statement's PDF saved and shown. */
    @Test
    public void eStatementIsListedDownloadedAndShown() throws Exception {
        TransactionHistoryActivity th = open(page(quickBalance("aina", "Aina@1234"), 0), "4100012345");
        AppHost.settled(); // the tabs' loads end (they hide the shared overlay from their threads)
        shadowOf(th).clickMenuItem(R.id.action_e_statement);
        EStatementQBActivity es = AppFlow.next(EStatementQBActivity.class);
        Spinner frequency = es.findViewById(R.id.spinner_frequency), statement = es.findViewById(R.id.spinner_statement);
        // Position 0 is a placeholder, so the choices start at position 1.
        assertEquals("Please Select|Monthly|Quarterly", join(frequency.getCount(), frequency::getItemAtPosition));
        frequency.setSelection(1);
        // The listener is called directly, so the statement load for position 1 starts now rather
        // than on a later layout pass.
        frequency.getOnItemSelectedListener().onItemSelected(frequency, null, 1, 1);
        await(() -> statement.getCount() == 2); // the months with bookings
        assertEquals("ESTMT_4100012345_2026-12.pdf|ESTMT_4100012345_2026-11.pdf", join(2, statement::getItemAtPosition));
        // The "Monthly" choice at position 1 goes to the server as "M".
        assertEquals("M", sent("EStatementServices/detailEStatement", "statementFrequency"));

        AppHost.overlayClosed();
        es.findViewById(R.id.btn_view).performClick();
        SharedViewActivity view = AppFlow.next(SharedViewActivity.class);
        // The view lists the file name of the newest statement first, followed by its page count.
        assertEquals("ESTMT_4100012345_2026-12.pdf\n1 page", texts(view.findViewById(R.id.pdfView)));
        assertTrue(pdf().contains("TNB BILL") && !pdf().contains("SALARY NOV")); // December's statement
        view.findViewById(R.id.fab).performClick(); // share: the file goes out through the app's FileProvider
        // The share click starts a chooser; the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent shared = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A content scheme shows the file is handed out as a content URI rather than a file path.
        assertEquals("content", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /** Job 20: a result screen's receipt (a checker's approval): generatePdf64 gets its receiptMap; the PDF is saved and shown. */
    @Test
    public void receiptPdfIsBuiltFromTheResultsReceiptMap() throws Exception {
        // Logs in with the checker role and opens the approval list from its tile.
        AppFlow.tapTile(AppFlow.firstLogin("checker", "Checker@1234"), R.string.label_menu_approval_list);
        RecyclerView list = AppFlow.next().findViewById(R.id.recycler_view);
        // Called only for its wait and layout, so the row to click exists; the returned text is
        // ignored.
        rows(list);
        click(list, R.id.tvReferenceNo, "IB2026120001", R.id.item);
        Activity confirm = AppFlow.next();
        // The confirmation screen fills its list asynchronously; approving before the adapter
        // exists would act on an empty screen.
        await(() -> ((RecyclerView) confirm.findViewById(R.id.rv)).getAdapter() != null);
        ((TextView) confirm.findViewById(R.id.approver_remark_input)).setText("ok");
        confirm.findViewById(R.id.button_approve).performClick();
        Activity pin = AppFlow.next();
        // The PIN step completes the approval, and the result screen that follows offers the share
        // button.
        AppFlow.enterPin(pin, AppFlow.PIN);
        AppFlow.result(pin);
        AppFlow.next().findViewById(R.id.button_share).performClick();
        SharedViewActivity view = AppFlow.next(SharedViewActivity.class);
        // The first key of the receiptMap sent for PDF generation is "Reference Number".
        assertTrue(server.last("receiptServices/generatePdf64").toString().contains("\"receiptMap\":{\"Reference Number\""));
        // The PDF text operators hold their strings in parentheses, so the status and amount are
        // matched with them.
        assertTrue(pdf().startsWith("%PDF") && pdf().contains("(Status: Approved)") && pdf().contains("(Amount: RM 1200.00)"));
        // The view shows the saved file's own name, taken from the same global path that pdf()
        // reads.
        assertEquals(new File(GlobalVariable.getInstance().getPdfPath()).getName() + "\n1 page", texts(view.findViewById(R.id.pdfView)));
    }

    /** Job 34: the landing fetches a new wallpaper, caches and shows it; the next landing reads it from the cache. */
    @Test
    public void landingWallpaperIsFetchedOnceThenReadFromTheCache() {
        DrawerActivity drawer = AppFlow.firstLogin("aina", "Aina@1234");
        // Waits until the fetched image is cached under its file name and shown as a bitmap 360
        // pixels wide.
        assertTrue(later(() -> new File(drawer.getCacheDir(), "bg-2026-12.png").exists() && wallpaperWidth(drawer) == 360));
        // Snapshot of image fetches; the second landing must not add to it.
        int fetched = server.requests(WALLPAPER).size();

        // A second landing built directly shares the first one's cache directory.
        DrawerActivity again = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // The second landing still sends its Info check, so the total reaches at least two.
        assertTrue(later(() -> server.requests(WALLPAPER + "Info").size() >= 2));
        // With a condition that never holds, this just runs the looper clock through all fifteen
        // rounds, so any delayed wallpaper work finishes before the check.
        later(() -> false);
        assertEquals(360, wallpaperWidth(again));
        // An unchanged count proves that the second landing read the image from the cache instead
        // of fetching it.
        assertEquals(fetched, server.requests(WALLPAPER).size());
    }

    /** With no wallpaper to show, the landing keeps its own background, and a pause takes its tilt observer off the gyroscope. */
    @Test
    public void landingLeavesTheGyroscopeOnPause() {
        DrawerActivity drawer = AppFlow.firstLogin("aina", "Aina@1234");
        LandingFragment landing = (LandingFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        SensorManager sensors = (SensorManager) drawer.getSystemService(Context.SENSOR_SERVICE);
        // Adds a gyroscope to the shadow sensor manager, so the landing has a sensor to register
        // its tilt observer on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // The notice service is made to fail, so no wallpaper arrives during the test.
        server.bank().down("MobileNoticeDetailsServices", true);
        GlobalVariable.setWallpaperName(drawer, "");
        GlobalVariable.setNewBackgroundImage(drawer, false);
        // Pausing and resuming makes the landing register again now that the gyroscope exists.
        landing.onPause();
        landing.onResume();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        later(() -> false); // the wallpaper check, 1 s after resuming
        landing.onPause();
        // Pausing again must leave no listener on the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Paging: cards and history rows ask for the next page at the end of the list, up to totalPageNumber. */
    @Test
    public void listsLoadTheNextPageAtTheirEnd() throws Exception {
        // Twenty extra savings accounts push the savings summary past one page, so the list needs
        // three summary pages.
        for (int i = 0; i < 20; i++) server.bank().open("aina", "41000900" + i, "41", "Savings Account", "Extra " + i, 100);
        // Eleven more bookings, with negative amounts, push the older salary row off the first
        // history page.
        for (int i = 2; i < 13; i++) server.bank().book("4100012345", String.format("%02d/12/2026", i), "BOOKED", -i);
        QuickBalanceInsideFragment current = page(quickBalance("aina", "Aina@1234"), 0);
        assertFalse(cards(current).contains("Extra 9"));
        // Each scroll to the end loads one more page: the first scroll brings "Extra 9", the
        // second "Extra 19".
        AppFlow.scrollToEnd(current.rv);
        await(() -> texts(lay(current.rv)).contains("Extra 9"));
        AppFlow.scrollToEnd(current.rv);
        await(() -> texts(lay(current.rv)).contains("Extra 19"));
        // The last summary request asked for page 3.
        assertEquals("3", sent(SUMMARY, "accountSummaryPage"));
        int asked = server.requests(SUMMARY).size();
        AppFlow.scrollToEnd(current.rv);
        // At the last page a further scroll sends no request.
        assertEquals(asked, server.requests(SUMMARY).size());
        current.onRefresh(); // pull to refresh starts again from page 1
        await(() -> "1".equals(sent(SUMMARY, "accountSummaryPage")) && cards(current).contains("Main Savings") && !cards(current).contains("Extra 9"));

        TransactionHistoryFragment tx = history(open(current, "4100012345"), 0);
        assertFalse(rows(tx).contains("SALARY NOV"));
        AppFlow.scrollToEnd(tx.getView().findViewById(R.id.recycler_view));
        await(() -> rows(tx).contains("SALARY NOV"));
        // The salary row appears only after history page 2 has been requested.
        assertEquals("2", sent("IBAccountEnquiry/transactionHistory", "currentPage"));
    }

    /** Account type → tabs: card, loan and cashline get their detail tabs filled from the summary; a deposit card opens nothing. */
    @Test
    public void eachAccountTypeGetsItsOwnHistoryTabs() {
        // Books a 500.00 payment on the card, which the card details tab then reports.
        server.bank().book("4624890011223344", "10/12/2026", "CARD PAYMENT", 500);
        QuickBalanceFragment qb = quickBalance("aina", "Aina@1234");
        TransactionHistoryActivity card = open(page(qb, 2), "4624890011223344");
        assertEquals("Card Details|Transactions", tabs());
        TransactionHistoryFragment details = history(card, 0);
        // The current balance is the summary's 1830.40 less the 500.00 payment, which gives
        // 1330.40.
        assertEquals("1330.40|66.52|500.00|10/12/2026", details.tvcurrBalance.getText() + "|" + details.tvminPayment.getText()
                + "|" + details.tvlastPayAmount.getText() + "|" + details.tvlastPayDate.getText()); // the latest payment in
        assertTrue(rows(history(card, 1)).contains("RM|24.50|GRAB*RIDE"));

        // Pager position 3 holds the loan account, and position 5 holds the cashline account.
        TransactionHistoryFragment loan = history(open(page(qb, 3), "6700099001"), 0);
        assertEquals("Loan Details|85000.00", tabs() + "|" + loan.tvoutstandingBalance.getText());

        TransactionHistoryActivity cashline = open(page(qb, 5), "8800011122");
        assertEquals("Account Details|Transactions|Online Transactions", tabs());
        // On the cashline's first tab, the field tvAccType holds the amount 10000.00.
        assertEquals("10000.00", history(cashline, 0).tvAccType.getText().toString());
        assertTrue(rows(history(cashline, 1)).contains("RM|1000.00|CASHLINE DRAWDOWN"));

        // Position 4 holds the deposit type, whose cards open no history screen.
        QuickBalanceInsideFragment deposit = page(qb, 4);
        cards(deposit);
        click(deposit.rv, R.id.account_number, "1600077777", R.id.card);
        // A null here means that clicking the deposit card started no activity at all.
        assertNull(shadowOf(qb.getActivity().getApplication()).getNextStartedActivity());
    }

    /**
     * Empty lists and server errors: a type with no accounts and an account with no transactions show the
     * code's empty texts; once that account is closed, the server's message comes and no e-statement screen.
     */
    @Test
    public void emptyListsAndServerErrors() {
        // Closing the only card account leaves the card page empty, so its empty-accounts label
        // shows.
        server.bank().close("4624890011223344");
        // A new savings account with no bookings, used to show the empty-history texts.
        server.bank().open("aina", "4100099999", "41", "Savings Account", "Spare", 0);
        QuickBalanceFragment qb = quickBalance("aina", "Aina@1234");
        QuickBalanceInsideFragment cardPage = page(qb, 2);
        assertEquals("", cards(cardPage));
        assertEquals(View.VISIBLE, cardPage.tvEmptyAcc.getVisibility());
        TransactionHistoryActivity th = open(page(qb, 0), "4100099999");
        TransactionHistoryFragment tx = history(th, 0);
        assertEquals("No transaction history.", emptyText(tx));
        assertEquals("No online transaction history.", emptyText(history(th, 2)));

        // Closing the account now makes the server reject it, so both the refresh and the
        // e-statement menu get its error dialog.
        server.bank().close("4100099999");
        tx.onRefresh();
        assertTrue(dialogText().contains("Error|Invalid account number"));
        // Clears the recorded dialogs, so the next dialogText reads the dialog raised by the menu
        // rather than the earlier one.
        ShadowDialog.reset();
        shadowOf(th).clickMenuItem(R.id.action_e_statement);
        assertTrue(dialogText().contains("Error|Invalid account number"));
        // A null here means that the error stopped the e-statement screen from opening.
        assertNull(shadowOf(th.getApplication()).getNextStartedActivity());
    }

    // ---- helpers ----

    private static QuickBalanceFragment quickBalance(String user, String password) {
        DrawerActivity drawer = AppFlow.firstLogin(user, password);
        AppFlow.tapTile(drawer, R.string.label_menu_quick_balance);
        // The tile can first ask for the password again through the login dialog.
        BooleanSupplier login = () -> LoginDialog.dialog != null && LoginDialog.dialog.isShowing();
        // Waits up to 10000 for either the login dialog or the fragment, whichever comes first.
        AppHost.waitFor(() -> login.getAsBoolean() || shown(drawer) != null, 10000);
        if (login.getAsBoolean()) assertTrue(AppFlow.loginDialog(password));
        // The fragment may exist before its view does, so the wait covers both.
        await(() -> shown(drawer) != null && shown(drawer).getView() != null);
        return shown(drawer);
    }

    private static QuickBalanceInsideFragment page(QuickBalanceFragment qb, int i) {
        return (QuickBalanceInsideFragment) select(qb.getView().findViewById(R.id.viewpager), i);
    }

    private static TransactionHistoryFragment history(TransactionHistoryActivity th, int i) {
        return (TransactionHistoryFragment) select(th.findViewById(R.id.pager), i);
    }

    private static Fragment select(ViewPager pager, int i) {
        // The pager page is selected only after the in-flight loads settle, so the overlay shown
        // for the new page is not hidden by an older load.
        AppHost.settled(); // loads in flight hide the overlay from their threads; a new page shows it
        pager.setCurrentItem(i);
        AppHost.waitFor(() -> true, 50);
        // The pager adapter's instantiateItem returns the fragment already made for that position,
        // so repeated calls reach the same page.
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    private static String cards(QuickBalanceInsideFragment f) {
        // Reads the cards only once the page has stopped refreshing, so a half-loaded list is
        // never compared.
        await(() -> f.getView() != null && !f.swipeRefreshLayout.isRefreshing());
        return texts(lay(f.rv));
    }

    private static TransactionHistoryActivity open(QuickBalanceInsideFragment f, String accountNo) {
        cards(f);
        click(f.rv, R.id.account_number, accountNo, R.id.card);
        return AppFlow.next(TransactionHistoryActivity.class);
    }

    private static void click(RecyclerView rv, int textId, String text, int clickId) {
        AppFlow.clickRow(lay(rv), textId, text, clickId);
    }

    private static String tabs() {
        // The tab layout is a static field of the history activity, so this reads the tabs of
        // whichever history screen was opened last.
        TabLayout t = TransactionHistoryActivity.tabLayout;
        return join(t.getTabCount(), i -> t.getTabAt(i).getText());
    }

    private static String rows(TransactionHistoryFragment f) {
        // Waits until the fragment has items or shows its empty label; either one means the load
        // has ended.
        await(() -> f.getView() != null && (!f.mItems.isEmpty() || f.tvEmptyHistory.getVisibility() == View.VISIBLE));
        return rows((RecyclerView) f.getView().findViewById(R.id.recycler_view));
    }

    private static String rows(RecyclerView rv) {
        // Waits up to 20000 for an adapter and at least one laid-out row.
        AppHost.waitFor(() -> rv.getAdapter() != null && lay(rv).getChildCount() > 0, 20000);
        return texts(lay(rv));
    }

    private static String emptyText(TransactionHistoryFragment f) {
        await(() -> f.tvEmptyHistory != null && f.tvEmptyHistory.getVisibility() == View.VISIBLE);
        return f.tvEmptyHistory.getText().toString();
    }

    /** Lays the list out tall enough for all its rows, once the loads in flight have ended. */
    private static RecyclerView lay(RecyclerView rv) {
        AppHost.settled();
        return AppFlow.lay(rv);
    }

    /** Runs the list's scroll listeners as when it is dragged to its last row. */
    /** The non-empty texts under a view (folded-away ones too), joined by "|". */
    private static String texts(View v) {
        // TextView leaves give their text; other leaves give an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        int n = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        // Empty parts are dropped by folding runs of "|" and trimming the ends, so child texts
        // "A", "" and "B" become "A||B" and then "A|B".
        return join(n, i -> texts(((ViewGroup) v).getChildAt(i))).replaceAll("\\|+", "|").replaceAll("^\\||\\|$", "");
    }

    private static void await(BooleanSupplier condition) {
        // Fails the test when the condition does not hold within 20000.
        assertTrue(AppHost.waitFor(condition, 20000));
    }

    private static String dialogText() {
        // Reads every text in the window of the dialog that contains the given text view.
        return texts(AppFlow.dialogWith(R.id.text_dialog).getWindow().getDecorView());
    }

    private static QuickBalanceFragment shown(DrawerActivity drawer) {
        // The fragment is looked up by its tag, and the result is null until the tile has added
        // it.
        return (QuickBalanceFragment) drawer.getSupportFragmentManager().findFragmentByTag("quick_balance");
    }

    private static String join(int n, IntFunction<Object> item) {
        StringBuilder sb = new StringBuilder();
        // Puts "|" before every item except the first: items a, b, c give "a|b|c", and n = 0 gives
        // "".
        for (int i = 0; i < n; i++) sb.append(i == 0 ? "" : "|").append(item.apply(i));
        return sb.toString();
    }

    private String sent(String path, String key) {
        // Reads one key from the bodyRequest object of the latest request recorded for the path.
        return server.last(path).getAsJsonObject("bodyRequest").get(key).getAsString();
    }

    private static String pdf() throws Exception {
        // Decoded as ISO-8859-1 so that each byte maps to one character and the PDF operators can
        // be searched as text.
        return new String(Files.readAllBytes(new File(GlobalVariable.getInstance().getPdfPath()).toPath()), "ISO-8859-1");
    }

    private static int wallpaperWidth(Activity drawer) {
        Object d = ((ImageView) drawer.findViewById(R.id.panorama_image_view)).getDrawable();
        // Returns -1 when the image view holds no bitmap.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** Lets the looper's clock run on (the landing checks its wallpaper 1 s after resuming) until the condition holds. */
    private static boolean later(BooleanSupplier condition) {
        // Up to fifteen rounds, each advancing the main looper by 300 ms and then waiting for the
        // condition.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (AppHost.waitFor(condition, 300)) return true;
        }
        return false;
    }
}
