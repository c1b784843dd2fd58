/*
 * Shows one account's transactions in a RecyclerView, with a date header row before each new day,
 * taken either from fixed rows built in memory or from paged server calls. newInstance packs a
 * HistoryType, a BankAccount and an AccountSummary into the arguments, onCreate unpacks them, and
 * onCreateView picks a loader from the app_state string resource, the app mode and the account and
 * history type codes. The network loaders, over JsonHttpResponseHandler or the Worklight client,
 * append one page of items to the mItems list the adapter wraps, then record totalPage and
 * loadedPage and set loading back to true. The scroll listener uses those fields to ask for the
 * next page, and pull-to-refresh clears them to start again at page one. onActivityResult stores a
 * returned fraud answer and, for request code 2 with RESULT_OK, reruns the Worklight account
 * history load.
 */
package com.selvatra.cdb.activity.quickbalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.AccountHistoryAdapter;
import com.selvatra.cdb.model.AccountHistory;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.DateHeader;
import com.selvatra.cdb.model.HistoryType;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.ResponseHeader;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.QuickBalanceData;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the swipe layout's refresh listener at the end of onCreateView, so onRefresh
 * runs on each pull-down until onRefresh disables the layout. All list state sits in instance
 * fields. The first load, the scroll listener, pull-to-refresh and the network callbacks all share
 * those fields. A change to how one of them moves pageCounter, loadedPage, loading or the two date
 * flags changes the behaviour of the others.
 */
public class CashlineDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Writes str to the debug log in pieces of at most 4000 characters, recursing on the
     * remainder. A 9000-character string gives a marker line and characters 0 to 3999, then a
     * marker and the next 4000, then a marker and the last 1000. Each call first logs the fixed
     * marker under the RESPONSE DETAIL tag, while the pieces themselves go out under an empty tag.
     * A string of 4000 characters or fewer takes the else branch and is logged whole.
     */
    public static void longLog(String str) {
        Log.d("RESPONSE DETAIL", "longLog: ");
        if (str.length() > 4000) {
            Log.d("", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else {
            Log.d("", str);
        }
    }

    public static final String TAG = "CashlineDetailFragment";

    private final CustomDialog customDialog = new CustomDialog();

    //View
    private RecyclerView recyclerView;
    /**
     * Built once in onCreateView over mItems. Every network loader calls notifyDataSetChanged on
     * it after appending, so it has to be assigned before any of their callbacks touch the list.
     */
    private AccountHistoryAdapter adapter;

    /**
     * The list the adapter reads, mixing DateHeader and AccountHistory items in display order. The
     * hard-coded loaders replace it with a new ArrayList, which works only because they run in
     * onCreateView before the adapter is built. The network loaders and onRefresh change it in
     * place with addAll and clear, so the adapter keeps seeing the same instance.
     */
    List<RecyclerGroupListItem> mItems;
    /**
     * All three are filled from the fragment arguments in onCreate. bankAccount.getAccountTypeId
     * picks the hard-coded data set. accountSummary.getAccountType and its account number drive
     * the server requests. historyType.getTypeID chooses between the account history loaders and
     * the online transfer loaders.
     */
    private HistoryType historyType;
    private BankAccount bankAccount;
    AccountSummary accountSummary;

    /**
     * Its spinner is turned on at the start of each REST load and turned off again by every
     * outcome of that load; resetRefreshing does the same from the Worklight callbacks.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The progress bar the scroll listener shows when it triggers a further page; each load
     * outcome hides it again.
     */
    private ProgressBar progressBar;

    private WLClient client;
    /**
     * Written by getRequestStatus from the headerResponse of a Worklight reply and read straight
     * after by the same callback. Both Worklight loaders share these two fields, so they hold
     * whichever reply was parsed last. The REST callbacks use local variables of the same names
     * instead.
     */
    private String responseCode;
    private String responseMessage;

    /**
     * Kept in a field so the scroll listener can read the child count, the item count and the
     * first visible position from it.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Set by the scroll listener to the list size at the moment it triggers a further page.
     */
    int listSize;

    /**
     * Scratch values that the scroll listener refreshes on each downward scroll to decide whether
     * the end of the list is on screen.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    /**
     * The page number the next load sends. Loaders read it while building their request and, on
     * success, copy it into loadedPage. The scroll listener sets it to loadedPage + 1, and
     * onRefresh sets it back to 1.
     */
    int pageCounter = 1;
    /**
     * The last page number that loaded successfully. Scroll paging requests the page after it.
     */
    int loadedPage = 1;
    /**
     * The formatted day of the last header added to the account history list, in dd/MM/yyyy form.
     * It persists across pages, so a page that starts on the same day the previous page ended on
     * adds no second header for that day.
     */
    String currentDateFlag = null;
    /**
     * The same tracking for the online transfer list, kept in its own dd MMM yyyy form, so the two
     * kinds of loader never compare against each other's last day.
     */
    String currentDateFlagOnline = null;
    /**
     * The page count from the last successful reply. It stays 0 until then, so a scroll before the
     * first reply computes pageCounter 2, finds 0 >= 2 false and loads nothing.
     */
    int totalPage;

    /**
     * Shown by ifEmptyHistory when a successful load leaves mItems empty, and hidden by onRefresh
     * before it reloads.
     */
    TextView tvEmptyHistory;

    private View view = null;

    /**
     * Gate for the scroll listener: true means another page may be requested. The listener sets it
     * to false when it fires, and each load outcome sets it to true again, so one burst of
     * scrolling at the end of the list starts one request.
     */
    private boolean loading = true;

    /**
     * Captured in onCreateView. The Worklight callbacks, msg, resetRefreshing and kickOutUser use
     * it to post view changes with runOnUiThread and as the dialog context.
     */
    private Activity activity;

    /**
     * Bundle keys shared by newInstance and onCreate. Changing one in only one of the two places
     * makes onCreate read null for that object.
     */
    public static String TAG_HISTORY_TYPE_OBJECT = "HISTORY_TYPE";
    public static String TAG_BANK_ACCOUNT_OBJECT = "BANK_ACCOUNT";
    public static String TAG_ACCOUNT_SUMMARY_OBJECT = "ACCOUNT_SUMMARY";

    /**
     * A fragment the framework rebuilds gets its data back from the stored arguments bundle, not
     * from fields set by a constructor.
     */
    public CashlineDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the three objects as Parcelables under the TAG_ keys for onCreate to read back. A
     * fragment built any other way has no arguments, and onCreate then fails when it calls
     * getArguments().getParcelable.
     */
    public static CashlineDetailFragment newInstance(HistoryType historyType, BankAccount bankAccount, AccountSummary accountSummary) {
        CashlineDetailFragment fragment = new CashlineDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAG_HISTORY_TYPE_OBJECT, historyType);
        args.putParcelable(TAG_BANK_ACCOUNT_OBJECT, bankAccount);
        args.putParcelable(TAG_ACCOUNT_SUMMARY_OBJECT, accountSummary);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so all three fields are set by the time the loader
        // choice and the hard-coded rows that embed bankAccount.getAccountNo() read them.
        historyType = getArguments().getParcelable(TAG_HISTORY_TYPE_OBJECT);
        bankAccount = getArguments().getParcelable(TAG_BANK_ACCOUNT_OBJECT);
        accountSummary = getArguments().getParcelable(TAG_ACCOUNT_SUMMARY_OBJECT);
    }

    /**
     * Inflates the layout and finds the views, then chooses and starts a loader. After that it
     * builds the adapter and the layout manager and, in full access mode, attaches the paging
     * listener. It returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_history, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);

        activity = getActivity();

        recyclerView = view.findViewById(R.id.recycler_view);
        //access SwipeRefreshLayout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        tvEmptyHistory = view.findViewById(R.id.tvEmptyHistory);

        // A fresh list for each view creation. The hard-coded loaders below may replace it, while
        // the network loaders later append to whatever instance the adapter was given.
        mItems = new ArrayList<>();

        // check by app state
        if (!getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) &&
                !getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

            // Outside the RESTFUL and MOBILE_FIRST app states only the hard-coded data sets load,
            // keyed on bankAccount's type id. Ids 01 and 02 split further by history type 01 or
            // 02, while 03 and 04 load one set whatever the history type. An id or history type
            // outside these adds nothing, and the list stays empty.
            if (bankAccount.getAccountTypeId().equals("01")) {
                if (historyType.getTypeID().equals("01")) {
                    loadMockUpCurrentAccountDebit();
                }
                if (historyType.getTypeID().equals("02")) {
                    loadMockUpCurrentAccountOnline();
                }
            }

            if (bankAccount.getAccountTypeId().equals("02")) {
                if (historyType.getTypeID().equals("01")) {
                    loadMockUpSavingAccountDebit();
                }
                if (historyType.getTypeID().equals("02")) {
                    loadMockUpSavingAccountOnline();
                }
            }

            if (bankAccount.getAccountTypeId().equals("03")) {
                loadMockUpCreditCardAccount();
            }

            if (bankAccount.getAccountTypeId().equals("04")) {
                loadMockUpLoanAccount();
            }

        } else {

            // The app mode string decides between the same hard-coded data sets and the server.
            // Only QB_ONLY_MODE_TAG and FULL_ACCESS_MODE_TAG have cases, so any other mode value
            // falls through the switch and no loader runs.
            String appMode = GlobalVariable.getInstance().getAppMode(getContext());

            switch (appMode) {
                // This case repeats the hard-coded selection above, keyed on bankAccount rather
                // than accountSummary, so a quick-balance-only session sees fixed rows even in the
                // RESTFUL and MOBILE_FIRST states.
                case "QB_ONLY_MODE_TAG":

                    if (bankAccount.getAccountTypeId().equals("01")) {
                        if (historyType.getTypeID().equals("01")) {
                            loadMockUpCurrentAccountDebit();
                        }
                        if (historyType.getTypeID().equals("02")) {
                            loadMockUpCurrentAccountOnline();
                        }
                    }

                    if (bankAccount.getAccountTypeId().equals("02")) {
                        if (historyType.getTypeID().equals("01")) {
                            loadMockUpSavingAccountDebit();
                        }
                        if (historyType.getTypeID().equals("02")) {
                            loadMockUpSavingAccountOnline();
                        }
                    }

                    if (bankAccount.getAccountTypeId().equals("03")) {
                        loadMockUpCreditCardAccount();
                    }

                    if (bankAccount.getAccountTypeId().equals("04")) {
                        loadMockUpLoanAccount();
                    }

                    break;

                case "FULL_ACCESS_MODE_TAG":

                    // In full access mode the server is asked, keyed on accountSummary's account
                    // type. For 41, history type 01 selects the account history and 02 the online
                    // transfers. The RESTFUL state uses the REST loader and the MOBILE_FIRST state
                    // the Worklight one. These calls only start requests; rows are added later, in
                    // their callbacks.
                    if (accountSummary.getAccountType().equals("41")) {
                        if (historyType.getTypeID().equals("01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                        if (historyType.getTypeID().equals("02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }
                        }

                    }

                    // Account type 29 follows exactly the same history type and app state dispatch
                    // as 41.
                    if (accountSummary.getAccountType().equals("29")) {
                        if (historyType.getTypeID().equals("01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                        if (historyType.getTypeID().equals("02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }
                        }
                    }

                    // Account type 462489 is matched on history type ids C01 and C02 instead of 01
                    // and 02.
                    if (accountSummary.getAccountType().equals("462489")) {
                        if (historyType.getTypeID().equals("C01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            }
                        }
                        if (historyType.getTypeID().equals("C02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }
                        }
                    }

                    break;
            }
        }

        //set adapter
        adapter = new AccountHistoryAdapter(mItems, getContext());
        // The adapter built just above wraps mItems as the loaders left it. The hard-coded loaders
        // reassign mItems, so they must run before the adapter is constructed. The network loaders
        // only append, so their callbacks reach the same list object the adapter holds.
        mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // enables pagination in FULL_ACCESS_MODE_TAG only
        if ((getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) &&
                    GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG"))
                ||
                (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) &&
                    GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG"))) {

            // Paging is attached only in full access mode under the RESTFUL or MOBILE_FIRST state.
            // The hard-coded data sets load in one step and get no listener.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls, with a positive dy, are checked, so scrolling back up
                    // never requests a page.
                    if (dy > 0) {
                        // The three values are read fresh each time because items are added
                        // between calls, which changes the item count and the visible range.
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // End test: first visible position plus visible child count reaching
                            // the item count means the last item is on screen. With 20 items,
                            // first visible 14 and 6 visible, 14 + 6 = 20 >= 20 and a page is
                            // requested. With first visible 10, 16 < 20 and nothing happens.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared before the request starts, so further scroll events
                                // while it runs do not start another one.
                                loading = false;
                                progressBar.setVisibility(View.VISIBLE);

                                // Captures the size before the new page lands.
                                listSize = mItems.size();

                                // The next page always comes from the last page that loaded, not
                                // from pageCounter. If a request fails, loadedPage does not move
                                // and the next trigger asks for the same page again. With
                                // loadedPage 3 and totalPage 5, pageCounter becomes 4 and 5 >= 4
                                // loads page 4.
                                pageCounter = loadedPage + 1;
                                if (totalPage >= pageCounter) {

                                    // The same account type and history type dispatch as the first
                                    // load in onCreateView, so each further page comes from the
                                    // endpoint that filled the list.
                                    if (accountSummary.getAccountType().equals("41")) {
                                        if (historyType.getTypeID().equals("01")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadTransactionHistory();
                                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadTransactionHistoryMF();
                                            }
                                        }
                                        if (historyType.getTypeID().equals("02")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadOnlineTransactionHistory();
                                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadOnlineTransactionHistoryMF();
                                            }
                                        }

                                    }

                                    if (accountSummary.getAccountType().equals("29")) {
                                        if (historyType.getTypeID().equals("01")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadTransactionHistory();
                                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadTransactionHistoryMF();
                                            }
                                        }
                                        if (historyType.getTypeID().equals("02")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadOnlineTransactionHistory();
                                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadOnlineTransactionHistoryMF();
                                            }
                                        }
                                    }

                                    if (accountSummary.getAccountType().equals("462489")) {
                                        if (historyType.getTypeID().equals("C01")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadTransactionHistory();
                                            }
                                        }
                                        if (historyType.getTypeID().equals("C02")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadOnlineTransactionHistory();
                                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadOnlineTransactionHistoryMF();
                                            }
                                        }
                                    }

                                } else {
                                    // Past the last page: with loadedPage 5 and totalPage 5,
                                    // pageCounter becomes 6, 5 >= 6 fails, and it is moved back to
                                    // 5. loading stays false on this branch, so the listener makes
                                    // no further checks until some load outcome sets it to true
                                    // again, for example after a pull-to-refresh.
                                    pageCounter--;
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Registered for every app state and mode. onRefresh itself stops and disables the gesture
        // where no server load applies.
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    /**
     * Replaces mItems with five fixed rows, all carrying today's date formatted as dd MM yyyy,
     * with no DateHeader items between them.
     */
    private void loadMockUpDataToday() {

        mItems = new ArrayList<>();

        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");

        AccountHistory tx1 = new AccountHistory(df.format(today), "01:00", "pay apartement", "Seri Kenanga 01010", "CREDIT", "5 000.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
        mItems.add(tx1);

        AccountHistory tx2 = new AccountHistory(df.format(today), "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "1 341.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
        mItems.add(tx2);

        AccountHistory tx3 = new AccountHistory(df.format(today), "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "12.50", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
        mItems.add(tx3);

        AccountHistory tx4 = new AccountHistory(df.format(today), "03:00", "Move from sallary accont", "Salary July", "CREDIT", "241.50", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
        mItems.add(tx4);

        AccountHistory tx5 = new AccountHistory(df.format(today), "04:00", "deposit to your account", "enjoyy", "CREDIT", "123 000.50", "RM", "7029155386", "Daniel Tan", "05", "SCAN AND PAY");
        mItems.add(tx5);

    }

    /**
     * Walks five days back from today. Each pass adds a DateHeader for the current day and five
     * fixed rows, then moves the calendar back one day, giving 5 × 6 = 30 items with the newest
     * day first.
     */
    private void loadMockUpDataOnline() {

        mItems = new ArrayList<>();
        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");

        for (int i = 0; i < 5; i++) {

            DateHeader date = new DateHeader(today);
            mItems.add(date);

            AccountHistory tx1 = new AccountHistory(df.format(today), "01:00", "pay apartement", "Seri Kenanga z01010", "CREDIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx1);

            AccountHistory tx2 = new AccountHistory(df.format(today), "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "11 223.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
            mItems.add(tx2);

            AccountHistory tx3 = new AccountHistory(df.format(today), "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "100.15", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
            mItems.add(tx3);

            AccountHistory tx4 = new AccountHistory(df.format(today), "03:00", "Move from sallary accont", "Salary July", "CREDIT", "10.30", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
            mItems.add(tx4);

            AccountHistory tx5 = new AccountHistory(df.format(today), "04:00", "deposit to your account", "enjoyy", "CREDIT", "90 000.50", "RM", "7029155386", "Daniel Tan", "05", "SCAN AND PAY");
            mItems.add(tx5);

            // Stepping the Calendar by Calendar.DATE lets it handle month and year boundaries, and
            // today is then re-read so the next header and rows use the earlier day.
            tempcal.add(Calendar.DATE, -1);
            today = tempcal.getTime();

        }

    }

    /**
     * The same five-day walk as loadMockUpDataOnline, but with seven rows after each header, so
     * the list ends with 5 × 8 = 40 items.
     */
    private void loadMockUpDataDebit() {

        mItems = new ArrayList<>();
        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");

        for (int i = 0; i < 5; i++) {

            DateHeader date = new DateHeader(today);
            mItems.add(date);

            AccountHistory tx1 = new AccountHistory(df.format(today), "01:00", "pay apartement", "Seri Kenanga z01010", "CREDIT", "1 000.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx1);

            AccountHistory tx2 = new AccountHistory(df.format(today), "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "20.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
            mItems.add(tx2);

            AccountHistory tx3 = new AccountHistory(df.format(today), "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "1 000.00", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
            mItems.add(tx3);

            AccountHistory tx4 = new AccountHistory(df.format(today), "03:00", "Move from sallary accont", "Salary July", "CREDIT", "3500.50", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
            mItems.add(tx4);

            AccountHistory tx5 = new AccountHistory(df.format(today), "04:00", "deposit to your account", "enjoyy", "CREDIT", "129 000.50", "RM", "7029155386", "Daniel Tan", "05", "SCAN AND PAY");
            mItems.add(tx5);

            AccountHistory tx6 = new AccountHistory(df.format(today), "05:00", "Payment Debit Pay wave : ******* Mc Donalds Mont Kiara", "enjoyy", "DEBIT", "16.50", "RM", "7029155386", "Daniel Tan", "05", "SCAN AND PAY");
            mItems.add(tx6);

            AccountHistory tx7 = new AccountHistory(df.format(today), "06:00", "Payment Debit : ******* AEON Big Mont Kiara", "enjoyy", "DEBIT", "50.50", "RM", "7029155386", "Daniel Tan", "05", "SCAN AND PAY");
            mItems.add(tx7);

            tempcal.add(Calendar.DATE, -1);
            today = tempcal.getTime();

        }

    }

    /**
     * Data set for bank account type 01 with history type 01. Each day's DateHeader is parsed from
     * the same dd MM yyyy string its rows carry, so header and rows show the same day. Some
     * descriptions embed bankAccount.getAccountNo(), so bankAccount must already be set, as
     * onCreate does.
     */
    private void loadMockUpCurrentAccountDebit() {

        mItems = new ArrayList<>();

        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        DateHeader dateHeader = null;
        // An exception from any of the parses stops the list at the items already added; the catch
        // adds nothing more.
        try {
            date = dateFormat.parse("01 10 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx0 = new AccountHistory("01 10 2017", "06:00", "Payment to TNB Ritze", "5454:220225000000", "DEBIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx0);

            date = dateFormat.parse("30 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx1 = new AccountHistory("30 09 2017", "10:00", "Payment to boost topup", "", "DEBIT", "15.00", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(tx1);

            AccountHistory tx2 = new AccountHistory("30 09 2017", "11:00", "Own Account Transfer", "To " + bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "Budget for fishing trip", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx2);

            date = dateFormat.parse("25 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx3 = new AccountHistory("25 09 2017", "10:24", "Own Account Transfer", "To " + bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx3);

            AccountHistory tx4 = new AccountHistory("25 09 2017", "13:00", "Third Party Transfer", "To Sara Baggins", "DEBIT", "1000.00", "RM", "791000030636", "Team building training funds", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx4);

            date = dateFormat.parse("22 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx5 = new AccountHistory("22 09 2017", "17:55", "Interbank Transfer", "MEPS FUNDS TRANSFER", "DEBIT", "1000.00", "RM", "To Rizal Hakim 16441874560", "RENT UNIT B-02-3", "02", "I-REMITTANCE (IBFT)");
            mItems.add(tx5);

            AccountHistory tx6 = new AccountHistory("22 09 2017", "13:00", "Own Account Transfer", "20170927EA *ORIGIN.COM ", "DEBIT", "150.00", "RM", "EA *ORIGIN.C HELP.EA SGD69.90", "", "02", "POS DEBIT");
            mItems.add(tx6);

            date = dateFormat.parse("21 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx7 = new AccountHistory("21 09 2017", "18:24", "20170925PSS KM2.95 PENCHALA LI PETALIN", "25/09/2017 5542 ", "DEBIT", "67.00", "RM", "791000030636", "PSS KM2.95 P PETALIN", "02", "POS DEBIT");
            mItems.add(tx7);

            date = dateFormat.parse("18 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx8 = new AccountHistory("18 09 2017", "18:23", "TimeDotCom SHAH AL", "20170918TimeDotCom SHAH AL", "DEBIT", "5040.00", "RM", "", "18/09/2017 4814", "02", "POS DEBIT");
            mItems.add(tx8);

            date = dateFormat.parse("17 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx9 = new AccountHistory("17 09 2017", "11:50", "", "", "DEBIT", "100.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(tx9);

            date = dateFormat.parse("15 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx10 = new AccountHistory("15 09 2017", "23:59", "", "", "CREDIT", "0.65", "RM", "", "", "02", "CREDIT INTEREST");
            mItems.add(tx10);

            AccountHistory tx11 = new AccountHistory("15 09 2017", "09:13", "Own Account Transfer", "From [ENTER ACOCUNT NAME]", "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx11);

        } catch (Exception e) {

        }


    }

    /**
     * Data set for bank account type 01 with history type 02. It starts with the same days and
     * rows as the debit set for this account type but has fewer entries.
     */
    private void loadMockUpCurrentAccountOnline() {

        mItems = new ArrayList<>();

        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        DateHeader dateHeader = null;
        try {
            date = dateFormat.parse("01 10 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx0 = new AccountHistory("01 10 2017", "06:00", "Payment to TNB Ritze", "5454:220225000000", "DEBIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx0);

            date = dateFormat.parse("30 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx1 = new AccountHistory("30 09 2017", "10:00", "Payment to boost topup", "", "DEBIT", "15.00", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(tx1);

            AccountHistory tx2 = new AccountHistory("30 09 2017", "11:00", "Own Account Transfer", "To " + bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "Budget for fishing trip", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx2);

            date = dateFormat.parse("25 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx3 = new AccountHistory("25 09 2017", "10:24", "Own Account Transfer", "To " + bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx3);

            AccountHistory tx4 = new AccountHistory("25 09 2017", "13:00", "Third Party Transfer", "To Sara Baggins", "DEBIT", "1000.00", "RM", "791000030636", "Team building training funds", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx4);

            date = dateFormat.parse("22 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx5 = new AccountHistory("22 09 2017", "17:55", "Interbank Transfer", "MEPS FUNDS TRANSFER", "DEBIT", "1000.00", "RM", "To Rizal Hakim 16441874560", "RENT UNIT B-02-3", "02", "I-REMITTANCE (IBFT)");
            mItems.add(tx5);

            AccountHistory tx8 = new AccountHistory("15 09 2017", "09:13", "Own Account Transfer", "From " + bankAccount.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx8);

        } catch (Exception e) {

        }

    }


    /**
     * Data set for bank account type 02 with history type 01. Several days hold more than one row
     * under a single header, and the rows mix CREDIT and DEBIT entries.
     */
    private void loadMockUpSavingAccountDebit() {

        mItems = new ArrayList<>();

        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        DateHeader dateHeader = null;
        try {
            date = dateFormat.parse("01 10 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx0 = new AccountHistory("01 10 2017", "09:13", "Own Account Transfer", "From " + bankAccount.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx0);

            date = dateFormat.parse("30 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx1 = new AccountHistory("30 09 2017", "11:50", "", "", "DEBIT", "50.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(tx1);

            AccountHistory tx2 = new AccountHistory("30 09 2017", "12:34", "", "", "DEBIT", "100.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(tx2);

            date = dateFormat.parse("27 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx3 = new AccountHistory("27 09 2017", "21:13", "IBG CREDIT", "To Michael Laudrup", "DEBIT", "200.00", "RM", "Jersey Swansea", "", "02", "IBG INTERBANK TRANSFER");
            mItems.add(tx3);

            date = dateFormat.parse("25 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx4 = new AccountHistory("25 09 2017", "23:59", "", "", "CREDIT", "2.10", "RM", "", "", "02", "CREDIT INTEREST");
            mItems.add(tx4);

            AccountHistory tx5 = new AccountHistory("25 09 2017", "09:21", "Own Account Transfer", "From " + bankAccount.getAccountNo(), "CREDIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx5);

            date = dateFormat.parse("17 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx6 = new AccountHistory("17 09 2017", "11:50", "", "", "DEBIT", "50.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(tx6);

            date = dateFormat.parse("16 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx7 = new AccountHistory("16 09 2017", "21:32", "Third Party Transfer", "To Jane Doe", "DEBIT", "750.00", "RM", "791000030639", "Family Trip", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx7);

            date = dateFormat.parse("15 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx8 = new AccountHistory("15 09 2017", "10:00", "Lazada Purchase Chopper", "SKU 1902483921", "DEBIT", "69.90", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(tx8);

        } catch (Exception e) {

        }


    }

    /**
     * Data set for bank account type 02 with history type 02. Its rows are a subset of the savings
     * debit set, each under its own header.
     */
    private void loadMockUpSavingAccountOnline() {

        mItems = new ArrayList<>();

        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        DateHeader dateHeader = null;
        try {
            date = dateFormat.parse("01 10 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx0 = new AccountHistory("01 10 2017", "09:13", "Own Account Transfer", "From " + bankAccount.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx0);

            date = dateFormat.parse("27 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx3 = new AccountHistory("27 09 2017", "21:13", "IBG CREDIT", "To Michael Laudrup", "DEBIT", "200.00", "RM", "Jersey Swansea", "", "02", "IBG INTERBANK TRANSFER");
            mItems.add(tx3);

            date = dateFormat.parse("25 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx5 = new AccountHistory("25 09 2017", "09:21", "Own Account Transfer", "From " + bankAccount.getAccountNo(), "CREDIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(tx5);

            date = dateFormat.parse("16 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx7 = new AccountHistory("16 09 2017", "21:32", "Third Party Transfer", "To Jane Doe", "DEBIT", "750.00", "RM", "791000030639", "Family Trip", "02", "THIRD PARTY TRANSFER");
            mItems.add(tx7);

            date = dateFormat.parse("15 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx8 = new AccountHistory("15 09 2017", "10:00", "Lazada Purchase Chopper", "SKU 1902483921", "DEBIT", "69.90", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(tx8);

        } catch (Exception e) {

        }


    }


    /**
     * Chosen for bank account type 03 whatever the history type. Headers and rows show in exactly
     * the order they are added here.
     */
    private void loadMockUpCreditCardAccount() {

        mItems = new ArrayList<>();

        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        DateHeader dateHeader = null;
        try {
            date = dateFormat.parse("15 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx0 = new AccountHistory("15 09 2017", "17:00", "TOUCH'N GO AUTO RELOAD K.LUMPUR", "", "DEBIT", "102.12", "RM", "", "", "02", "TOUCH AND GO RELOAD");
            mItems.add(tx0);

            date = dateFormat.parse("17 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx1 = new AccountHistory("17 09 2017", "11:50", "CELCOM 30", "", "CREDIT", "30.10", "RM", "", "", "02", "MOBILE TOPUP");
            mItems.add(tx1);

            date = dateFormat.parse("16 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx2 = new AccountHistory("16 09 2017", "23:32", "Cash Rebate", "", "CREDIT", "5.10", "RM", "", "", "02", "CASH REBATE");
            mItems.add(tx2);

            date = dateFormat.parse("15 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx3 = new AccountHistory("15 09 2017", "17:00", "TOUCH'N GO AUTO RELOAD K.LUMPUR", "", "DEBIT", "102.12", "RM", "", "", "02", "TOUCH AND GO RELOAD");
            mItems.add(tx3);

        } catch (Exception e) {

        }


    }

    /**
     * Chosen for bank account type 04 whatever the history type. It adds four headers, each
     * followed by one CREDIT row with the same amount.
     */
    private void loadMockUpLoanAccount() {

        mItems = new ArrayList<>();

        Calendar tempcal = Calendar.getInstance();
        Date today = tempcal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        DateHeader dateHeader = null;
        try {
            date = dateFormat.parse("25 09 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx0 = new AccountHistory("25 09 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(tx0);

            date = dateFormat.parse("25 08 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx1 = new AccountHistory("25 08 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(tx1);

            date = dateFormat.parse("25 07 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx2 = new AccountHistory("25 07 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(tx2);

            date = dateFormat.parse("25 06 2017");
            dateHeader = new DateHeader(date);
            mItems.add(dateHeader);

            AccountHistory tx3 = new AccountHistory("25 06 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(tx3);

        } catch (Exception e) {

        }


    }


    /**
     * REST load of one page of account history through Messaging.getTransactionHistory, for
     * pageCounter, with the period argument fixed to currentDate. The callback turns each
     * transaction into an AccountHistory row, adds a DateHeader at each change of day, appends the
     * page to mItems and updates totalPage and loadedPage. Every path, success or failure, ends by
     * stopping the refresh spinner, hiding the progress bar, hiding the overlay and setting
     * loading to true, which the scroll listener needs before it can fire again.
     */
    public void loadTransactionHistory() {

        // Turned on for the first load, for scroll loads and for refreshes alike; each callback
        // path turns it off.
        swipeRefreshLayout.setRefreshing(true);

        try {

            final String userName = SessionManager.getInstance(getContext()).getCurrentUsername();
            // Read once here, when the request is built.
            final String currentPageNumber = String.valueOf(pageCounter);
            final String appVersion = GlobalVariable.getInstance().getLocalIpAddress(true);
            String token = SessionManager.getInstance(getContext()).getSessPreKey();
            final String accountType = accountSummary.getAccountType();
            final String accountNumber = accountSummary.getAccountNumber();

            String questionnaire = null;
            String deviceId = null;
            String sessPreKeyOTP = null;

            // Session state 0 sends the getSessOTP value as the token, with the pre-key in
            // sessPreKeyOTP and questionnaire 3. State 2 sends the getQBSessOTP value with
            // questionnaire 4 and no pre-key. Any other state keeps the pre-key as the token and
            // leaves questionnaire and sessPreKeyOTP null.
            try {
                if (SessionManager.getInstance(getContext()).getState() == 0){
                    token = SessionManager.getInstance(getContext()).getSessOTP();
                    sessPreKeyOTP = SessionManager.getInstance(getContext()).getSessPreKey();
                    questionnaire = "3";
                }

                if (SessionManager.getInstance(getContext()).getState() == 2){
                    token = SessionManager.getInstance(getContext()).getQBSessOTP() ;
                    questionnaire = "4";
                }

                deviceId = SessionManager.getInstance(getContext()).getDeviceId();

            } catch (Exception e){
                CustomDialog.getInstance().hideOverlay();
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loading = true;
            }

            // The account type and account number come from accountSummary, not from bankAccount.
            // The handler's callbacks append to mItems, the same list the adapter in onCreateView
            // wraps.
            Messaging.getInstance().getTransactionHistory(getContext(), userName, currentPageNumber, accountType,
                    "currentDate", accountNumber, appVersion, deviceId, token, sessPreKeyOTP, questionnaire, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                // The response is parsed again from its string form. A missing
                                // headerResponse, bodyResponse or field key throws JSONException,
                                // which the catch below handles like any other failure, without an
                                // alert.
                                JSONObject restfulResponse = new JSONObject(response.toString());
                                String responseCode = restfulResponse.getJSONObject("headerResponse").getString("responseCode");
                                String responseMessage = restfulResponse.getJSONObject("headerResponse").getString("responseMessage");

                                // Only response code 00, compared without regard to case, counts
                                // as success. Any other code shows responseMessage in an error
                                // dialog and leaves the list as it was.
                                if (responseCode.equalsIgnoreCase("00")) {

                                    JSONObject restfulResponseBody = restfulResponse.getJSONObject("bodyResponse");

                                    // totalPageNumber arrives as a string. It is stored as a
                                    // string in QuickBalanceData and parsed into totalPage further
                                    // down.
                                    String totalPageNumber = restfulResponseBody.getString("totalPageNumber");

                                    JSONArray transactionArr = restfulResponseBody.getJSONArray("transactionList");

                                    List<RecyclerGroupListItem> newItems = new ArrayList<>();

                                    // Rows for this page are collected in newItems and appended in
                                    // one step after the loop. An exception partway through the
                                    // loop therefore leaves mItems untouched.
                                    for (int i = 0; i < transactionArr.length(); i++) {
                                        JSONObject txn = transactionArr.getJSONObject(i);

                                        String txnDate = txn.getString("transactionDate");
                                        String txnDesc = txn.getString("transactionDescription");
                                        String txnDebitAmt = txn.getString("transactionDebitAmount");
                                        String txnCreditAmt = txn.getString("transactionCreditAmount");

                                        String txnDateFmt = null;
                                        String txnTimeFmt = null;

                                        // The third time field is read with the SSS pattern, which
                                        // SimpleDateFormat treats as milliseconds. Only the hour
                                        // and minute carry through to txnTimeFmt. The day string
                                        // and its re-parse use all-numeric default-locale
                                        // patterns.
                                        Date txnDateObj = new SimpleDateFormat("dd/MM/yyyy HH:mm:SSS").parse(txnDate);

                                        txnDateFmt = new SimpleDateFormat("dd/MM/yyyy").format(txnDateObj);
                                        txnTimeFmt = new SimpleDateFormat("HH:mm").format(txnDateObj);

                                        String theAmount = null;
                                        String theTxType = null;

                                        // An empty, null or dash credit amount marks the row as a
                                        // debit; otherwise it is a credit, even when a debit
                                        // amount is also present. Every character except digits
                                        // and dots is removed, so a value such as RM1,234.50
                                        // becomes 1234.50 and a leading minus sign is dropped.
                                        // Direction is carried only by theTxType.
                                        if (txnCreditAmt == null || txnCreditAmt.equals("") || txnCreditAmt.equals("-")) {
                                            theAmount = txnDebitAmt;
                                            theAmount = theAmount.replaceAll("[^0-9.]", "");
                                            theTxType = "debit";
                                        } else {
                                            theAmount = txnCreditAmt;
                                            theAmount = theAmount.replaceAll("[^0-9.]", "");
                                            theTxType = "credit";
                                        }

                                        // date for the header
                                        Date txnDateObj2 = new SimpleDateFormat("dd/MM/yyyy").parse(txnDateFmt);

                                        // condition to add header
                                        if (currentDateFlag == null) {
                                            // For the first row since a refresh, the flag is set
                                            // and a header is added. The check below then finds
                                            // the flag equal to the row's day and adds the row in
                                            // its else branch, so the first row gets exactly one
                                            // header. The header date is re-parsed from the
                                            // formatted day, so it carries no time of day.
                                            currentDateFlag = txnDateFmt;
                                            newItems.add(new DateHeader(txnDateObj2));
                                        }
                                        // A header is added only when the row's day string differs
                                        // from the last header's. Rows on days A, A, B give header
                                        // A, row, row, header B, row. If the server mixes days,
                                        // the same day can get more than one header.
                                        if (!currentDateFlag.equals(txnDateFmt)) {
                                            currentDateFlag = txnDateFmt;
                                            newItems.add(new DateHeader(txnDateObj2));
                                            newItems.add(new AccountHistory(txnDateFmt, txnTimeFmt, "", "", "", theAmount, "RM", "", "", "", txnDesc, theTxType));
                                        } else {
                                            newItems.add(new AccountHistory(txnDateFmt, txnTimeFmt, "", "", "", theAmount, "RM", "", "", "", txnDesc, theTxType));
                                        }

                                    }

                                    // Appended to the existing list, so earlier pages stay in
                                    // place, and then the adapter is told the whole data set
                                    // changed.
                                    mItems.addAll(newItems);
                                    adapter.notifyDataSetChanged();

                                    // QuickBalanceData receives only this page's rows, not the
                                    // whole list.
                                    QuickBalanceData.getInstance().setTransactionHistoryList(newItems);
                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                    // Parsed after the rows were appended. A value that is not a
                                    // number throws into the catch below, which resets the spinner
                                    // and loading but leaves loadedPage at its old value.
                                    totalPage = Integer.parseInt(totalPageNumber);
                                    loadedPage = pageCounter;

                                    // Checks the whole list after this page, so an empty later
                                    // page keeps the earlier rows and shows no label.
                                    ifEmptyHistory();

                                    CustomDialog.getInstance().hideOverlay();

                                    swipeRefreshLayout.setRefreshing(false);
                                    progressBar.setVisibility(View.GONE);
                                    loading = true;
                                } else {
                                    // The error branch does not touch totalPage or loadedPage, so
                                    // paging resumes from the last good page.
                                    CustomDialog.getInstance().hideOverlay();
                                    swipeRefreshLayout.setRefreshing(false);
                                    CustomDialog.restfulLoadAlert(getContext(), "Error", responseMessage);
                                    progressBar.setVisibility(View.GONE);
                                    loading = true;
                                }

                            } catch (Exception e) {
                                // Covers JSON, date parsing and number errors alike, with no
                                // dialog; the reset lets the next scroll or refresh try again.
                                swipeRefreshLayout.setRefreshing(false);
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                loading = true;
                            }
                        }

                        // The three onFailure overloads cover the object, array and plain-text
                        // error bodies JsonHttpResponseHandler can deliver. All three give the
                        // same generic alert and the same reset.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }
                    });


        } catch (Exception e) {
            // Catches exceptions raised while building the request, such as from the
            // SessionManager reads or accountSummary getters, and resets the UI the same way a
            // failed reply does.
            CustomDialog.getInstance().hideOverlay();

            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            loading = true;
        }

    }

    // Online Transfer TX History
    public void loadOnlineTransactionHistory() {

        // REST load of one page of online transfers through Messaging.getOnlineTransactionHistory,
        // with the period fixed to last2Month. It uses the same credential choice, the same paging
        // fields and the same reset on every path as loadTransactionHistory. Its rows come from
        // onlineTransactionList, and its headers are tracked in currentDateFlagOnline.
        swipeRefreshLayout.setRefreshing(true);

        try {

            final String userName = SessionManager.getInstance(getContext()).getCurrentUsername();
            final String currentPageNumber = String.valueOf(pageCounter);
            final String channel = GlobalVariable.getInstance().getLocalIpAddress(true);
            String token = SessionManager.getInstance(getContext()).getSessPreKey();
            final String accountType = accountSummary.getAccountType();
            final String accountNumber = accountSummary.getAccountNumber();

            String questionnaire = null;
            String deviceId = null;
            String sessPreKeyOTP = null;

            try {
                if (SessionManager.getInstance(getContext()).getState() == 0){
                    token = SessionManager.getInstance(getContext()).getSessOTP();
                    sessPreKeyOTP = SessionManager.getInstance(getContext()).getSessPreKey();
                    questionnaire = "3";
                }

                if (SessionManager.getInstance(getContext()).getState() == 2){
                    token = SessionManager.getInstance(getContext()).getQBSessOTP() ;
                    questionnaire = "4";
                }

                deviceId = SessionManager.getInstance(getContext()).getDeviceId();

            } catch (Exception e){
                CustomDialog.getInstance().hideOverlay();
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                loading = true;
            }

            // Unlike the account history call, no account type is sent; the account number alone
            // names the account.
            Messaging.getInstance().getOnlineTransactionHistory(getContext(), userName, currentPageNumber, "last2Month",
                    accountNumber, channel, deviceId, token, sessPreKeyOTP, questionnaire, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject restfulResponse = new JSONObject(response.toString());

                                String responseCode = restfulResponse.getJSONObject("headerResponse").getString("responseCode");
                                String responseMessage = restfulResponse.getJSONObject("headerResponse").getString("responseMessage");

                                if (responseCode.equalsIgnoreCase("00")) {

                                    JSONObject restfulResponseBody = restfulResponse.getJSONObject("bodyResponse");

                                    String totalPageNumber = restfulResponseBody.getString("totalPageNumber");

                                    JSONArray transactionArr = restfulResponseBody.getJSONArray("onlineTransactionList");

                                    List<RecyclerGroupListItem> newItems = new ArrayList<>();

                                    for (int i = 0; i < transactionArr.length(); i++) {
                                        JSONObject txn = transactionArr.getJSONObject(i);

                                        String txnDate = txn.getString("transactionDate");
                                        String txnDesc = txn.getString("transactionDescription");
                                        // The results of these three reads are not kept. Each
                                        // still throws JSONException when its key is absent, which
                                        // sends the whole page to the catch below.
                                        txn.getString("billAccNumber");
                                        txn.getString("fromAccount");
                                        txn.getString("toAccount");
                                        String status = txn.getString("status");
                                        String temp = txn.getString("amount");

                                        // The amount is split on whitespace, with the currency
                                        // first and the value second: RM 150.00 gives amtCurr RM
                                        // and amtPrice 150.00. A value with no whitespace leaves
                                        // one element, so amt[1] throws
                                        // ArrayIndexOutOfBoundsException and the page ends in the
                                        // catch with no rows added.
                                        String[] amt = temp.split("\\s+");
                                        String amtPrice = amt[1];
                                        String amtCurr = amt[0];

                                        // The service code is replaced by a display label only for
                                        // the four codes listed; the label becomes the row's
                                        // eleventh constructor argument.
                                        String transactionType = txn.getString("serviceCode");

                                        // unknown service codes are shown as they are
                                        switch (transactionType) {
                                            case "BFUNOWN":
                                                transactionType = "Own Account Transfer";
                                                break;
                                            case "BFUNOER":
                                                transactionType = "Interbank Transfer";
                                                break;
                                            case "BFUNORA":
                                                transactionType = "Third Party Transfer";
                                                break;
                                            case "BBILLOPEN":
                                                transactionType = "Bill Payment Transfer";
                                                break;
                                            default:
                                                break;
                                        }

                                        String txnDateFmt = null;
                                        String txnTimeFmt = null;

                                        // This reads transactionDate with English month names
                                        // whatever the device locale is. The formatting and
                                        // re-parsing below use the default locale and round-trip.
                                        Date txnDateObj = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH).parse(txnDate);

                                        txnDateFmt = new SimpleDateFormat("dd MMM yyyy").format(txnDateObj);
                                        txnTimeFmt = new SimpleDateFormat("HH:mm").format(txnDateObj);


                                        // date for the header
                                        Date txnDateObj2 = new SimpleDateFormat("dd MMM yyyy").parse(txnDateFmt);

                                        // condition to add header
                                        if (currentDateFlagOnline == null) {
                                            currentDateFlagOnline = txnDateFmt;
                                            newItems.add(new DateHeader(txnDateObj2));
                                        }
                                        // Uses the same header logic as the account history
                                        // loader, but against currentDateFlagOnline and the dd MMM
                                        // yyyy string. A page that continues the previous page's
                                        // day adds no new header.
                                        if (!currentDateFlagOnline.equals(txnDateFmt)) {
                                            currentDateFlagOnline = txnDateFmt;
                                            newItems.add(new DateHeader(txnDateObj2));
                                            // Here the description and status fill the third and
                                            // fourth fields and the service label fills the
                                            // eleventh. The account history rows put the
                                            // description in the eleventh field instead. The last
                                            // argument is empty rather than debit or credit.
                                            newItems.add(new AccountHistory(txnDateFmt, txnTimeFmt, txnDesc, status, "", amtPrice, amtCurr, "", "", "", transactionType, ""));
                                        } else {
                                            newItems.add(new AccountHistory(txnDateFmt, txnTimeFmt, txnDesc, status, "", amtPrice, amtCurr, "", "", "", transactionType, ""));
                                        }

                                    }

                                    // Same append-then-notify step as the account history loader;
                                    // earlier pages stay in the list.
                                    mItems.addAll(newItems);
                                    adapter.notifyDataSetChanged();

                                    QuickBalanceData.getInstance().setTransactionHistoryList(newItems);
                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                    // A totalPageNumber that does not parse sends control to the
                                    // catch after the rows are already shown, and loadedPage is
                                    // not advanced.
                                    totalPage = Integer.parseInt(totalPageNumber);
                                    loadedPage = pageCounter;

                                    ifEmptyHistory();

                                    swipeRefreshLayout.setRefreshing(false);
                                    CustomDialog.getInstance().hideOverlay();
                                    progressBar.setVisibility(View.GONE);
                                    loading = true;
                                } else {
                                    // A code other than 00 shows the server's message and keeps
                                    // the list and paging fields unchanged.
                                    CustomDialog.getInstance().hideOverlay();
                                    swipeRefreshLayout.setRefreshing(false);
                                    CustomDialog.restfulLoadAlert(getContext(), "Error", responseMessage);
                                    progressBar.setVisibility(View.GONE);
                                    loading = true;
                                }

                            } catch (Exception e) {
                                // JSON, split and date errors all end here without a dialog.
                                swipeRefreshLayout.setRefreshing(false);
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                progressBar.setVisibility(View.GONE);
                                loading = true;
                            }
                        }

                        // These three overloads give the same generic alert and the same reset as
                        // in the account history loader.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions raised while building the request, before any reply, and resets
            // the UI as a failed reply does.
            e.printStackTrace();
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            loading = true;
        }
    }


    /**
     * Worklight version of the account history load. It obtains an access token, builds the body
     * with Request.getTransactionHistory for pageCounter and POSTs it to the adapter path. The
     * reply goes through getRequestStatus and ResponseHeader.bindData. A fraud flag starts the
     * step-up, code 00 appends the page, and an answer.error with a changed answer restarts the
     * whole call.
     */
    public void loadTransactionHistoryMF() {

        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        // answer holds the value from getFraudEncryptedQuestion, and encryptedAnswer the SDK's
        // current answer. Both are captured once here, before the asynchronous token request. The
        // answer.error check below compares against this captured encryptedAnswer.
        String answer = responseHeader.getFraudEncryptedQuestion();
        String encryptedAnswer = FraudProtectionSdk.fraudAnswer;

        RestClientAdapter.getInstance(activity);
        // Requests a token with a null scope argument. Building the body, sending the request and
        // handling the reply all happen inside this listener's onSuccess.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                Log.d("TOKEN", "Received access token");

                String questionnaire = null;

                // Questionnaire 3 for session state 0 and 4 for state 2, as in the REST loaders.
                // No token or device id is added here: the body comes from
                // Request.getTransactionHistory together with the two captured fraud values.
                if (SessionManager.getInstance(getContext()).getState() == 0){
                    questionnaire = "3";
                }

                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    questionnaire = "4";
                }

                JSONObject params = Request.getInstance().getTransactionHistory(getContext(), String.valueOf(pageCounter),
                        accountSummary.getAccountType(), "currentDate", accountSummary.getAccountNumber(), questionnaire, answer, encryptedAnswer);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBAccountEnquiry/transactionHistory");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                // send posts params as the request body; the listener receives either a WLResponse
                // or a WLFailResponse.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse response) {

                        try {

                            // Only the response status goes through longLog; the body holds
                            // account data.
                            longLog("RESPONSE HISTORY" + response.getStatus());

                            // getResponseJSON gives the parsed body. It is turned back into a
                            // string and parsed again into a plain JSONObject for the reads below.
                            String resultString = response.getResponseJSON().toString();

                            JSONObject jsonObject = new JSONObject(resultString);

                            // Sets the shared responseCode and responseMessage fields that the
                            // checks below read, so it has to run before them. A missing key
                            // throws into this callback's catch.
                            getRequestStatus(jsonObject);

                            JSONObject headerRespJson = jsonObject.getJSONObject("headerResponse");
                            // bindData fills the shared ResponseHeader instance from the same
                            // header object, so getFraud and getErrorCode below reflect this
                            // reply.
                            responseHeader.bindData(headerRespJson);

                            // On a fraud flag the spinner, the overlay and loading are reset and
                            // the step-up is started. onActivityResult reruns this load when it
                            // gets requestCode 2 with RESULT_OK.
                            if (responseHeader.getFraud()){
                                CustomDialog.getInstance().hideOverlay();
                                resetRefreshing();
                                loading = true;
                                Security.fraudStepup(activity);
                            } else {

                                // Checked only after the fraud flag, so a reply with the fraud
                                // flag set never reaches the list code, even if its code is 00.
                                if (responseCode.equalsIgnoreCase("00")) {

                                    JSONObject restfulResponseBody = jsonObject.getJSONObject("bodyResponse");

                                    String totalPageNumber = restfulResponseBody.getString("totalPageNumber");

                                    // Reads the same transactionList key the REST loader uses for
                                    // account history.
                                    JSONArray transactionArr = restfulResponseBody.getJSONArray("transactionList");

                                    List<RecyclerGroupListItem> newItems = new ArrayList<>();

                                    for (int i = 0; i < transactionArr.length(); i++) {
                                        JSONObject txn = transactionArr.getJSONObject(i);

                                        String txnDate = txn.getString("transactionDate");
                                        String txnDesc = txn.getString("transactionDescription");
                                        String txnDebitAmt = txn.getString("transactionDebitAmount");
                                        String txnCreditAmt = txn.getString("transactionCreditAmount");
                                        // transactionReference is kept in txCode and placed in the
                                        // row's ninth field.
                                        String txCode = txn.getString("transactionReference");

                                        // Parses the time part as seconds with ss under
                                        // Locale.ENGLISH, where the REST account history loader
                                        // uses SSS. The day string below uses an all-numeric
                                        // default-locale pattern and is re-parsed with the same
                                        // pattern.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                        Date date = simpleDateFormat.parse(txnDate);

                                        String dateStringFmt = new SimpleDateFormat("dd/MM/yyyy").format(date);

                                        String theAmount = null;
                                        String theTxType = null;

                                        // Same debit and credit split and the same digit-and-dot
                                        // filter as the REST loader.
                                        if (txnCreditAmt == null || txnCreditAmt.equals("") || txnCreditAmt.equals("-")) {
                                            theAmount = txnDebitAmt;
                                            theAmount = theAmount.replaceAll("[^0-9.]", "");
                                            theTxType = "debit";
                                        } else {
                                            theAmount = txnCreditAmt;
                                            theAmount = theAmount.replaceAll("[^0-9.]", "");
                                            theTxType = "credit";
                                        }

                                        // date for the header
                                        Date txnDateObj2 = new SimpleDateFormat("dd/MM/yyyy").parse(dateStringFmt);

                                        // condition to add header
                                        if (currentDateFlag == null) {
                                            // Shares currentDateFlag with the REST account history
                                            // loader, so the header rule across pages is the same
                                            // for both.
                                            currentDateFlag = dateStringFmt;
                                            newItems.add(new DateHeader(txnDateObj2));
                                        }
                                        if (!currentDateFlag.equals(dateStringFmt)) {
                                            currentDateFlag = dateStringFmt;
                                            newItems.add(new DateHeader(txnDateObj2));
                                            // Rows here carry the raw transactionDate string as
                                            // their second field, where the REST loader passes
                                            // HH:mm.
                                            newItems.add(new AccountHistory(dateStringFmt, txnDate, "", "", "", theAmount, "RM", "", txCode, "", txnDesc, theTxType));
                                        } else {
                                            newItems.add(new AccountHistory(dateStringFmt, txnDate, "", "", "", theAmount, "RM", "", txCode, "", txnDesc, theTxType));
                                        }

                                    }

                                    // The list extension, the adapter notification and the empty
                                    // check are posted through runOnUiThread, as are all view
                                    // changes in these MF callbacks.
                                    activity.runOnUiThread(() -> {
                                        mItems.addAll(newItems);
                                        adapter.notifyDataSetChanged();

                                        ifEmptyHistory();
                                    });


                                    // QuickBalanceData gets only this page's rows and the total
                                    // page string, as in the REST path.
                                    QuickBalanceData.getInstance().setTransactionHistoryList(newItems);
                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                    // loadedPage takes the current pageCounter, which the scroll
                                    // listener or onRefresh set before this load started.
                                    totalPage = Integer.parseInt(totalPageNumber);
                                    loadedPage = pageCounter;

                                    resetRefreshing();
                                    CustomDialog.getInstance().hideOverlay();
                                    loading = true;

                                } else {

                                    // An "answer.error" reply reissues the request from the start
                                    // when FraudProtectionSdk holds an answer other than the one
                                    // just sent; otherwise it is handled as an error.
                                    if (Objects.equals(responseHeader.getErrorCode(), "answer.error")
                                            && !Objects.equals(encryptedAnswer, FraudProtectionSdk.fraudAnswer)){
                                        // The recursive call reads FraudProtectionSdk.fraudAnswer
                                        // afresh. If the retry also gets answer.error, its
                                        // captured answer now equals the current one, so it falls
                                        // into the error branch unless the answer changed again in
                                        // between.
                                        loadTransactionHistoryMF();
                                    } else {
                                        // msg shows the server message in an error dialog, and
                                        // restResponseHandling is then also handed the same code
                                        // and message.
                                        msg(responseMessage);

                                        resetRefreshing();
                                        loading = true;
                                        RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                    }


                                }

                            }


                        } catch (Exception e) {
                            // Any JSON, parse or number failure in the reply shows the generic
                            // Connection Error dialog through msg(null).
                            e.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }

                    }

                    @Override
                    public void onFailure(WLFailResponse response) {
                        // A failed POST gets the same generic dialog and reset as a failed parse.
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });

            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure: no request is sent, and the same generic dialog and reset apply.
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        });

    }

    /**
     * Posts the two spinner resets to the UI thread so the Worklight callbacks can call it
     * wherever they run. It does not touch loading or the overlay, which the callers reset
     * themselves.
     */
    private void resetRefreshing(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies responseCode and responseMessage from headerResponse into the fields. A missing key
     * throws JSONException to the caller, whose catch then treats the reply as failed.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {
      responseCode = response.getJSONObject("headerResponse").getString("responseCode");
      responseMessage = response.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * A null message gives the generic Connection Error dialog; any other text is shown under the
     * Error title. The dialog is posted to the UI thread with the stored activity as its context.
     */
    private void msg(String msg){
        activity.runOnUiThread(() -> {
            if (msg != null){
                CustomDialog.restfulLoadAlert(activity, "Error", msg);
            } else {
                CustomDialog.restfulLoadAlert(activity, "Connection Error", "Failed to load data..");

            }
        });
    }

    // pull to refresh
    @Override
    public void onRefresh() {

        // Pull-to-refresh reloads only under the RESTFUL or MOBILE_FIRST state in full access
        // mode. In every other case it stops the spinner and disables the gesture, so the
        // hard-coded data sets load once per view.
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)||
                getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){

            // Hidden up front; ifEmptyHistory shows it again if the reload succeeds with no rows.
            tvEmptyHistory.setVisibility(View.GONE);

            // In quick-balance-only mode the list came from a hard-coded set, so there is nothing
            // to reload.
            if (GlobalVariable.getInstance().getAppMode(getContext()).equals("QB_ONLY_MODE_TAG")){

                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);

            } else {

                pageCounter = 1;
                currentDateFlag = null;
                currentDateFlagOnline = null;
                // The list is cleared in place, not replaced, because the adapter holds this same
                // instance. Together with the page counter and both date flags, this restarts
                // paging at page one, with a header before the first row. The adapter is told at
                // once, so the cleared list shows until a load succeeds.
                mItems.clear();
                adapter.notifyDataSetChanged();

                // Same dispatch as the first load in onCreateView. For account type 462489 with
                // history type C01 outside the RESTFUL state, only the spinner is stopped.
                if (accountSummary.getAccountType().equals("41")) {
                    if (historyType.getTypeID().equals("01")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadTransactionHistory();
                        } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            loadTransactionHistoryMF();
                        }
                    }
                    if (historyType.getTypeID().equals("02")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadOnlineTransactionHistory();
                        } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            loadOnlineTransactionHistoryMF();
                        }
                    }

                }

                if (accountSummary.getAccountType().equals("29")) {
                    if (historyType.getTypeID().equals("01")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadTransactionHistory();
                        } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            loadTransactionHistoryMF();
                        }
                    }
                    if (historyType.getTypeID().equals("02")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadOnlineTransactionHistory();
                        } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            loadOnlineTransactionHistoryMF();
                        }
                    }
                }

                if (accountSummary.getAccountType().equals("462489")) {
                    if (historyType.getTypeID().equals("C01")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadTransactionHistory();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    if (historyType.getTypeID().equals("C02")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadOnlineTransactionHistory();
                        } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            loadOnlineTransactionHistoryMF();
                        }
                    }
                }

            }

        } else {

            // App states other than RESTFUL and MOBILE_FIRST use the hard-coded sets, so the
            // gesture is turned off after its first use.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);

        }

    }

    /**
     * Checks the whole list, not just the latest page. History type 01 gets the no-transaction
     * label, and any other type id gets the online label. It is called only after successful
     * network loads, not after the hard-coded data sets.
     */
    public void ifEmptyHistory() {
        if (mItems.size() == 0) {
            if (historyType.getTypeID().equals("01")) {
                tvEmptyHistory.setText(R.string.lable_no_transaction_history);
            } else {
                tvEmptyHistory.setText(R.string.lable_no_transaction_online_history);
            }
            tvEmptyHistory.setVisibility(View.VISIBLE);
        } else {
            tvEmptyHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Runs SessionManager.deleteCurrentUserFromDB on the UI thread with the stored activity as its
     * context.
     */
    private void kickOutUser(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance(activity).deleteCurrentUserFromDB(activity);

            }
        });
    }

    /**
     * Worklight version of the online transfer load. It sets the authorization manager's login
     * timeout to 30000 and obtains a token. It then POSTs the Request.getOnlineTransactionHistory
     * body for pageCounter, with period last2Month, and builds rows with currentDateFlagOnline
     * headers. Its reply handling checks only responseCode.
     */
    public void loadOnlineTransactionHistoryMF(){

        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().setLoginTimeout(30000);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received access token");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                String questionnaire = null;

                // Same questionnaire choice as the other loaders: 3 for session state 0, 4 for
                // state 2, null otherwise.
                if (SessionManager.getInstance(getContext()).getState() == 0){
                    questionnaire = "3";
                }

                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    questionnaire = "4";
                }

                // The body carries the page number, the last2Month period, the account number and
                // the questionnaire value. None of the fraud values the account history request
                // sends are passed here.
                JSONObject params = Request.getInstance().getOnlineTransactionHistory(getContext(), String.valueOf(pageCounter),
                        "last2Month", accountSummary.getAccountNumber(), questionnaire);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBAccountEnquiry/onlineTransactionHistory");
                } catch (Exception e){
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(params, new WLResponseListener(){

                    @Override
                    public void onSuccess(WLResponse response) {

                        try {

                            Log.d("RESPONSE HISTORY", "[" + response.getStatus() + "]" );

                            String resultString = response.getResponseJSON().toString();

                            JSONObject jsonObject = new JSONObject(resultString);

                            // Fills the shared responseCode and responseMessage fields before the
                            // 00 check reads them.
                            getRequestStatus(jsonObject);

                            if (responseCode.equalsIgnoreCase("00")) {

                                JSONObject restfulResponseBody = jsonObject.getJSONObject("bodyResponse");

                                String totalPageNumber = restfulResponseBody.getString("totalPageNumber");

                                JSONArray transactionArr = restfulResponseBody.getJSONArray("onlineTransactionList");

                                List<RecyclerGroupListItem> newItems = new ArrayList<>();

                                for (int i = 0; i < transactionArr.length(); i++) {
                                    JSONObject txn = transactionArr.getJSONObject(i);

                                    String txnDate = txn.getString("transactionDate");
                                    String txnDesc = txn.getString("transactionDescription");
                                    // fromAccount and transactionReference are still read, so a
                                    // transaction missing either key fails the whole page into the
                                    // catch.
                                    String fromAcc = txn.getString("fromAccount");
                                    String toAcc = txn.getString("toAccount");
                                    String status = txn.getString("status");
                                    String amount = txn.getString("amount");
                                    String transactionDescription = txn.getString("transactionReferenceDisplay");
                                    String txCode = txn.getString("transactionReference");

                                    String transactionType = txn.getString("serviceCode");

                                    // Unlike the REST online loader, any unmapped service code
                                    // becomes Unknown.
                                    switch (transactionType) {
                                        case "BFUNOWN":
                                            transactionType = "Own Account Transfer";
                                            break;
                                        case "BFUNOER":
                                            transactionType = "Interbank Transfer";
                                            break;
                                        case "BFUNORA":
                                            transactionType = "Third Party Transfer";
                                            break;
                                        case "BBILLOPEN":
                                            transactionType = "Bill Payment Transfer";
                                            break;
                                        default:
                                            transactionType = "Unknown";
                                    }


                                    String txnDateFmt = null;
                                    String txnTimeFmt = null;

                                    // Same English-month parse and default-locale round-trip as
                                    // the REST online loader.
                                    Date txnDateObj = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH).parse(txnDate);

                                    txnDateFmt = new SimpleDateFormat("dd MMM yyyy").format(txnDateObj);
                                    txnTimeFmt = new SimpleDateFormat("HH:mm").format(txnDateObj);


                                    // date for the header
                                    Date txnDateObj2 = new SimpleDateFormat("dd MMM yyyy").parse(txnDateFmt);

                                    // condition to add header
                                    if (currentDateFlagOnline == null) {
                                        currentDateFlagOnline = txnDateFmt;
                                        newItems.add(new DateHeader(txnDateObj2));
                                    }
                                    if (!currentDateFlagOnline.equals(txnDateFmt)) {
                                        currentDateFlagOnline = txnDateFmt;
                                        newItems.add(new DateHeader(txnDateObj2));
                                        // Here transactionReferenceDisplay fills the third field,
                                        // and the whole amount string goes into the sixth with an
                                        // empty currency. toAccount goes into the ninth field and
                                        // transactionDescription into the eleventh.
                                        newItems.add(new AccountHistory(txnDateFmt, txnTimeFmt, transactionDescription, status, "", amount, "", "", toAcc, "", txnDesc, ""));
                                    } else {
                                        newItems.add(new AccountHistory(txnDateFmt, txnTimeFmt, transactionDescription, status, "", amount, "", "", toAcc, "", txnDesc, ""));
                                    }

                                }

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mItems.addAll(newItems);
                                        adapter.notifyDataSetChanged();

                                        ifEmptyHistory();
                                    }
                                });

                                // As in the other loaders, only this page and the total page
                                // string go to QuickBalanceData.
                                QuickBalanceData.getInstance().setTransactionHistoryList(newItems);
                                QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                // A totalPageNumber that does not parse sends control to the catch
                                // below, and loadedPage stays where it was.
                                totalPage = Integer.parseInt(totalPageNumber);
                                loadedPage = pageCounter;

                                resetRefreshing();
                                CustomDialog.getInstance().hideOverlay();
                                loading = true;

                            } else {
                                // A code other than 00 resets the spinner and loading and hands
                                // the code and message to restResponseHandling; the list stays as
                                // it was.
                                resetRefreshing();
                                loading = true;
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                            }


                        } catch (Exception e) {
                            // JSON, date and number failures end here with the generic Connection
                            // Error dialog.
                            e.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }

                    }

                    @Override
                    public void onFailure(WLFailResponse response) {
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure: nothing is sent, and the generic dialog and reset apply.
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The answer extra is copied into the static FraudProtectionSdk.fraudAnswer, where the
        // next loadTransactionHistoryMF call reads it at its start.
        if (data != null) {
            FraudProtectionSdk.fraudAnswer = data.getStringExtra("answer");
        }

        // The answer extra above is stored for any result that carries
        // data, before the request code is checked. Only a successful result with requestCode 2
        // reruns the account history load, and the step-up data is cleared after that call has
        // already captured its fraud values.
        if(resultCode==Activity.RESULT_OK && requestCode==2){
            // The rerun requests the page in pageCounter and appends it to mItems, which the
            // fraud-flagged reply left unchanged.
            loadTransactionHistoryMF();
            FraudProtectionSdk.INSTANCE.clearFraudStepupData();
        } else {
            Log.d("onActivityResult","requestCode"+requestCode);

        }
    }
}
