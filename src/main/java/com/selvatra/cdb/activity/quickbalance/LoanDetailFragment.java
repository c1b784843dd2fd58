/*
 * Shows one account's transaction history in a swipe-to-refresh list. The rows are either built
 * from fixed entries in the quick-balance-only cases or fetched page by page from the server.
 * onCreateView picks a loader from the build's app state, the app mode, the account type and the
 * history type ID. The REST loaders go through Messaging with loopj response handlers, and the MF
 * loaders go through the WL client's authorised resource requests. Each network loader appends
 * DateHeader and AccountHistory rows to mItems, adding a header whenever the date changes, and
 * stores the page count so the scroll listener can ask for the next page. The loading flag,
 * pageCounter, loadedPage and the two date flags are shared by the scroll listener, onRefresh and
 * the loaders.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.text.DateFormat;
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
 * Must be created through newInstance, because onCreate reads its three arguments from
 * getArguments() without a null check. The views are looked up in onCreateView, so the loaders,
 * onRefresh and ifEmptyHistory only work once that method has inflated the layout. A fraud flag in
 * an MF reply hands over to Security.fraudStepup, and a successful result with request code 2
 * reaching onActivityResult runs the MF current-date loader again.
 */
public class LoanDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "LoanDetailFragment";

    private final CustomDialog customDialog = new CustomDialog();

    /**
     * Bundle keys under which newInstance stores the arguments and onCreate reads them back. Both
     * sides must use the same key for each of the three objects, or onCreate gets null and the
     * first use in onCreateView throws.
     */
    public static String TAG_HISTORY_TYPE_OBJECT = "HISTORY_TYPE";
    public static String TAG_BANK_ACCOUNT_OBJECT = "BANK_ACCOUNT";
    public static String TAG_ACCOUNT_SUMMARY_OBJECT = "ACCOUNT_SUMMARY";
    /**
     * Host activity, captured in onCreateView before any loader is called. The MF loaders,
     * resetRefreshing, msg and kickOutUser post their UI work through it with runOnUiThread, so it
     * must be set before any of them runs.
     */
    private Activity activity;

    /**
     * Created in onCreateView after the first loader call. The network result handlers call
     * notifyDataSetChanged on it, so they rely on running after it has been assigned further down
     * that method.
     */
    private AccountHistoryAdapter adapter;
    private WLClient client;


    /**
     * Page number sent with the next request. onRefresh sets it to 1, and the scroll listener sets
     * it to loadedPage + 1 and steps it back by one when that page is past totalPage.
     */
    int pageCounter = 1;

    /**
     * The last page number that loaded successfully. Scroll paging requests the page after it.
     */
    int loadedPage = 1;

    private RecyclerView rv;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ProgressBar progressBar;
    /**
     * Scroll metrics are read from the layout manager on each downward scroll. totalPage holds the
     * page count from the last successful response; it stays 0 until a reply arrives, so scroll
     * paging requests nothing before the first page has loaded.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, totalPage;

    /**
     * Its child count, item count and first visible position decide when the scroll listener asks
     * for another page.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Shown by ifEmptyHistory when mItems is empty, hidden when rows exist and at the start of
     * each network refresh.
     */
    TextView tvEmptyHistory;
    /**
     * Whether another page may be requested
     */
    private boolean loading = true;
    /**
     * Rows in display order: DateHeader and AccountHistory objects. The mock-up loaders replace
     * the whole list, which happens before the adapter is built; after that the code only changes
     * it in place with addAll and clear, each followed by notifyDataSetChanged.
     */
    List<RecyclerGroupListItem> mItems;
    /**
     * Item count recorded by the scroll listener just before it asks for another page.
     */
    int listSize;
    /**
     * Flag to check each transaction date
     */
    String currentDateFlag = null;
    /**
     * Plays the same role as currentDateFlag, but for the online history loaders, REST and MF
     * alike. Each flag holds the day text of the last header added and survives between pages, so
     * a page that starts on that same day adds no second header. onRefresh sets both back to null
     * before reloading page 1.
     */
    String currentDateFlagOnline = null;
    /**
     * Arguments passed through newInstance
     */
    private HistoryType historyType;
    /**
     * Its account type ID chooses the mock-up list in the quick-balance-only cases, and some of
     * those entries include its account number.
     */
    private BankAccount bankAccount;
    /**
     * Written by getRequestStatus from the header of the latest MF reply and read by both MF
     * loaders right after. The two loaders share these fields, so each reply overwrites the values
     * of the one before.
     */
    private String resultCode, resultMessage;
    /**
     * Its account type ("41", "29" or "462489") chooses which network loaders run, and its account
     * type and number go into the request bodies.
     */
    AccountSummary accountSummary;
    private View view = null;


    /**
     * No-argument constructor used when the framework recreates the fragment; the arguments come
     * only from the Bundle that newInstance attaches.
     */
    public LoanDetailFragment() {
    }

    /**
     * Packs the three parcelable arguments into a Bundle under the TAG keys and attaches it as the
     * fragment's arguments, where the framework keeps them across recreation. onCreate reads them
     * back in the same form.
     */
    public static LoanDetailFragment newInstance(HistoryType historyType, BankAccount bankAccount, AccountSummary accountSummary) {

        LoanDetailFragment fragment = new LoanDetailFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable(TAG_HISTORY_TYPE_OBJECT, historyType);
        bundle.putParcelable(TAG_BANK_ACCOUNT_OBJECT, bankAccount);
        bundle.putParcelable(TAG_ACCOUNT_SUMMARY_OBJECT, accountSummary);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, that is when the fragment was not built by newInstance, args is null
        // and the next line throws NullPointerException.
        Bundle args = getArguments();

        historyType = args.getParcelable(TAG_HISTORY_TYPE_OBJECT);
        bankAccount = args.getParcelable(TAG_BANK_ACCOUNT_OBJECT);
        accountSummary = args.getParcelable(TAG_ACCOUNT_SUMMARY_OBJECT);

    }

    /**
     * Inflates the list layout, loads the first data for the chosen account and history type, then
     * attaches the adapter and, in full-access mode, the paging scroll listener. The loaders are
     * started before the adapter exists. The mock-up ones finish here and replace mItems, while
     * the network ones fill it later from their callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        view = inflater.inflate(R.layout.fragment_account_history, container, false);

        // progressBar is the paging indicator shown by the scroll listener; first loads and
        // refreshes show the swipe spinner instead.
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);
        activity = getActivity();
        rv = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        tvEmptyHistory = (TextView) view.findViewById(R.id.tvEmptyHistory);
        // Gives the network loaders an empty list to append to; the mock-up loaders below replace
        // it again.
        mItems = new ArrayList<>();

        // Server data is used only when the build's app state is MF or RESTFUL. Any other state
        // goes to the else branch, which makes the same mock-up choice as the quick-balance-only
        // mode.
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) )
        {
            // The mode is read from GlobalVariable on each call. A mode other than the two cases
            // below loads nothing, so the list stays empty and gets no scroll listener.
            switch (GlobalVariable.getInstance().getAppMode(getContext())) {
                case "FULL_ACCESS_MODE_TAG":
                    // Types "41" and "29" are handled alike: history type "01" loads the
                    // current-date history and "02" the online history, each through MF or REST
                    // according to the app state.
                    if (accountSummary.getAccountType().equals("41")) {
                        if (historyType.getTypeID().equals("01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            }
                        }
                        if (historyType.getTypeID().equals("02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            }
                        }
                    }
                    if (accountSummary.getAccountType().equals("29")) {
                        if (historyType.getTypeID().equals("01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            }
                        }
                        if (historyType.getTypeID().equals("02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            }
                        }
                    } if (accountSummary.getAccountType().equals("462489")) {
                        // Type "462489" uses the IDs "C01" and "C02". "C01" only loads in the
                        // RESTFUL state, so in the MF state it starts no request and the list
                        // stays empty.
                        if (historyType.getTypeID().equals("C01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            }
                        }
                        if (historyType.getTypeID().equals("C02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            }
                        }
                    }
                    break;
                // Quick-balance-only mode loads nothing from the server. Account type IDs "01" and
                // "02" pick current-account or saving-account data by history type, while "03" and
                // "04" load one list each whatever the history type is.
                case "QB_ONLY_MODE_TAG":
                    //quick balance only mode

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
            }
        }
        else
        {
            //quick balance only mode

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
        }



        // Built after the loaders above, so it is given the list the mock-up loaders assigned. The
        // network loaders add to that same list object later.
        adapter = new AccountHistoryAdapter(mItems, getContext());
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // Scroll paging is wired only in full-access mode with the RESTFUL or MF app state. The
        // quick-balance-only lists are complete once built.
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) &&
                GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG")
                || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG")){
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls (positive dy) can ask for more data.
                    if (dy > 0) {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        // loading acts as a lock. It is cleared here before the request starts and
                        // set back by the result and error paths of the loaders, so further scroll
                        // events cannot ask for the same page while one is in flight.
                        if (loading) {
                            // The end is reached when the first visible position plus the visible
                            // count meets the item count. With 20 items, 6 on screen and the first
                            // visible at 14, 6 + 14 = 20 >= 20 asks for the next page.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                                loading = false;
                                progressBar.setVisibility(View.VISIBLE);
                                listSize = mItems.size();
                                // The next page follows the last page that loaded, not the last
                                // one requested, so after a failed page the next scroll asks for
                                // that same page again.
                                pageCounter = loadedPage + 1;

                                // With totalPage 3 and loadedPage 2, pageCounter becomes 3 and 3
                                // >= 3 loads it. After page 3 has loaded, the next attempt gives
                                // 4, which is past totalPage and goes to the else branch.
                                if (totalPage >= pageCounter) {

                                    // Account types "41", "29" and "462489" load further pages here.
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
                                            }
                                            else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadTransactionHistoryMF();
                                            }
                                        }

                                        if (historyType.getTypeID().equals("02")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadOnlineTransactionHistory();
                                            }
                                            else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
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
                                            }
                                            else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadOnlineTransactionHistoryMF();
                                            }
                                        }
                                    }
                                } else {
                                    // Undoes the increment so pageCounter matches loadedPage
                                    // again. loading stays false on this branch, so scroll paging
                                    // stays off until a later load, such as a refresh, sets it
                                    // back.
                                    pageCounter--;
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
        // The listener is set in every mode; onRefresh itself stops and disables the layout in the
        // quick-balance-only cases.
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }




/** Start :

 Mock up data for display when QB only mode
 */
    private void loadMockUpDataToday() {

        // Builds five entries dated today, with no DateHeader rows, into a new list that replaces
        // mItems.
        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        // SimpleDateFormat without a locale uses the device default; this pattern gives day, month
        // and year as numbers separated by spaces.
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = formatDate.format(todayDate);


        AccountHistory item1 = new AccountHistory(dateString , "01:00", "pay apartement", "Kiara Jalil 01010", "CREDIT", "5 000.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
        mItems.add(item1);

        AccountHistory item2 = new AccountHistory(dateString , "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "1 341.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
        mItems.add(item2);

        AccountHistory item3 = new AccountHistory(dateString , "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "12.50", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
        mItems.add(item3);

        AccountHistory item4 = new AccountHistory(dateString , "03:00", "Move from sallary accont", "Salary July", "CREDIT", "241.50", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
        mItems.add(item4);

        AccountHistory item5 = new AccountHistory(dateString , "04:00", "deposit to your account", "enjoyy", "CREDIT", "123 000.50", "RM", "7029155386", "Ali bin Abu", "05", "SCAN AND PAY");
        mItems.add(item5);

    }

    /**
     * Builds five days of entries going back from today. Each pass adds a DateHeader for the day
     * and five entries, then moves the calendar back one day, giving 5 × (1 + 5) = 30 rows in a
     * new list that replaces mItems.
     */
    private void loadMockUpDataOnline() {

        mItems = new ArrayList<>();

        //get current date time with Calendar()
        Calendar cal = Calendar.getInstance();
        Date todayDate = cal.getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");

        for (int i = 0; i < 5; i++) {

            String dateString = formatDate.format(todayDate);

            DateHeader dateHeader = new DateHeader(todayDate);
            mItems.add(dateHeader);

            AccountHistory item1 = new AccountHistory(dateString , "01:00", "pay apartement", "Kiara Jalil z01010", "CREDIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(item1);

            AccountHistory item2 = new AccountHistory(dateString , "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "11 223.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
            mItems.add(item2);

            AccountHistory item3 = new AccountHistory(dateString , "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "100.15", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
            mItems.add(item3);

            AccountHistory item4 = new AccountHistory(dateString , "03:00", "Move from sallary accont", "Salary July", "CREDIT", "10.30", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
            mItems.add(item4);

            AccountHistory item5 = new AccountHistory(dateString , "04:00", "deposit to your account", "enjoyy", "CREDIT", "90 000.50", "RM", "7029155386", "Ali bin Abu", "05", "SCAN AND PAY");
            mItems.add(item5);

            // move back by one day
            cal.add(Calendar.DATE, -1);
            // The date is read back from the calendar after the step, so the next pass formats the
            // day before and its header and entries share one date.
            todayDate = cal.getTime();
        }
    }

    /**
     * Same shape as loadMockUpDataOnline but with seven entries per day, so the five passes give 5
     * × (1 + 7) = 40 rows in a new list.
     */
    private void loadMockUpDataDebit() {
        mItems = new ArrayList<>();

        //get current date time with Calendar()
        Calendar cal = Calendar.getInstance();
        Date todayDate = cal.getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");

        for (int i = 0; i < 5; i++) {

            String dateString = formatDate.format(todayDate);

            DateHeader dateHeader = new DateHeader(todayDate);
            mItems.add(dateHeader);

            AccountHistory item1 = new AccountHistory(dateString , "01:00", "pay apartement", "Kiara Jalil z01010", "CREDIT", "1 000.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(item1);

            AccountHistory item2 = new AccountHistory(dateString , "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "20.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
            mItems.add(item2);

            AccountHistory item3 = new AccountHistory(dateString , "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "1 000.00", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
            mItems.add(item3);

            AccountHistory item4 = new AccountHistory(dateString , "03:00", "Move from sallary accont", "Salary July", "CREDIT", "3500.50", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
            mItems.add(item4);

            AccountHistory item5 = new AccountHistory(dateString , "04:00", "deposit to your account", "enjoyy", "CREDIT", "129 000.50", "RM", "7029155386", "Ali bin Abu", "05", "SCAN AND PAY");
            mItems.add(item5);

            AccountHistory item6 = new AccountHistory(dateString , "05:00", "Payment Debit Pay wave : ******* Mc Donalds Mont Kiara", "enjoyy", "DEBIT", "16.50", "RM", "7029155386", "Ali bin Abu", "05", "SCAN AND PAY");
            mItems.add(item6);

            AccountHistory item7 = new AccountHistory(dateString , "06:00", "Payment Debit : ******* AEON Big Mont Kiara", "enjoyy", "DEBIT", "50.50", "RM", "7029155386", "Ali bin Abu", "05", "SCAN AND PAY");
            mItems.add(item7);

            // move back by one day
            cal.add(Calendar.DATE, -1);
            todayDate = cal.getTime();
        }
    }


    /**
     * Builds the fixed current-account list used for history type "01". Each group starts with a
     * DateHeader parsed from the same day text that is then passed to the entries below it, so the
     * header and its entries name the same day. The new list replaces mItems, so this must run
     * before the adapter is created.
     */
    private void loadMockUpCurrentAccountDebit() {

        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = "";

        // parse declares ParseException, hence the try. A failure part way through keeps the rows
        // added so far in mItems.
        try {

            dateString = "01 10 2017";
                DateHeader dateHeader1 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader1);

            AccountHistory item1 = new AccountHistory(dateString , "06:00", "Payment to TNB Ritze", "5454:220225000000", "DEBIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(item1);

            dateString = "30 09 2017";
                DateHeader dateHeader2 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader2);


            AccountHistory item2 = new AccountHistory(dateString , "10:00", "Payment to boost topup", "", "DEBIT", "15.00", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(item2);

            // Some entries embed the account number of bankAccount, so this needs the bankAccount
            // argument that onCreate sets.
            AccountHistory item3 = new AccountHistory(dateString , "11:00", "Own Account Transfer", "To "+bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "Budget for fishing trip", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item3);

            dateString = "25 09 2017";
                DateHeader dateHeader3 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader3);

            AccountHistory item4 = new AccountHistory(dateString, "10:24", "Own Account Transfer", "To "+bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item4);

            AccountHistory item5 = new AccountHistory(dateString, "13:00", "Third Party Transfer", "To Sara Baggins", "DEBIT", "1000.00", "RM", "791000030636", "Team building training funds", "02", "THIRD PARTY TRANSFER");
            mItems.add(item5);

            dateString = "22 09 2017";
                DateHeader dateHeader4 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader4);


            AccountHistory item6 = new AccountHistory(dateString , "17:55", "Interbank Transfer", "MEPS FUNDS TRANSFER", "DEBIT", "1000.00", "RM", "To Amir Hakim 10000000001", "RENT UNIT 1 B-01-1", "02", "I-REMITTANCE (IBFT)");
            mItems.add(item6);

            AccountHistory item7 = new AccountHistory(dateString, "13:00", "Own Account Transfer", "20170927EA *ORIGIN.COM ", "DEBIT", "150.00", "RM", "EA *ORIGIN.C HELP.EA SGD69.90", "", "02", "POS DEBIT");
            mItems.add(item7);

            dateString = "21 09 2017";
                DateHeader dateHeader5 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader5);

            AccountHistory item8 = new AccountHistory(dateString , "18:24", "20170925PSS KM2.95 PENCHALA LI PETALIN", "25/09/2017 5542 ", "DEBIT", "67.00", "RM", "791000030636", "PSS KM2.95 P PETALIN", "02", "POS DEBIT");
            mItems.add(item8);

            dateString = "18 09 2017";
                DateHeader dateHeader6 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader6);


            AccountHistory item9 = new AccountHistory(dateString , "18:23", "TimeDotCom SHAH AL", "20170918TimeDotCom SHAH AL", "DEBIT", "5040.00", "RM", "", "18/09/2017 4814", "02", "POS DEBIT");
            mItems.add(item9);

            dateString = "17 09 2017";
                DateHeader dateHeader7 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader7);


            AccountHistory item10 = new AccountHistory(dateString , "11:50", "", "", "DEBIT", "100.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(item10);

            dateString = "15 09 2017";
                DateHeader dateHeader8 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader8);


            AccountHistory item11 = new AccountHistory(dateString , "23:59", "", "", "CREDIT", "0.65", "RM", "", "", "02", "CREDIT INTEREST");
            mItems.add(item11);

            AccountHistory item12 = new AccountHistory(dateString , "09:13", "Own Account Transfer", "From [ENTER ACOCUNT NAME]", "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item12);

        } catch (Exception e) {

        }
    }

    /**
     * Shorter current-account list for history type "02", built the same way: a new list replaces
     * mItems, and each header is parsed from the day text used by its entries.
     */
    private void loadMockUpCurrentAccountOnline() {

        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = "";

        try {

            dateString = "01 10 2017";
            DateHeader dateHeader1 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader1);

            AccountHistory item1 = new AccountHistory(dateString , "06:00", "Payment to TNB Ritze", "5454:220225000000", "DEBIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(item1);

            dateString = "30 09 2017";
            DateHeader dateHeader2 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader2);


            AccountHistory item2 = new AccountHistory(dateString , "10:00", "Payment to boost topup", "", "DEBIT", "15.00", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(item2);

            AccountHistory item3 = new AccountHistory(dateString , "11:00", "Own Account Transfer", "To "+bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "Budget for fishing trip", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item3);

            dateString = "25 09 2017";
            DateHeader dateHeader3 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader3);

            AccountHistory item4 = new AccountHistory(dateString, "10:24", "Own Account Transfer", "To "+bankAccount.getAccountNo(), "DEBIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item4);

            AccountHistory item5 = new AccountHistory(dateString, "13:00", "Third Party Transfer", "To Sara Baggins", "DEBIT", "1000.00", "RM", "791000030636", "Team building training funds", "02", "THIRD PARTY TRANSFER");
            mItems.add(item5);

            dateString = "22 09 2017";
            DateHeader dateHeader4 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader4);


            AccountHistory item6 = new AccountHistory(dateString , "17:55", "Interbank Transfer", "MEPS FUNDS TRANSFER", "DEBIT", "1000.00", "RM", "To Amir Hakim 10000000001", "RENT UNIT 1 B-01-1", "02", "I-REMITTANCE (IBFT)");
            mItems.add(item6);

            AccountHistory item12 = new AccountHistory("15 09 2017", "09:13", "Own Account Transfer", "From "+bankAccount.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item12);

        } catch (Exception e) {

        }
    }

    /**
     * Fixed saving-account list for history type "01", built with the same header-then-entries
     * pattern. Several entries embed the account number of bankAccount.
     */
    private void loadMockUpSavingAccountDebit() {

        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = "";

        try {

            dateString = "01 10 2017";

            DateHeader dateHeader1 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader1);

            AccountHistory item1 = new AccountHistory(dateString, "09:13", "Own Account Transfer", "From "+bankAccount.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item1);

            dateString = "30 09 2017";

            DateHeader dateHeader2 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader2);

            AccountHistory item2 = new AccountHistory(dateString , "11:50", "", "", "DEBIT", "50.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(item2);

            AccountHistory item3 = new AccountHistory(dateString , "12:34", "", "", "DEBIT", "100.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(item3);

            dateString = "27 09 2017";

            DateHeader dateHeader3 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader3);

            AccountHistory item4 = new AccountHistory(dateString , "21:13", "IBG CREDIT", "To Michael Laudrup", "DEBIT", "200.00", "RM", "Jersey Swansea", "", "02", "IBG INTERBANK TRANSFER");
            mItems.add(item4);

            dateString = "25 09 2017";

            DateHeader dateHeader4 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader4);


            AccountHistory item5 = new AccountHistory(dateString , "23:59", "", "", "CREDIT", "2.10", "RM", "", "", "02", "CREDIT INTEREST");
            mItems.add(item5);

            AccountHistory item6 = new AccountHistory(dateString, "09:21", "Own Account Transfer", "From "+bankAccount.getAccountNo(), "CREDIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item6);


            dateString = "17 09 2017";

            DateHeader dateHeader5 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader5);

            AccountHistory item7 = new AccountHistory(dateString , "11:50", "", "", "DEBIT", "50.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(item7);


            dateString = "16 09 2017";

            DateHeader dateHeader6 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader6);

            AccountHistory item8 = new AccountHistory(dateString , "21:32", "Third Party Transfer", "To Jane Doe", "DEBIT", "750.00", "RM", "791000030639", "Family Trip", "02", "THIRD PARTY TRANSFER");
            mItems.add(item8);


            dateString = "15 09 2017";

            DateHeader dateHeader7 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader7);

            AccountHistory item9 = new AccountHistory(dateString , "10:00", "Lazada Purchase Chopper", "SKU 1902483921", "DEBIT", "69.90", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(item9);


        } catch (Exception e) {

        }
    }

    /**
     * Shorter saving-account list for history type "02", with the same pattern and the same
     * dependence on bankAccount.
     */
    private void loadMockUpSavingAccountOnline() {

        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = "";

        try {

            dateString = "01 10 2017";

            DateHeader dateHeader1 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader1);

            AccountHistory item1 = new AccountHistory(dateString, "09:13", "Own Account Transfer", "From "+bankAccount.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item1);


            dateString = "27 09 2017";

            DateHeader dateHeader2 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader2);

            AccountHistory item2 = new AccountHistory(dateString , "21:13", "IBG CREDIT", "To Michael Laudrup", "DEBIT", "200.00", "RM", "Jersey Swansea", "", "02", "IBG INTERBANK TRANSFER");
            mItems.add(item2);


            dateString = "25 09 2017";

            DateHeader dateHeader3 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader3);


            AccountHistory item3 = new AccountHistory(dateString, "09:21", "Own Account Transfer", "From "+bankAccount.getAccountNo(), "CREDIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(item3);

            dateString = "16 09 2017";

            DateHeader dateHeader4 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader4);

            AccountHistory item4 = new AccountHistory(dateString, "21:32", "Third Party Transfer", "To Jane Doe", "DEBIT", "750.00", "RM", "791000030639", "Family Trip", "02", "THIRD PARTY TRANSFER");
            mItems.add(item4);


            dateString = "15 09 2017";

            DateHeader dateHeader5 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader5);

            AccountHistory item5 = new AccountHistory(dateString , "10:00", "Lazada Purchase Chopper", "SKU 1902483921", "DEBIT", "69.90", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(item5);


        } catch (Exception e) {

        }
    }

    /**
     * List used for account type ID "03" whatever the history type. Each group is a DateHeader
     * followed by its entries, all in a new list that replaces mItems.
     */
    private void loadMockUpCreditCardAccount() {

        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = "";

        try {

            dateString = "15 09 2017";

            DateHeader dateHeader1 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader1);

            AccountHistory item1 = new AccountHistory(dateString, "17:00", "TOUCH'N GO AUTO RELOAD K.LUMPUR", "", "DEBIT", "102.12", "RM", "", "", "02", "TOUCH AND GO RELOAD");
            mItems.add(item1);

            dateString = "17 09 2017";

            DateHeader dateHeader2 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader2);


            AccountHistory item2 = new AccountHistory(dateString , "11:50", "CELCOM 30", "", "CREDIT", "30.10", "RM", "", "", "02", "MOBILE TOPUP");
            mItems.add(item2);

            dateString = "16 09 2017";

            DateHeader dateHeader3 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader3);


            AccountHistory item3 = new AccountHistory(dateString , "23:32", "Cash Rebate", "", "CREDIT", "5.10", "RM", "", "", "02", "CASH REBATE");
            mItems.add(item3);

            dateString = "15 09 2017";

            DateHeader dateHeader4 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader4);


            AccountHistory item4 = new AccountHistory(dateString, "17:00", "TOUCH'N GO AUTO RELOAD K.LUMPUR", "", "DEBIT", "102.12", "RM", "", "", "02", "TOUCH AND GO RELOAD");
            mItems.add(item4);


        } catch (Exception e) {

        }
    }

    /**
     * List used for account type ID "04" whatever the history type, with one entry per header in a
     * new list that replaces mItems.
     */
    private void loadMockUpLoanAccount() {

        mItems = new ArrayList<>();

        Date todayDate = Calendar.getInstance().getTime();
        DateFormat formatDate = new SimpleDateFormat("dd MM yyyy");
        String dateString = "";

        try {

            dateString = "25 09 2017";

            DateHeader dateHeader1 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader1);

            AccountHistory item1 = new AccountHistory(dateString, "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(item1);

            dateString = "25 08 2017";

            DateHeader dateHeader2 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader2);


            AccountHistory item2 = new AccountHistory(dateString , "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(item2);

            dateString = "25 07 2017";

            DateHeader dateHeader3 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader3);


            AccountHistory item3 = new AccountHistory(dateString , "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(item3);

            dateString = "15 09 2017";

            DateHeader dateHeader4 = new DateHeader(formatDate.parse(dateString));
            mItems.add(dateHeader4);


            AccountHistory item4 = new AccountHistory("25 06 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(item4);


        } catch (Exception e) {

        }
    }


    // LogCat maximum length
    static final int LOG_MAX_SIZE = 4000;


    /**
     * Writes message to Logcat in pieces of at most LOG_MAX_SIZE characters, recursing on the
     * rest; each call first logs a marker line under its own tag. A 9000-character message gives
     * chunks of 4000, 4000 and 1000, each after a marker. An empty message logs one empty entry,
     * and a null one throws at length().
     */
    public static void longLog(String message) {
        Log.d("RESPONSE DETAIL", "longLog: ");
        // Split messages longer than LOG_MAX_SIZE into several log entries
        if (message.length() > LOG_MAX_SIZE) {
            Log.d("", message.substring(0, LOG_MAX_SIZE));
            longLog(message.substring(LOG_MAX_SIZE));
        } else {
            Log.d("", message);
        }
    }


    /**
     * Loads the account transaction history through Messaging
     */
    public void loadTransactionHistory() {

        // Start swipe
        swipeRefreshLayout.setRefreshing(true);

        // The request asks for page pageCounter with the "currentDate" filter and the account type
        // and number from accountSummary. quickBalanceKey starts as the session pre-key and is
        // replaced below by an OTP key when the session state is 0 or 2.
        try {
            String username = SessionManager.getInstance(getContext()).getCurrentUsername();
            String pageNumber = String.valueOf(pageCounter);
            String deviceIP = GlobalVariable.getInstance().getLocalIpAddress(true);
            String quickBalanceKey = SessionManager.getInstance(getContext()).getSessPreKey();
            String accountType = accountSummary.getAccountType();
            String transactionDateFilter = "currentDate";
            String accountNumber = accountSummary.getAccountNumber();
            String deviceId;
            String quickBalanceKey2 = null;
            String state = null;

            // A failure while reading the session is reported, but the request is still sent
            try {
                //for otp state
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    // In state 0, the OTP session key becomes the main key, the pre-key moves to
                    // quickBalanceKey2 and state "3" is sent. In any state other than 0 or 2, the
                    // main key stays the pre-key and state is null.
                    quickBalanceKey = SessionManager.getInstance(getContext()).getSessOTP();
                    quickBalanceKey2 = SessionManager.getInstance(getContext()).getSessPreKey();
                    state = "3";
                }

                //for qb state
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    // State 2 sends the quick-balance OTP key with state "4", and quickBalanceKey2
                    // stays null.
                    quickBalanceKey = SessionManager.getInstance(getContext()).getQBSessOTP();
                    state = "4";
                }

                deviceId = SessionManager.getInstance(getContext()).getDeviceId();
            } catch (Exception e) {
                CustomDialog.getInstance().hideOverlay();
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loading = true;
                // deviceId must be definitely assigned before it is passed below, so the failure
                // path sets it to null.
                deviceId = null;
            }

            // Send the request
            Messaging.getInstance().getTransactionHistory(getContext(), username, pageNumber, accountType, transactionDateFilter, accountNumber, deviceIP, deviceId, quickBalanceKey, quickBalanceKey2, state, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        // Convert response to string before performing iteration.
                        JSONObject responseData = new JSONObject(response.toString());

                        // Get header response
                        String responseCode = responseData.getJSONObject("headerResponse").getString("responseCode");
                        String responseMessage = responseData.getJSONObject("headerResponse").getString("responseMessage");

                        // Check response
                        if (responseCode.equalsIgnoreCase("00")) {

                            // Get data from body response
                            JSONObject bodyResponse = responseData.getJSONObject("bodyResponse");
                            // totalPageNumber is kept as text for QuickBalanceData and parsed into
                            // totalPage further down. A non-numeric value throws there, after this
                            // page's rows have been shown, and the catch below resets the flags
                            // without advancing loadedPage.
                            String totalPageNumber = bodyResponse.getString("totalPageNumber");
                            JSONArray transactionList = bodyResponse.getJSONArray("transactionList");

                            // This page's rows are built in a separate list first, so a parse
                            // failure on any transaction adds none of them to mItems.
                            List<RecyclerGroupListItem> localList = new ArrayList<>();

                            // Build the list items
                            for (int i = 0; i < transactionList.length(); i++) {

                                JSONObject obj = transactionList.getJSONObject(i);

                                String transactionDate = obj.getString("transactionDate");
                                String transactionDescription = obj.getString("transactionDescription");
                                String transactionDebitAmount = obj.getString("transactionDebitAmount");
                                String transactionCreditAmount = obj.getString("transactionCreditAmount");
                                String trs;
                                String amount;

                                /** parse transaction time */
                                Date transTime = null;
                                String transTimeString = transactionDate;
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:SSS");
                                transTime = outputFormat.parse(transTimeString);

                                /** get transaction date */
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                                // Formatting the parsed time splits it into the day text
                                // (day/month/year) used for grouping and the hour:minute text
                                // shown on the row.
                                String date = sdf.format(transTime);
                                String time = sdfTime.format(transTime);

                                // Credit when a credit amount is present, otherwise debit
                                if (transactionCreditAmount == null || transactionCreditAmount.equals("") || transactionCreditAmount.equals("-")) {
                                    // A credit amount that is null, empty or "-" marks a debit. A
                                    // row carrying both amounts is shown as a credit.
                                    trs = "debit";
                                    // Keeps only digits and dots, so "1,234.50-" becomes
                                    // "1234.50". The sign is dropped, and trs carries the
                                    // direction instead.
                                    amount = transactionDebitAmount.replaceAll("[^0-9.]", "");
                                } else {
                                    trs = "credit";
                                    amount = transactionCreditAmount.replaceAll("[^0-9.]", "");
                                }

                                String dateInString = sdf.format(transTime);
                                // Formatting and then parsing the day text drops the time of day,
                                // so the header gets midnight of the transaction's day.
                                Date date1 = sdf.parse(dateInString);

                                /** Flag to set the label of each date */
                                if (currentDateFlag == null) {
                                    // Only the very first row since the last reset sets the flag
                                    // here. The flag then equals date, so the else branch below
                                    // adds the row. For days D1, D1, D2 this gives header D1, row,
                                    // row, header D2, row.
                                    currentDateFlag = date;
                                    localList.add(new DateHeader(date1));
                                }

                                // A new day opens a new group: the header goes in first, then the
                                // row, so each header sits directly above the rows of its day.
                                // Because the flag outlives the page, a page that starts on the
                                // previous page's last day continues that group without a new
                                // header.
                                if (!currentDateFlag.equals(date)) {
                                    currentDateFlag = date;
                                    localList.add(new DateHeader(date1));
                                    localList.add(new AccountHistory(date, time, "", "", "", amount, "RM", "", "", "", transactionDescription, trs));
                                } else {
                                    localList.add(new AccountHistory(date, time, "", "", "", amount, "RM", "", "", "", transactionDescription, trs));
                                }
                            }

                            // Appends after the earlier pages; onRefresh clears the list before
                            // reloading page 1.
                            mItems.addAll(localList);
                            adapter.notifyDataSetChanged();

                            // Set on QuickBalanceData object
                            QuickBalanceData.getInstance().setTransactionHistoryList(localList);
                            // QuickBalanceData receives only this page's rows, not the whole list.
                            QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                            totalPage = Integer.parseInt(totalPageNumber);
                            // loadedPage advances only on a "00" response whose page count parses.
                            // The scroll listener builds the next page number from it.
                            loadedPage = pageCounter;

                            // Runs after the rows are added, so the empty text reflects the list
                            // with this page included.
                            ifEmptyHistory();

                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            // Setting loading back to true re-arms the scroll listener; the error
                            // paths below do the same.
                            loading = true;

                        } else {
                            // A code other than "00" shows the server's responseMessage, and
                            // loadedPage and totalPage keep their earlier values.
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error", responseMessage);
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                    } catch (Exception e) {
                        // A JSON or date parse failure stops the spinners and re-arms paging
                        // without showing an alert.
                        swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        loading = true;
                    }
                }

                // The three onFailure overloads cover an error body that is a JSON object, a JSON
                // array or plain text. Each shows the same generic alert and resets the same
                // state.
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
            // Catches errors thrown while the request is being prepared, for example from
            // accountSummary or the session. No alert is shown.
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            loading = true;
        }
    }

    /**
     * Loads the online transaction history through Messaging
     */
    public void loadOnlineTransactionHistory() {

        // Start swipe
        swipeRefreshLayout.setRefreshing(true);

        // Same flow as loadTransactionHistory, but for the online history: the filter is
        // "last2Month", no account type is sent, and rows come from onlineTransactionList, with
        // their days tracked in currentDateFlagOnline.
        try {

            String username = SessionManager.getInstance(getContext()).getCurrentUsername();
            String pageNumber = String.valueOf(pageCounter);
            String deviceIP = GlobalVariable.getInstance().getLocalIpAddress(true);
            String quickBalanceKey = SessionManager.getInstance(getContext()).getSessPreKey();
            String accountType = accountSummary.getAccountType();
            String accountNumber = accountSummary.getAccountNumber();
            String transactionDateFilter = "last2Month";
            String deviceId;
            String quickBalanceKey2 = null;
            String state = null;

            // A failure while reading the session is reported, but the request is still sent
            try {
                //for otp state
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    // Same key and state choice as the current-date loader: state 0 sends the OTP
                    // key with the pre-key as the second key, and state 2 sends the quick-balance
                    // OTP key.
                    quickBalanceKey = SessionManager.getInstance(getContext()).getSessOTP();
                    quickBalanceKey2 = SessionManager.getInstance(getContext()).getSessPreKey();
                    state = "3";
                }

                //for qb state
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    quickBalanceKey = SessionManager.getInstance(getContext()).getQBSessOTP();
                    state = "4";
                }

                deviceId = SessionManager.getInstance(getContext()).getDeviceId();
            } catch (Exception e) {
                CustomDialog.getInstance().hideOverlay();
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                loading = true;
                // Needed for definite assignment before the call below; the request is still sent
                // with a null device ID.
                deviceId = null;
            }

            // Send the request
            Messaging.getInstance().getOnlineTransactionHistory(getContext(), username, pageNumber, transactionDateFilter, accountNumber, deviceIP, deviceId, quickBalanceKey, quickBalanceKey2, state, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {

                        // Convert response to string before performing iteration.
                        JSONObject responseData = new JSONObject(response.toString());

                        String responseCode = responseData.getJSONObject("headerResponse").getString("responseCode");
                        String responseMessage = responseData.getJSONObject("headerResponse").getString("responseMessage");

                        // check response
                        if (responseCode.equalsIgnoreCase("00")) {

                            // totalPageNumber is handled as in the current-date loader: stored as
                            // text and parsed into totalPage after the rows are shown.
                            JSONObject bodyResponse = responseData.getJSONObject("bodyResponse");
                            String totalPageNumber = bodyResponse.getString("totalPageNumber");
                            JSONArray onlineTransactionList = bodyResponse.getJSONArray("onlineTransactionList");

                            List<RecyclerGroupListItem> localList = new ArrayList<>();

                            for (int i = 0; i < onlineTransactionList.length(); i++) {

                                JSONObject obj = onlineTransactionList.getJSONObject(i);

                                String transactionDate = obj.getString("transactionDate");
                                String transactionDescription = obj.getString("transactionDescription");
                                // Each of these keys must be present in every row. org.json
                                // getString throws JSONException for a missing key, and the catch
                                // below then drops the whole page.
                                String billAccNumber = obj.getString("billAccNumber");
                                String fromAccount = obj.getString("fromAccount");
                                String toAccount = obj.getString("toAccount");
                                String status = obj.getString("status");
                                String amount = obj.getString("amount");
                                String tempStr = amount;
                                // The amount text is currency and value separated by whitespace,
                                // so "RM 150.00" gives specieCurr "RM" and amountCurr "150.00". A
                                // value without whitespace has no second element, and the
                                // resulting exception drops the page through the catch below.
                                String[] arrSplit = tempStr.split("\\s+");
                                String amountCurr = arrSplit[1];
                                String specieCurr = arrSplit[0];
                                String serviceCodeResponse = obj.getString("serviceCode");

                                // Unknown service codes are shown as received
                                String type = serviceCodeResponse;
                                // Four service codes are turned into readable labels for the row's
                                // type text.
                                switch (serviceCodeResponse) {
                                    case "BFUNOWN":
                                        type = "Own Account Transfer";
                                        break;
                                    case "BFUNORA":
                                        type = "Third Party Transfer";
                                        break;
                                    case "BFUNOER":
                                        type = "Interbank Transfer";
                                        break;
                                    case "BBILLOPEN":
                                        type = "Bill Payment Transfer";
                                        break;
                                    default:
                                }

                                Date transTime = null;
                                String transTimeString = transactionDate;
                                // Online dates come as day, English month abbreviation, year and
                                // 24-hour time with seconds. Locale.ENGLISH lets the month parse
                                // on any device locale.
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

                                transTime = outputFormat.parse(transTimeString);

                                // The display formatter has no locale, so the month name shown
                                // follows the device default. It also does the format-and-parse
                                // step that drops the time of day for the header.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                                String date = sdf.format(transTime);
                                String time = sdfTime.format(transTime);
                                String dateInString = sdf.format(transTime);
                                Date date1 = sdf.parse(dateInString);

                                /**
                                 * Flag to set the label of each date */
                                if (currentDateFlagOnline == null) {
                                    // Same grouping as the current-date loader, but with its own
                                    // flag, so the online and current-date histories never share
                                    // header state.
                                    currentDateFlagOnline = date;
                                    localList.add(new DateHeader(date1));
                                }

                                if (!currentDateFlagOnline.equals(date)) {
                                    currentDateFlagOnline = date;
                                    localList.add(new DateHeader(date1));
                                    localList.add(new AccountHistory(date, time, transactionDescription, status, "", amountCurr, specieCurr, "", "", "", type, ""));
                                } else {
                                    localList.add(new AccountHistory(date, time, transactionDescription, status, "", amountCurr, specieCurr, "", "", "", type, ""));
                                }
                            }
                            // Appends this page after the earlier ones, as in the current-date
                            // loader.
                            mItems.addAll(localList);
                            adapter.notifyDataSetChanged();

                            // Set on QuickBalanceData object
                            QuickBalanceData.getInstance().setTransactionHistoryList(localList);
                            QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                            // Paging bookkeeping as in the current-date loader; totalPage and
                            // loadedPage are shared with it.
                            totalPage = Integer.parseInt(totalPageNumber);
                            loadedPage = pageCounter;

                            ifEmptyHistory();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            progressBar.setVisibility(View.GONE);
                            loading = true;

                        } else {
                            // A code other than "00" shows the server's message and leaves the
                            // paging fields unchanged.
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error", responseMessage);
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                    } catch (Exception e) {
                        // Parse failures, including a short amount, stop the spinners and re-arm
                        // paging without an alert.
                        swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        loading = true;
                    }
                }

                // Each transport failure shows the generic alert and resets the spinners and the
                // loading flag.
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
            // Errors while preparing the request end quietly, with the same reset.
            e.printStackTrace();
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            loading = true;
        }
    }

    /**
     * Fetches one page of the current-date history through the WL client. It obtains an access
     * token, posts the request body to the transactionHistory adapter path, parses the reply in
     * the listener and posts list changes to the UI thread. The fraud question and answer are read
     * when the call starts and sent with the body.
     */
    public void loadTransactionHistoryMF() {

        // Init ResponseHeader
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        // Obtain encrypted question and answer
        String FFencryptedQuestionAnswer = responseHeader.getFraudEncryptedQuestion();
        // The answer is read once from a static field, so the request carries the value as it
        // stood when this call began. The answer.error branch below compares against this copy.
        String FFanswer = FraudProtectionSdk.fraudAnswer;

        // Initialize request
        RestClientAdapter.getInstance(activity);

        // Obtain access token
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                // From here on the code runs inside WL listener callbacks, so view changes go
                // through resetRefreshing, msg or activity.runOnUiThread.
                Log.d("TOKEN", "Received access token");

                // State (3:otp | 4:quick balance)
                String state = null;

                // Check state
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    // Only session states 0 and 2 set a state; any other state sends null.
                    state = "3";
                }
                // State quick balance
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    state = "4";
                }

                // body
                JSONObject body = Request.getInstance().getTransactionHistory(getContext(),String.valueOf(pageCounter), accountSummary.getAccountType(), "currentDate",
                        accountSummary.getAccountNumber(), state, FFencryptedQuestionAnswer, FFanswer);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBAccountEnquiry/transactionHistory");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                // Initialize POST
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);


                // The body goes out as a POST. The listener handles both a reply and a transport
                // failure.
                request.send(body, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse response) {

                        // Any exception while reading the reply, including a missing header, body
                        // or row key, ends in the catch at the bottom with the generic connection
                        // alert.
                        try {
                            // Only the response status goes through longLog; the body holds
                            // account data.
                            longLog("RESPONSE HISTORY" + response.getStatus());

                            // Convert response to JSON object
                            String responseString = response.getResponseJSON().toString();
                            JSONObject res = new JSONObject(responseString);

                            // Get request status
                            getRequestStatus(res);

                            // Convert header response
                            JSONObject headRes = res.getJSONObject("headerResponse");

                            // Bind header response data
                            responseHeader.bindData(headRes);

                            // The fraud flag is checked before resultCode. In the step-up branch
                            // the spinner, the overlay and the loading flag are reset before the
                            // step-up starts.
                            if (responseHeader.getFraud()) {
                                CustomDialog.getInstance().hideOverlay();
                                resetRefreshing();
                                loading = true;
                                Security.fraudStepup(activity);
                            } else {

                                // resultCode was stored by getRequestStatus above. It must run
                                // first, since resultCode is null until a reply has been read.
                                if (resultCode.equalsIgnoreCase("00")) {

                                    // Get data from body response
                                    JSONObject bodyResponse = res.getJSONObject("bodyResponse");
                                    // As in the REST loader, a non-numeric page count throws
                                    // further down, after the rows have been handed to the UI
                                    // thread.
                                    String totalPageNumber = bodyResponse.getString("totalPageNumber");
                                    JSONArray transactionList = bodyResponse.getJSONArray("transactionList");

                                    // Rows are collected here off the UI thread, and only the
                                    // finished list is handed to the UI thread.
                                    List<RecyclerGroupListItem> localList = new ArrayList<>();

                                    // Build the list items
                                    for (int i = 0; i < transactionList.length(); i++) {

                                        JSONObject obj = transactionList.getJSONObject(i);

                                        String transactionDate = obj.getString("transactionDate");
                                        String transactionDescription = obj.getString("transactionDescription");
                                        String transactionDebitAmount = obj.getString("transactionDebitAmount");
                                        String transactionCreditAmount = obj.getString("transactionCreditAmount");
                                        String transactionReference = obj.getString("transactionReference");

                                        String trs;
                                        String amount;

                                        Date transTime = null;
                                        String transTimeString = transactionDate;
                                        // MF dates use slashes and seconds. The parsed time is
                                        // only used to derive the day text for grouping.
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

                                        /* entries are grouped under their transaction's date */
                                        String date = new SimpleDateFormat("dd/MM/yyyy").format(inputFormat.parse(transTimeString));


                                        // Credit when a credit amount is present, otherwise debit
                                        if (transactionCreditAmount == null || transactionCreditAmount.equals("") || transactionCreditAmount.equals("-")) {
                                            // Same credit and debit choice as the REST loader: a
                                            // null, empty or "-" credit amount means a debit, and
                                            // the amount keeps only its digits and dots.
                                            trs = "debit";
                                            amount = transactionDebitAmount.replaceAll("[^0-9.]", "");
                                        } else {
                                            trs = "credit";
                                            amount = transactionCreditAmount.replaceAll("[^0-9.]", "");
                                        }

                                        // transactionDate is passed in the time position of each
                                        // row.
                                        String dateInString = date;
                                        // The header date is parsed back from the day text, so it
                                        // is midnight of that day.
                                        Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(dateInString);

                                        /** Flag to set the label of each date */
                                        if (currentDateFlag == null) {
                                            // Shares currentDateFlag with the REST current-date
                                            // loader, so grouping across pages works the same in
                                            // both app states.
                                            currentDateFlag = date;
                                            localList.add(new DateHeader(date1));
                                        }

                                        if (!currentDateFlag.equals(date)) {
                                            currentDateFlag = date;
                                            localList.add(new DateHeader(date1));
                                            localList.add(new AccountHistory(date, transactionDate, "", "", "", amount, "RM", "", transactionReference, "", transactionDescription, trs));
                                        } else {
                                            localList.add(new AccountHistory(date, transactionDate, "", "", "", amount, "RM", "", transactionReference, "", transactionDescription, trs));
                                        }
                                    }

                                    // The items, the adapter notification and the empty check
                                    // are posted to the UI thread.

                                    // Set data to adapter
                                    activity.runOnUiThread(() -> {
                                        // mItems is changed only on the UI thread in this path,
                                        // where the scroll listener and onRefresh also read and
                                        // clear it.
                                        mItems.addAll(localList);
                                        adapter.notifyDataSetChanged();
                                        ifEmptyHistory();
                                    });

                                    // Set on QuickBalanceData object
                                    QuickBalanceData.getInstance().setTransactionHistoryList(localList);
                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                    // Updated here in the listener, as in the REST loader, so the
                                    // scroll listener's next page number comes from this reply.
                                    totalPage = Integer.parseInt(totalPageNumber);
                                    loadedPage = pageCounter;

                                    // Stops both indicators through the UI thread; loading is set
                                    // directly because resetRefreshing does not touch it.
                                    resetRefreshing();
                                    CustomDialog.getInstance().hideOverlay();
                                    loading = true;
                                } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")
                                        && !Objects.equals(FFanswer, FraudProtectionSdk.fraudAnswer)) {
                                    // An "answer.error" code sends the whole request again, with
                                    // the question and answer read at that new call, when the
                                    // stored answer differs from the one just sent; otherwise it
                                    // is handled as an error below.
                                    loadTransactionHistoryMF();
                                } else {
                                    // Other error codes show the server's message, then pass the
                                    // code and message to RestUtils.restResponseHandling.
                                    msg(resultMessage);
                                    resetRefreshing();
                                    loading = true;
                                    RestUtils.getInstance().restResponseHandling(activity, resultCode, resultMessage);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // msg(null) shows the generic connection-error alert.
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse response) {
                        // The POST failed in transport; same reset as the parse-failure path.
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse response) {
                // No access token was obtained, so no request was sent; the user sees the generic
                // connection alert.
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        });
    }

    /**
     * Stops the refresh and hides the paging progress bar. Posted to the UI thread because it is
     * called from the WL listeners.
     */
    private void resetRefreshing() {
        // Only the two indicators are reset here; callers set loading and hide the overlay
        // themselves.
        activity.runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Copies responseCode and responseMessage from the reply header into the shared fields read by
     * both MF loaders. A missing headerResponse or key throws JSONException into the caller's
     * catch.
     */
    private void getRequestStatus(JSONObject res) throws JSONException {
        resultCode = res.getJSONObject("headerResponse").getString("responseCode");
        resultMessage = res.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Shows an error alert on the UI thread: the given text under "Error", or for null the generic
     * failure text under a connection-error title. It is called from WL listener callbacks, hence
     * the posting.
     */
    private void msg(String msg) {
        activity.runOnUiThread(() -> {
            if (msg != null) {
                CustomDialog.restfulLoadAlert(activity, "Error", msg);
            } else {
                CustomDialog.restfulLoadAlert(activity, "Connection Error", "Failed to load data..");
            }
        });
    }


    /**
     * Swipe-to-refresh handler. In the quick-balance-only cases it stops and disables the layout,
     * so the gesture cannot start again. Otherwise it resets paging and date grouping, empties the
     * list and reloads page 1 with the same choice of loader as onCreateView.
     */
    @Override
    public void onRefresh() {

        if (!getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) && !getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            //if quick balance only mode
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        } else {
            /**
             * Default text for empty history is turn off
             */
            tvEmptyHistory.setVisibility(View.GONE);

            if (GlobalVariable.getInstance().getAppMode(getContext()).equals("QB_ONLY_MODE_TAG")) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            } else {
                // Resetting both date flags makes the first row of page 1 add a fresh header.
                // Without the reset, a reload whose first day matched the old last day would start
                // with no header.
                pageCounter = 1;
                currentDateFlag = null;
                currentDateFlagOnline = null;

                // Cleared in place and notified at once, so the list stays empty while the request
                // is out.
                mItems.clear();
                adapter.notifyDataSetChanged();

                // As in the scroll listener, only account types "41", "29" and "462489" reload. For
                // other types nothing is loaded after the clear.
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
                            // Type "462489" with "C01" has no MF loader, so in the MF state the
                            // spinner is simply stopped and the list stays empty.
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
        }


    }

    /**
     * Touches views, so it must run on the UI thread; the MF loaders call it inside their posted
     * runnables, after the rows are added. Type ID "01" gets the no-history text, and any other ID
     * gets the no-online-history text.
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
     * Removes the current user through SessionManager on the UI thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(() -> SessionManager.getInstance(activity).deleteCurrentUserFromDB(activity));
    }


    /**
     * Online-history counterpart of loadTransactionHistoryMF. It takes the same token, POST and
     * parse steps against the onlineTransactionHistory path with the "last2Month" filter, sets the
     * WL login timeout to 30000 first, and sends no fraud question or answer. Its reply handling
     * has no fraud or answer.error branch.
     */
    public void loadOnlineTransactionHistoryMF() {


        // Initialize request
        RestClientAdapter.getInstance(activity);

        // Set timeout
        WLAuthorizationManager.getInstance().setLoginTimeout(30000);

        // Obtain access token
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received access token");

                activity.runOnUiThread(() -> {});

                // State (3:otp | 4:quick balance)
                String state = null;

                // Check state
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    // Same state mapping as the other MF loader: session state 0 sends "3", state
                    // 2 sends "4", and any other sends null.
                    state = "3";
                }
                // State quick balance
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    state = "4";
                }

                // body
                JSONObject body = Request.getInstance().getOnlineTransactionHistory(getContext(), String.valueOf(pageCounter),"last2Month", accountSummary.getAccountNumber(),
                        state);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBAccountEnquiry/onlineTransactionHistory");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                // Initialize POST
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);


                // The body is posted, and the reply and transport failure are handled in the
                // listener below.
                request.send(body, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse response) {

                        try {
                            Log.d("RESPONSE HISTORY", "[" + response.getStatus() + "]");

                            // Convert response to JSON object
                            String responseString = response.getResponseJSON().toString();
                            JSONObject res = new JSONObject(responseString);

                            // Get request status
                            getRequestStatus(res);


                            // No fraud check here: any code other than "00" goes straight to
                            // RestUtils after the indicators are reset.
                            if (resultCode.equalsIgnoreCase("00")) {

                                // Get data from body response
                                JSONObject bodyResponse = res.getJSONObject("bodyResponse");
                                String totalPageNumber = bodyResponse.getString("totalPageNumber");
                                JSONArray onlineTransactionList = bodyResponse.getJSONArray("onlineTransactionList");

                                // Rows are collected off the UI thread, as in the other MF loader.
                                List<RecyclerGroupListItem> localList = new ArrayList<>();
                                // Build the list items
                                for (int i = 0; i < onlineTransactionList.length(); i++) {

                                    JSONObject obj = onlineTransactionList.getJSONObject(i);

                                    String transactionDate = obj.getString("transactionDate");
                                    String transactionDescription = obj.getString("transactionDescription");
                                    String fromAccount = obj.getString("fromAccount");
                                    String toAccount = obj.getString("toAccount");
                                    String status = obj.getString("status");
                                    String transactionAmount = obj.getString("amount");
                                    // Both reference keys must be present; the display reference
                                    // is the one placed on the row.
                                    String transactionRef = obj.getString("transactionReferenceDisplay");
                                    String transactionRef2 = obj.getString("transactionReference");
                                    String serviceCodeResponse = obj.getString("serviceCode");

                                    String serviceCode = "";
                                    switch (serviceCodeResponse) {
                                        case "BFUNOWN":
                                            serviceCode = "";
                                            break;
                                        case "BFUNORA":
                                            serviceCode = "";
                                            break;
                                        case "BFUNOER":
                                            serviceCode = "";
                                            break;
                                        case "BBILLOPEN":
                                            serviceCode = "";
                                            break;
                                        default:
                                    }

                                    Date transTime = null;
                                    String transTimeString = transactionDate;
                                    // Same date format as the REST online loader; Locale.ENGLISH
                                    // lets the month abbreviation parse on any device locale.
                                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

                                    transTime = outputFormat.parse(transTimeString);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
                                    // Day text from the default-locale formatter, reparsed so the
                                    // header gets midnight of that day.
                                    String dateInString = sdf.format(transTime);
                                    String time = sdfTime.format(transTime);
                                    Date date1 = sdf.parse(dateInString);

                                    /** Flag to set the label of each date */
                                    if (currentDateFlagOnline == null) {
                                        // Keyed on the day text with the shared online flag, so
                                        // REST and MF online loads group the same way across
                                        // pages.
                                        currentDateFlagOnline = dateInString;
                                        localList.add(new DateHeader(date1));
                                    }

                                    if (!currentDateFlagOnline.equals(dateInString)) {
                                        currentDateFlagOnline = dateInString;
                                        localList.add(new DateHeader(date1));
                                        // Unlike the REST online loader, the amount text is passed
                                        // as received, without splitting off the currency.
                                        localList.add(new AccountHistory(dateInString, time, transactionRef, status, "", transactionAmount, "", "", toAccount, "", transactionDescription, ""));
                                    } else {
                                        localList.add(new AccountHistory(dateInString, time, transactionRef, status, "", transactionAmount, "", "", toAccount, "", transactionDescription, ""));
                                    }
                                }

                                // Set data to adapter
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        mItems.addAll(localList);
                                        adapter.notifyDataSetChanged();
                                        ifEmptyHistory();
                                    }
                                });

                                // Set on QuickBalanceData object
                                QuickBalanceData.getInstance().setTransactionHistoryList(localList);
                                QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                // Paging bookkeeping shared with the other loaders, done in the
                                // listener before the indicators are reset.
                                totalPage = Integer.parseInt(totalPageNumber);
                                loadedPage = pageCounter;

                                resetRefreshing();
                                CustomDialog.getInstance().hideOverlay();
                                loading = true;
                            } else {
                                // loading is re-armed so a later scroll can try again; loadedPage
                                // is unchanged, so the same page is requested.
                                resetRefreshing();
                                loading = true;
                                RestUtils.getInstance().restResponseHandling(activity, resultCode, resultMessage);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse response) {
                        // Transport failure of the POST; shows the generic alert and resets the
                        // indicators and the flag.
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse response) {
                // No access token was obtained, so nothing was sent.
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        });
    }

    /**
     * Handles the result of the fraud step-up screen.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result that carries data stores its "answer" extra as the fraud answer, even when
        // the step-up did not return RESULT_OK. Only request code 2 with RESULT_OK reruns
        // loadTransactionHistoryMF, and it does so with pageCounter as it stands. That loader
        // reads the question and answer as soon as it is entered, before clearFraudStepupData runs
        // on the next line, so the request still carries them.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Set answer
            FraudProtectionSdk.fraudAnswer = data.getStringExtra("answer");
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            loadTransactionHistoryMF();
            FraudProtectionSdk.INSTANCE.clearFraudStepupData();
        } else {
            Log.d("onActivityResult", "requestCode" + requestCode);
        }
    }
}
