/*
 * Shows one account's transaction history as a RecyclerView of DateHeader and AccountHistory rows
 * held in mItems, the list the adapter is built from. onCreateView picks the source from the
 * app_state string and the app mode. It uses either hard-coded sample lists chosen by the
 * BankAccount type id, or server pages chosen by the AccountSummary type and the HistoryType id.
 * Server pages come over REST through Messaging, or as MobileFirst resource requests sent after an
 * access token. Each successful page is appended, records loadedPage and totalPage, and carries
 * its last header date forward. Scroll paging and swipe refresh reuse the same dispatch, and the
 * loading flag lets only one scroll-triggered page request start at a time.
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

public class CardDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    public static final String TAG = CardDetailFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, which writes the three Parcelables, and onCreate, which
     * reads them back; changing one side alone makes onCreate read null for that object.
     */
    public static String TAG_HISTORY_TYPE_OBJECT = "HISTORY_TYPE";
    public static String TAG_BANK_ACCOUNT_OBJECT = "BANK_ACCOUNT";
    public static String TAG_ACCOUNT_SUMMARY_OBJECT = "ACCOUNT_SUMMARY";
    private final CustomDialog customDialog = new CustomDialog();
    private WLClient client;

    /**
     * Its type id picks the list: "01" and "02" for the sample data and for account types "41" and
     * "29", "C01" and "C02" for account type "462489". ifEmptyHistory also reads it to choose the
     * empty-list text.
     */
    private HistoryType historyType;
    /**
     * Read only on the sample-data paths: its account type id, "01" to "04", picks the sample
     * list, and several sample rows embed its account number, so it must be non-null there.
     */
    private BankAccount ba;
    /**
     * Read on the server paths: getAccountType picks which loader runs, and every server request
     * sends getAccountNumber as the account to query.
     */
    AccountSummary as;


    private RecyclerView rv;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AccountHistoryAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Rows the adapter displays, a mix of DateHeader and AccountHistory items. The sample loaders
     * replace this reference before the adapter is built from it; after that the code only changes
     * the list in place, with addAll on each loaded page and clear on refresh, each followed by
     * notifyDataSetChanged.
     */
    List<RecyclerGroupListItem> mItems;
    int listSize;
    /**
     * Page number sent with the next server request. It starts at 1, is set back to 1 by
     * onRefresh, and the scroll listener sets it to loadedPage + 1 before asking for a further
     * page.
     */
    int pageCounter = 1;

    /**
     * The last page number that loaded successfully. Scroll paging requests the page after it.
     */
    int loadedPage = 1;

    /**
     * Page count from the last successful response's totalPageNumber. It stays 0 until a page
     * loads, so a scroll before then finds totalPage >= pageCounter false and requests nothing.
     */
    int totalPage;
    /**
     * Date string (dd/MM/yyyy) of the last DateHeader added by the transaction-history parsers;
     * null means the next row starts a new group. It survives across pages, so a page whose first
     * row is on the same day as the previous page's last row gets no second header. onRefresh sets
     * it back to null.
     */
    String currentDateFlag=null;
    /**
     * Same role as currentDateFlag for the two online-history parsers, holding dates as dd MMM
     * yyyy strings; onRefresh clears it too.
     */
    String currentDateFlagOnline = null;
    TextView tvEmptyHistory;
    LinearLayoutManager mLayoutManager;
    /**
     * Host activity captured in onCreateView. The MobileFirst callbacks use it for runOnUiThread,
     * the alert dialogs, RestUtils and the fraud step-up.
     */
    private Activity activity;

    private View view = null;
    /**
     * Response message and code of the last MobileFirst reply, written by getRequestStatus; the
     * listener branches that run after that call read them. The REST loaders use local variables
     * with the same names instead.
     */
    private String rm;
    private String rc;
    /**
     * true when the scroll listener may start a page load. The listener sets it false as it starts
     * one, and each success, error and exception path of the four server loaders sets it back to
     * true.
     */
    private boolean loading = true;
    /**
     * Scratch values the scroll listener refills from mLayoutManager on each downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * onCreate reads these arguments without a null check, so the fragment has to be created
     * through this method. Because the objects travel as fragment arguments, they come back in
     * onCreate also when the system recreates the fragment.
     */
    public static CardDetailFragment newInstance(HistoryType historyType,BankAccount bankAccount,AccountSummary mAcSummary) {
        CardDetailFragment fragment = new CardDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAG_HISTORY_TYPE_OBJECT, historyType);
        args.putParcelable(TAG_BANK_ACCOUNT_OBJECT, bankAccount);
        args.putParcelable(TAG_ACCOUNT_SUMMARY_OBJECT,mAcSummary);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs text in pieces of at most 4000 characters, recursing on the remainder. A 9500-character
     * string logs pieces of 4000, 4000 and 1500 characters, and since each call logs the "longLog"
     * marker first, that marker appears three times. A null argument throws on length().
     */
    public static void longLog(String str) {

        Log.d("RESPONSE DETAIL", "longLog: ");
        if (str.length() > 4000) {
            Log.d("", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.d("", str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for a fragment not built through newInstance, and the next line
        // would then throw.
        Bundle intent = getArguments();
        historyType = intent.getParcelable(TAG_HISTORY_TYPE_OBJECT);
        ba  = intent.getParcelable(TAG_BANK_ACCOUNT_OBJECT);
        as = intent.getParcelable(TAG_ACCOUNT_SUMMARY_OBJECT);

    }



    /**
     * Inflates the layout, starts the first load, then builds the adapter over mItems and, in
     * full-access mode on a server app state, attaches the scroll pager. The load calls come
     * before the adapter line because the sample loaders replace mItems; the server loaders only
     * touch the adapter inside their response callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_history, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);
        activity = getActivity();
        rv = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        tvEmptyHistory = (TextView)view.findViewById(R.id.tvEmptyHistory);
        mItems = new ArrayList<>();

        // Only the REST and MobileFirst app states go through the app-mode switch; any other
        // app_state falls to the else branch, which shows sample data.
        if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
            // The switch has no default: a mode other than these two strings loads nothing here
            // and leaves mItems empty.
            switch (GlobalVariable.getInstance().getAppMode(getContext())) {
                // Quick-balance-only mode shows sample data even on a server app state. Account
                // type ids "01" and "02" choose by history type "01" or "02"; ids "03" and "04"
                // have one list each, whatever the history type.
                case "QB_ONLY_MODE_TAG":
                    if(this.ba.getAccountTypeId().equals("01")){
                        if(this.historyType.getTypeID().equals("01")){
                            loadMockUpCurrentAccountDebit();
                        }
                        if(this.historyType.getTypeID().equals("02")){
                            loadMockUpCurrentAccountOnline();
                        }
                    }
                    if(this.ba.getAccountTypeId().equals("02")){
                        if(this.historyType.getTypeID().equals("01")){
                            loadMockUpSavingAccountDebit();
                        }
                        if(this.historyType.getTypeID().equals("02")){
                            loadMockUpSavingAccountOnline();
                        }
                    }
                    if(this.ba.getAccountTypeId().equals("03")){
                        loadMockUpCreditCardAccount();
                    }
                    if(this.ba.getAccountTypeId().equals("04")){
                        loadMockUpLoanAccount();
                    }
                    break;
                // Full-access mode requests page pageCounter, 1 at this point, from the server.
                // Account types "41" and "29" take history types "01" and "02"; the REST app state
                // uses the Messaging loaders and the MobileFirst state the MF ones.
                case "FULL_ACCESS_MODE_TAG":
                    if(this.as.getAccountType().equals("41")){
                        if(this.historyType.getTypeID().equals("01")){
                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                loadTransactionHistory();
                            }else{
                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                    loadTransactionHistoryMF();
                                }
                            }
                        }
                        if(this.historyType.getTypeID().equals("02")){
                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                loadOnlineTransactionHistory();
                            }else{
                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                    loadOnlineTransactionHistoryMF();
                                }

                            }
                        }
                    }
                    if(this.as.getAccountType().equals("29")){
                        if(this.historyType.getTypeID().equals("01")){
                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            }else{
                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                    loadTransactionHistoryMF();
                                }
                            }
                        }
                        if(this.historyType.getTypeID().equals("02")){
                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            }else{
                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                    loadOnlineTransactionHistoryMF();
                                }

                            }
                        }
                    }
                    // For account type "462489" the history type ids are "C01" and "C02", not "01"
                    // and "02". "C01" loads only in app state "1". The scroll and refresh paging
                    // below load them the same way.
                    if(this.as.getAccountType().equals("462489")){
                        if(this.historyType.getTypeID().equals("C01")){
                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            }
                        }
                        if(this.historyType.getTypeID().equals("C02")){
                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            }else{
                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                    loadOnlineTransactionHistoryMF();
                                }

                            }
                        }
                    }
                    break;
            }
        }else{
            // Same sample-data choice as the quick-balance branch, used when app_state names
            // neither server state.
            if(this.ba.getAccountTypeId().equals("01")){
                if(this.historyType.getTypeID().equals("01")){
                    loadMockUpCurrentAccountDebit();
                }
                if(this.historyType.getTypeID().equals("02")){
                    loadMockUpCurrentAccountOnline();
                }
            }
            if(this.ba.getAccountTypeId().equals("02")){
                if(this.historyType.getTypeID().equals("01")){
                    loadMockUpSavingAccountDebit();
                }
                if(this.historyType.getTypeID().equals("02")){
                    loadMockUpSavingAccountOnline();
                }
            }
            if(this.ba.getAccountTypeId().equals("03")){
                loadMockUpCreditCardAccount();
            }
            if(this.ba.getAccountTypeId().equals("04")){
                loadMockUpLoanAccount();
            }
        }

        // Built after the loads so that it receives the list a sample loader has just assigned to
        // mItems.
        adapter = new AccountHistoryAdapter(mItems,getContext());
         mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // Paging is attached only in full-access mode on the REST or MobileFirst app state, the
        // same cases that load from the server; the sample lists are never paged.
        if((getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG")) ||
                (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG"))) {
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls are checked for reaching the end of the list; upward
                    // and zero scrolls do nothing.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // Fires when the last visible row is the last row: with 8 children on
                            // screen, first visible position 42 and 50 items, 8 + 42 >= 50 starts
                            // a load.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared first so that the scroll events that keep arriving while
                                // the request runs cannot start more requests; the loaders set it
                                // back to true on every outcome.
                                loading = false;
                                //Do pagination.. i.e. fetch new data
                                progressBar.setVisibility(View.VISIBLE);
                                listSize = mItems.size();

                                // Asks for the page after the last one that loaded. If a page
                                // request failed, loadedPage did not move, so the next trigger
                                // asks for that same page again.
                                pageCounter = loadedPage + 1;


                                // totalPage bounds the request: with totalPage 3 and loadedPage 3,
                                // pageCounter becomes 4, the test fails and the else branch runs
                                // instead.
                                if (totalPage >= pageCounter) {
                                    // Same account-type and history-type dispatch as the first
                                    // load in onCreateView, now with pageCounter past 1, so each
                                    // loader appends the next page.
                                    if (as.getAccountType().equals("41")) {
                                        if(historyType.getTypeID().equals("01")){
                                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                                loadTransactionHistory();
                                            }else{
                                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                                    loadTransactionHistoryMF();
                                                }
                                            }
                                        }
                                        if(historyType.getTypeID().equals("02")){
                                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                                loadOnlineTransactionHistory();
                                            }else{
                                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                                    loadOnlineTransactionHistoryMF();
                                                }
                                            }
                                        }
                                    }
                                    if (as.getAccountType().equals("29")) {
                                        if(historyType.getTypeID().equals("01")){
                                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                                loadTransactionHistory();
                                            }else{
                                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                                    loadTransactionHistoryMF();
                                                }
                                            }
                                        }
                                        if(historyType.getTypeID().equals("02")){
                                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                                loadOnlineTransactionHistory();
                                            }else{
                                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                                    loadOnlineTransactionHistoryMF();
                                                }
                                            }
                                        }
                                    }
                                    if (as.getAccountType().equals("462489")) {
                                        if(historyType.getTypeID().equals("C01")){
                                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                                loadTransactionHistory();
                                            }
                                        }
                                        if(historyType.getTypeID().equals("C02")){
                                            if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)){
                                                loadOnlineTransactionHistory();
                                            }else{
                                                if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                                                    loadOnlineTransactionHistoryMF();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Puts pageCounter back to loadedPage and hides the bar.
                                    // loading stays false, so later downward scrolls skip this
                                    // whole check until a refresh's load finishes and sets it true
                                    // again.
                                    pageCounter--;
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
            });
        }

        // Registered in every mode; onRefresh itself stops and disables the control when there is
        // no server list to reload.
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    /**
     * Builds five sample rows dated today into a fresh list, with no DateHeader, so they appear as
     * one ungrouped block.
     */
    private void loadMockUpDataToday(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        // dd MM yyyy with the default locale, the same pattern the fixed-date sample loaders use
        // for their date strings.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        AccountHistory ah = new AccountHistory(sdf.format(dt),"01:00","pay apartement","Kiara Jalil 01010","CREDIT","5 000.50","RM","7029155383","John Doe","02","THIRD PARTY TRANSFER");
        mItems.add(ah);

        ah = new AccountHistory(sdf.format(dt),"02:00","Payment Jompay ***12323232","Indah Water","DEBIT","1 341.50","RM","12323213","Indah WATER","04","BILL PAYMENT - Indah WATER");
        mItems.add(ah);

        ah = new AccountHistory(sdf.format(dt),"03:00","Pay Debt","Thanks buddy","CREDIT","12.50","RM","7029155384","Jodi Doe","03","INTERBANK - CIMB BANK");
        mItems.add(ah);

        ah = new AccountHistory(sdf.format(dt),"03:00","Move from sallary accont","Salary July","CREDIT","241.50","RM","7029155375","John Doe","01","OWN ACCOUNT TRANSFER");
        mItems.add(ah);

        ah = new AccountHistory(sdf.format(dt),"04:00","deposit to your account","enjoyy","CREDIT","123 000.50","RM","7029155386","Ali bin Abu","05","SCAN AND PAY");
        mItems.add(ah);


    }

    /**
     * Builds five days of sample rows into a fresh list, today first, each day a DateHeader
     * followed by five rows: 30 items in all.
     */
    private void loadMockUpDataOnline(){
        mItems = new ArrayList<>();

        Date dt = Calendar.getInstance().getTime();

        Calendar cal = Calendar.getInstance();


        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        for(int i=0;i<5;i++){

            DateHeader dh = new DateHeader(dt);
            mItems.add(dh);
            AccountHistory ah = new AccountHistory(sdf.format(dt),"01:00","pay apartement","Kiara Jalil z01010","CREDIT","1 241.50","RM","7029155383","John Doe","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"02:00","Payment Jompay ***12323232","Indah Water","DEBIT","11 223.50","RM","12323213","Indah WATER","04","BILL PAYMENT - Indah WATER");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"03:00","Pay Debt","Thanks buddy","CREDIT","100.15","RM","7029155384","Jodi Doe","03","INTERBANK - CIMB BANK");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"03:00","Move from sallary accont","Salary July","CREDIT","10.30","RM","7029155375","John Doe","01","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"04:00","deposit to your account","enjoyy","CREDIT","90 000.50","RM","7029155386","Ali bin Abu","05","SCAN AND PAY");
            mItems.add(ah);

            // Steps the calendar back one day per pass, so the headers run from today back over
            // five consecutive days.
            cal.add(Calendar.DATE, -1);
            dt = cal.getTime();
        }



    }

    /**
     * Like loadMockUpDataOnline but with seven rows per day: five headers plus 35 rows, 40 items.
     */
    private void loadMockUpDataDebit(){

        mItems = new ArrayList<>();

        Date dt = Calendar.getInstance().getTime();

        Calendar cal = Calendar.getInstance();


        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        for(int i=0;i<5;i++){

            DateHeader dh = new DateHeader(dt);
            mItems.add(dh);
            AccountHistory ah = new AccountHistory(sdf.format(dt),"01:00","pay apartement","Kiara Jalil z01010","CREDIT","1 000.50","RM","7029155383","John Doe","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"02:00","Payment Jompay ***12323232","Indah Water","DEBIT","20.50","RM","12323213","Indah WATER","04","BILL PAYMENT - Indah WATER");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"03:00","Pay Debt","Thanks buddy","CREDIT","1 000.00","RM","7029155384","Jodi Doe","03","INTERBANK - CIMB BANK");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"03:00","Move from sallary accont","Salary July","CREDIT","3500.50","RM","7029155375","John Doe","01","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"04:00","deposit to your account","enjoyy","CREDIT","129 000.50","RM","7029155386","Ali bin Abu","05","SCAN AND PAY");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"05:00","Payment Debit Pay wave : ******* Mc Donalds Mont Kiara","enjoyy","DEBIT","16.50","RM","7029155386","Ali bin Abu","05","SCAN AND PAY");
            mItems.add(ah);

            ah = new AccountHistory(sdf.format(dt),"06:00","Payment Debit : ******* AEON Big Mont Kiara","enjoyy","DEBIT","50.50","RM","7029155386","Ali bin Abu","05","SCAN AND PAY");
            mItems.add(ah);
            cal.add(Calendar.DATE, -1);
            dt = cal.getTime();
        }



    }

    /**
     * Replaces mItems with a fixed sample statement: date strings parsed as dd MM yyyy become
     * DateHeader items, each followed by that day's AccountHistory rows, newest group first. Some
     * rows embed ba's account number.
     */
    private void loadMockUpCurrentAccountDebit(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        try{
            // A ParseException from any header date is caught at the end of the method and
            // silently stops the list at that point, keeping the rows already added.
            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);
            AccountHistory ah = new AccountHistory("01 10 2017","06:00","Payment to TNB Ritze","5454:220225000000","DEBIT","1 241.50","RM","7029155383","John Doe","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("30 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("30 09 2017","10:00","Payment to boost topup","","DEBIT","15.00","RM","","","02","FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);
            ah = new AccountHistory("30 09 2017","11:00","Own Account Transfer","To "+this.ba.getAccountNo(),"DEBIT","150.00","RM","Budget for fishing trip","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 09 2017","10:24","Own Account Transfer","To "+this.ba.getAccountNo(),"DEBIT","150.00","RM","For groceries","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);
            ah = new AccountHistory("25 09 2017","13:00","Third Party Transfer","To Mary Roe","DEBIT","1000.00","RM","791000030636","Team building training funds","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("22 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("22 09 2017","17:55","Interbank Transfer","MEPS FUNDS TRANSFER","DEBIT","1000.00","RM","To Budi Santoso 16441874560","RENT UNIT A-01-1","02","I-REMITTANCE (IBFT)");
            mItems.add(ah);
            ah = new AccountHistory("22 09 2017","13:00","Own Account Transfer","20170927EA *ORIGIN.COM ","DEBIT","150.00","RM","EA *ORIGIN.C HELP.EA SGD69.90","","02","POS DEBIT");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("21 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("21 09 2017","18:24","20170925PSS KM2.95 PENCHALA LI PETALIN","25/09/2017 5542 ","DEBIT","67.00","RM","791000030636","PSS KM2.95 P PETALIN","02","POS DEBIT");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("18 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("18 09 2017","18:23","TimeDotCom SHAH AL","20170918TimeDotCom SHAH AL","DEBIT","5040.00","RM","","18/09/2017 4814","02","POS DEBIT");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("17 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("17 09 2017","11:50","","","DEBIT","100.00","RM","","","02","ATM WITHDRAWAL");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("15 09 2017","23:59","","","CREDIT","0.65","RM","","","02","CREDIT INTEREST");
            mItems.add(ah);
            ah = new AccountHistory("15 09 2017","09:13","Own Account Transfer","From [ENTER ACOCUNT NAME]","CREDIT","700.00","RM","For Bills","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);
        }catch (Exception e){

        }
    }
    /**
     * Sample online-history list for account type id "01": a shorter fixed set built the same way
     * as the debit list, with the same silent stop on a parse failure.
     */
    private void loadMockUpCurrentAccountOnline(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        try{

            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);
            AccountHistory ah = new AccountHistory("01 10 2017","06:00","Payment to TNB Ritze","5454:220225000000","DEBIT","1 241.50","RM","7029155383","John Doe","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("30 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("30 09 2017","10:00","Payment to boost topup","","DEBIT","15.00","RM","","","02","FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);
            ah = new AccountHistory("30 09 2017","11:00","Own Account Transfer","To "+this.ba.getAccountNo(),"DEBIT","150.00","RM","Budget for fishing trip","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 09 2017","10:24","Own Account Transfer","To "+this.ba.getAccountNo(),"DEBIT","150.00","RM","For groceries","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);
            ah = new AccountHistory("25 09 2017","13:00","Third Party Transfer","To Mary Roe","DEBIT","1000.00","RM","791000030636","Team building training funds","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("22 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("22 09 2017","17:55","Interbank Transfer","MEPS FUNDS TRANSFER","DEBIT","1000.00","RM","To Budi Santoso 16441874560","RENT UNIT A-01-1","02","I-REMITTANCE (IBFT)");
            mItems.add(ah);

            ah = new AccountHistory("15 09 2017","09:13","Own Account Transfer","From "+this.ba.getAccountNo(),"CREDIT","700.00","RM","For Bills","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);
        }catch (Exception e){

        }


    }

    /**
     * Sample list for account type id "02" with history type "01"; one group holds two withdrawal
     * rows, and a parse failure keeps the rows added so far.
     */
    private void loadMockUpSavingAccountDebit(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try{
            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);
            AccountHistory ah = new AccountHistory("01 10 2017","09:13","Own Account Transfer","From "+this.ba.getAccountNo(),"CREDIT","700.00","RM","For Bills","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("30 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("30 09 2017","11:50","","","DEBIT","50.00","RM","","","02","ATM WITHDRAWAL");
            mItems.add(ah);ah = new AccountHistory("30 09 2017","12:34","","","DEBIT","100.00","RM","","","02","ATM WITHDRAWAL");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("27 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("27 09 2017","21:13","IBG CREDIT","To Michael Laudrup","DEBIT","200.00","RM","Jersey Swansea","","02","IBG INTERBANK TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 09 2017","23:59","","","CREDIT","2.10","RM","","","02","CREDIT INTEREST");
            mItems.add(ah);
            ah = new AccountHistory("25 09 2017","09:21","Own Account Transfer","From "+this.ba.getAccountNo(),"CREDIT","150.00","RM","For groceries","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("17 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("17 09 2017","11:50","","","DEBIT","50.00","RM","","","02","ATM WITHDRAWAL");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("16 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("16 09 2017","21:32","Third Party Transfer","To Jane Doe","DEBIT","750.00","RM","791000030639","Family Trip","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("15 09 2017","10:00","Lazada Purchase Chopper","SKU 1902483921","DEBIT","69.90","RM","","","02","FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);

        }catch (Exception e){

        }

    }
    /**
     * Sample list for account type id "02" with history type "02": five dated groups of one row
     * each.
     */
    private void loadMockUpSavingAccountOnline(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try{
            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);
            AccountHistory ah = new AccountHistory("01 10 2017","09:13","Own Account Transfer","From "+this.ba.getAccountNo(),"CREDIT","700.00","RM","For Bills","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("27 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("27 09 2017","21:13","IBG CREDIT","To Michael Laudrup","DEBIT","200.00","RM","Jersey Swansea","","02","IBG INTERBANK TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 09 2017","09:21","Own Account Transfer","From "+this.ba.getAccountNo(),"CREDIT","150.00","RM","For groceries","","02","OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("16 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("16 09 2017","21:32","Third Party Transfer","To Jane Doe","DEBIT","750.00","RM","791000030639","Family Trip","02","THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);
            ah= new AccountHistory("15 09 2017","10:00","Lazada Purchase Chopper","SKU 1902483921","DEBIT","69.90","RM","","","02","FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);

        }catch (Exception e){

        }
    }

    /**
     * Sample list for account type id "03", used whatever the history type, built from parsed
     * header dates like the other fixed-date loaders.
     */
    private void loadMockUpCreditCardAccount(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try{
            DateHeader dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);
            AccountHistory ah = new AccountHistory("15 09 2017","17:00","TOUCH'N GO AUTO RELOAD K.LUMPUR","","DEBIT","102.12","RM","","","02","TOUCH AND GO RELOAD");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("17 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("17 09 2017","11:50","CELCOM 30","","CREDIT","30.10","RM","","","02","MOBILE TOPUP");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("16 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("16 09 2017","23:32","Cash Rebate","","CREDIT","5.10","RM","","","02","CASH REBATE");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("15 09 2017","17:00","TOUCH'N GO AUTO RELOAD K.LUMPUR","","DEBIT","102.12","RM","","","02","TOUCH AND GO RELOAD");
            mItems.add(ah);

        }catch (Exception e){

        }

    }

    /**
     * Sample list for account type id "04", used whatever the history type: four groups, each
     * holding one credit row of 2912.00.
     */
    private void loadMockUpLoanAccount(){
        mItems = new ArrayList<>();
        Date dt = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try{

            DateHeader dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);
            AccountHistory ah = new AccountHistory("25 09 2017","17:12","JOHN DOE","","CREDIT","2912.00","RM","","","02","000114721026523");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 08 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 08 2017","17:12","JOHN DOE","","CREDIT","2912.00","RM","","","02","000114721026523");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 07 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 07 2017","17:12","JOHN DOE","","CREDIT","2912.00","RM","","","02","000114721026523");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);
            ah = new AccountHistory("25 06 2017","17:12","JOHN DOE","","CREDIT","2912.00","RM","","","02","000114721026523");
            mItems.add(ah);
        }catch (Exception e){

        }
    }


    /**
     * Fetches page pageCounter of the account's transaction history over REST through Messaging,
     * sending "currentDate" as the date argument. A "00" reply is turned into rows, appended to
     * mItems, and updates loadedPage and totalPage. Another code, a parse error or a transport
     * failure leaves the list and counters as they were. Every path stops the refresh spinner,
     * hides the paging bar and sets loading back to true.
     */
    public void loadTransactionHistory(){
        // Turns on the pull-to-refresh spinner also for a first load or a scroll page; each
        // outcome below turns it off.
        swipeRefreshLayout.setRefreshing(true);

        try {
            String username = SessionManager.getInstance(getContext()).getCurrentUsername();
            String pageNumber = String.valueOf(pageCounter);
            String ip = GlobalVariable.getInstance().getLocalIpAddress(true);
            String preKey = SessionManager.getInstance(getContext()).getSessPreKey();
            String accountType = as.getAccountType();
            String bankAcNumber = as.getAccountNumber();

            // Credential fields depend on the session state. State 0 sends the session OTP with
            // the pre-key and OTP type "3", and state 2 sends the quick-balance OTP, no pre-key
            // and type "4". Any other state sends the pre-key as the PIN with both other fields
            // null.
            String priOtpPin = preKey;
            String priPreKey = null;
            String priOtpType = null;
            String deviceId  = null;
            try {
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    priOtpPin = SessionManager.getInstance(getContext()).getSessOTP();
                    priPreKey = SessionManager.getInstance(getContext()).getSessPreKey();
                    priOtpType = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    priOtpPin = SessionManager.getInstance(getContext()).getQBSessOTP();
                    priOtpType = "4";
                }
                deviceId = SessionManager.getInstance(getContext()).getDeviceId();
            }catch (Exception e){
                CustomDialog.getInstance().hideOverlay();
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loading = true;
            }

            Messaging messaging = Messaging.getInstance();
            messaging.getTransactionHistory(getContext(), username, pageNumber, accountType, "currentDate", bankAcNumber, ip, deviceId, priOtpPin, priPreKey, priOtpType, new JsonHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {

                        // Works on a reparsed copy of the response. A missing headerResponse,
                        // bodyResponse or any key read below throws JSONException, which lands in
                        // the catch at the end.
                        JSONObject responseJson = new JSONObject(response.toString());
                        JSONObject responses = responseJson.getJSONObject("headerResponse");
                        String rc = responses.getString("responseCode");
                        String rm = responses.getString("responseMessage");
                        // Only response code "00", in any letter case, counts as success.
                        if (rc.equalsIgnoreCase("00")) {
                            JSONObject bodyResponse = responseJson.getJSONObject("bodyResponse");
                            String totalPageNumber = bodyResponse.getString("totalPageNumber");
                            JSONArray transactionList = bodyResponse.getJSONArray("transactionList");

                            List<RecyclerGroupListItem> tmpItems  = new ArrayList<>();
                            for (int i = 0; i < transactionList.length(); i++) {
                                JSONObject jsonObject = transactionList.getJSONObject(i);
                                String transactionDate = jsonObject.getString("transactionDate");
                                String transactionDescription = jsonObject.getString("transactionDescription");
                                String transactionDebitAmount = jsonObject.getString("transactionDebitAmount");
                                String transactionCreditAmount = jsonObject.getString("transactionCreditAmount");
                                // Each transactionDate is parsed with this pattern and split into
                                // a dd/MM/yyyy date and an HH:mm time. A string that does not
                                // match throws ParseException, which drops the whole page because
                                // rows reach mItems only after the loop.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SSS");
                                Date convertedDate = sdf.parse(transactionDate);
                                SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yyyy");
                                String date = sdf_date.format(convertedDate);
                                SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
                                String timeOnly = sdf_time.format(convertedDate);
                                String type;
                                String amountOnly;
                                // A credit amount that is present and not "-" makes the row a
                                // credit; otherwise the debit amount is used. Everything but
                                // digits and dots is stripped, so "RM 1,250.00" becomes "1250.00"
                                // and any sign is dropped as well.
                                if (transactionCreditAmount != null && (!transactionCreditAmount.equals("")) && !transactionCreditAmount.equals("-")) {
                                    type = "credit";
                                    StringBuilder sb = new StringBuilder();
                                    String amtOnly = transactionCreditAmount.replaceAll("[^0-9.]","");
                                    sb.append(amtOnly);
                                    amountOnly = sb.toString();

                                } else {
                                    type = "debit";
                                    StringBuilder sb = new StringBuilder();
                                    String amtOnly = transactionDebitAmount.replaceAll("[^0-9.]","");
                                    sb.append(amtOnly);
                                    amountOnly = sb.toString();
                                }

                                //header part
                                SimpleDateFormat sdf_header = new SimpleDateFormat("dd/MM/yyyy");
                                // Reparsing the formatted date gives a Date at the start of that
                                // day for the header, with the time removed.
                                Date sdf_date_header = sdf_header.parse(date);
                                // The first row after a reset gets a header, then falls to the
                                // else branch below since the dates now match. Later rows get a
                                // new header only when the date changes: rows on day A, day A, day
                                // B give header, row, row, header, row.
                                if (currentDateFlag == null) {
                                    currentDateFlag = date;
                                    DateHeader dh = new DateHeader(sdf_date_header);
                                    tmpItems.add(dh);
                                }
                                if (!(currentDateFlag.equals(date))) {
                                    currentDateFlag = date;
                                    DateHeader dh = new DateHeader(sdf_date_header);
                                    tmpItems.add(dh);
                                    // This REST loader fills only date, time, amount, "RM",
                                    // description and the credit or debit type; the other fields
                                    // stay empty.
                                    AccountHistory ah = new AccountHistory(date, timeOnly, "", "", "",
                                            amountOnly, "RM", "", "", "", transactionDescription, type);
                                    tmpItems.add(ah);
                                } else {
                                    AccountHistory ah = new AccountHistory(date, timeOnly, "", "", "",
                                            amountOnly, "RM", "", "", "", transactionDescription, type);
                                    tmpItems.add(ah);
                                }



                            }

                            // Appends this page after the rows already shown, then has the adapter
                            // redraw the whole list.
                            mItems.addAll(tmpItems);
                            adapter.notifyDataSetChanged();

                            // Records the page number that was actually sent, so the next scroll
                            // asks for the one after it.
                            loadedPage = Integer.parseInt(pageNumber);
                            //add transaction list to list
                            QuickBalanceData.getInstance().setTransactionHistoryList(tmpItems);
                            // QuickBalanceData receives only this page's rows, not the whole list,
                            // and the total page count as the server's string.
                            QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                            // Integer.parseInt throws on a non-numeric total; that goes to the
                            // catch after the rows were already appended and loadedPage was set.
                            totalPage = Integer.parseInt(totalPageNumber);


                            // Shows or hides the empty-history label from the whole list, not from
                            // this page alone.
                            ifEmptyHistory();
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            loading = true;



                        } else {
                            // A non-"00" code shows the server's responseMessage in an error
                            // dialog; the list and page counters are left unchanged.
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error",rm);
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                    } catch (Exception e) {
                        // Malformed JSON or dates end here with no dialog: only the spinner,
                        // overlay, paging bar and loading flag are reset.
                        swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        loading = true;
                    }
                }

                // The three onFailure overloads cover error bodies parsed as a JSON object, a JSON
                // array or plain text; all three reset the UI the same way and show a generic load
                // error.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(getContext(), "Error","Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(getContext(), "Error","Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(getContext(), "Error","Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;

                }
            });
        }catch(Exception e){
            // Catches failures while building the request, such as a failing session or summary
            // read, with the same UI reset as the callbacks.
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            loading = true;
        }

    }



    /**
     * REST loader for the online-transaction list, with the same flow as loadTransactionHistory.
     * It sends "last2Month" as the date and reads onlineTransactionList, whose rows carry a
     * status, an amount with currency and a service code.
     */
    public void loadOnlineTransactionHistory(){
        swipeRefreshLayout.setRefreshing(true);
        try {

            String username = SessionManager.getInstance(getContext()).getCurrentUsername();
            String pageNumber = String.valueOf(pageCounter);
            String date = "last2Month";
            String ip = GlobalVariable.getInstance().getLocalIpAddress(true);
            String preKey = SessionManager.getInstance(getContext()).getSessPreKey();
            String accountType = as.getAccountType();
            String deviceId  = null;
            String bankAcNumber = as.getAccountNumber();

            String priOtpPin = preKey;
            String priPreKey = null;
            String priOtpType = null;

            // Same credential choice by session state as in loadTransactionHistory, and the same
            // continue-after-failure behaviour.
            try {
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    priOtpPin = SessionManager.getInstance(getContext()).getSessOTP();
                    priPreKey = SessionManager.getInstance(getContext()).getSessPreKey();
                    priOtpType = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    priOtpPin = SessionManager.getInstance(getContext()).getQBSessOTP();
                    priOtpType = "4";
                }
                deviceId = SessionManager.getInstance(getContext()).getDeviceId();
            }catch (Exception e){
                CustomDialog.getInstance().hideOverlay();
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                loading = true;
            }

            Messaging messaging = Messaging.getInstance();
            messaging.getOnlineTransactionHistory(getContext(), username, pageNumber, date, bankAcNumber, ip, deviceId, priOtpPin, priPreKey, priOtpType, new JsonHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {

                        JSONObject responseJson = new JSONObject(response.toString());
                        JSONObject responses = responseJson.getJSONObject("headerResponse");
                        String rc = responses.getString("responseCode");
                        String rm = responses.getString("responseMessage");
                        if (rc.equalsIgnoreCase("00")) {
                            JSONObject bodyResponse = responseJson.getJSONObject("bodyResponse");
                            String totalPageNumber = bodyResponse.getString("totalPageNumber");
                            JSONArray onlineTransactionList = bodyResponse.getJSONArray("onlineTransactionList");
                            List<RecyclerGroupListItem> tmpItems  = new ArrayList<>();
                            for (int i = 0; i < onlineTransactionList.length(); i++) {
                                JSONObject jsonObject = onlineTransactionList.getJSONObject(i);
                                String transactionDate = jsonObject.getString("transactionDate");
                                String transactionDescription = jsonObject.getString("transactionDescription");
                                String billAccNum = jsonObject.getString("billAccNumber");
                                String fromAcc = jsonObject.getString("fromAccount");
                                String toAcc = jsonObject.getString("toAccount");
                                String transactionStatus = jsonObject.getString("status");
                                String amountWithCurrency = jsonObject.getString("amount");
                                // amount is sent as "<currency> <amount>"
                                String[] currencyAmtArr = amountWithCurrency.split("\\s+");
                                // Splitting "RM 150.00" on whitespace gives ["RM", "150.00"]; an
                                // amount with no whitespace has no second element and throws,
                                // which drops the page in the catch.
                                String amountOnly = currencyAmtArr[1];
                                String currencyOnly = currencyAmtArr[0];
                                String serviceCode = jsonObject.getString("serviceCode");
                                String transactionType = serviceCode;
                                byte servCode = -1;
                                // Maps the service code in two steps, first to a small number and
                                // then to a label; "BFUNORA", for instance, becomes 1 and then
                                // "Third Party Transfer". An unknown code keeps servCode at -1,
                                // matches no case, and the row shows the raw service code.
                                switch(serviceCode) {
                                    case "BBILLOPEN":
                                        servCode = 3;
                                        break;
                                    case "BFUNOER":
                                        servCode = 2;
                                        break;
                                    case "BFUNORA":
                                        servCode = 1;
                                        break;
                                    case "BFUNOWN":
                                        servCode = 0;
                                        break;
                                }
                                switch(servCode) {
                                    case 0:
                                        transactionType = "Own Account Transfer";
                                        break;
                                    case 1:
                                        transactionType = "Third Party Transfer";
                                        break;
                                    case 2:
                                        transactionType = "Interbank Transfer";
                                        break;
                                    case 3:
                                        transactionType = "Bill Payment Transfer";
                                }



                                // Online dates are parsed as day, English month abbreviation, year
                                // and HH:mm:ss, then reformatted with the default locale into a dd
                                // MMM yyyy date and an HH:mm time for the row.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                                Date convertedDate = sdf.parse(transactionDate);
                                SimpleDateFormat sdf_date = new SimpleDateFormat("dd MMM yyyy");
                                String date_only = sdf_date.format(convertedDate);
                                SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
                                String timeOnly = sdf_time.format(convertedDate);


                                //header part
                                SimpleDateFormat sdf_header = new SimpleDateFormat("dd MMM yyyy");
                                Date sdf_date_header = sdf_header.parse(date_only);
                                // Header grouping as in loadTransactionHistory, keyed on
                                // currentDateFlagOnline and the dd MMM yyyy date string.
                                if (currentDateFlagOnline == null) {
                                    currentDateFlagOnline = date_only;
                                    DateHeader dh = new DateHeader(sdf_date_header);
                                    tmpItems.add(dh);
                                }
                                if (!(currentDateFlagOnline.equals(date_only))) {
                                    currentDateFlagOnline = date_only;
                                    DateHeader dh = new DateHeader(sdf_date_header);
                                    tmpItems.add(dh);
                                    // Row fields for this loader: description and status take the
                                    // third and fourth places, the amount and currency come from
                                    // the split above, and the mapped transactionType goes where
                                    // the history loader puts the description.
                                    AccountHistory ah = new AccountHistory(date_only,timeOnly,transactionDescription,transactionStatus,"",amountOnly,currencyOnly,"","","",transactionType,"");
                                    tmpItems.add(ah);
                                } else {
                                    AccountHistory ah = new AccountHistory(date_only,timeOnly,transactionDescription,transactionStatus,"",amountOnly,currencyOnly,"","","",transactionType,"");
                                    tmpItems.add(ah);
                                }
                            }

                            mItems.addAll(tmpItems);
                            adapter.notifyDataSetChanged();

                            //add transaction list to list
                            QuickBalanceData.getInstance().setTransactionHistoryList(tmpItems);
                            QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                            totalPage = Integer.parseInt(totalPageNumber);
                            // Set after totalPage here, so a non-numeric totalPageNumber leaves
                            // loadedPage unchanged, unlike in loadTransactionHistory.
                            loadedPage = Integer.parseInt(pageNumber);

                            ifEmptyHistory();

                            swipeRefreshLayout.setRefreshing(false);

                            CustomDialog.getInstance().hideOverlay();
                            progressBar.setVisibility(View.GONE);
                            loading = true;

                        } else {
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error",rm);
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                    } catch (Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        loading = true;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.restfulLoadAlert(getContext(), "Error","Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.restfulLoadAlert(getContext(), "Error","Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    super.onFailure(statusCode, headers, res, t);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.restfulLoadAlert(getContext(), "Error","Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;

                }
            });


        }catch(Exception e){
            e.printStackTrace();
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);

            progressBar.setVisibility(View.GONE);
            loading = true;
        }
    }

    /**
     * MobileFirst version of loadTransactionHistory. It obtains an access token, posts the body
     * built by Request to the transactionHistory adapter path, and parses the reply in the
     * listener. A fraud flag in the reply starts a step-up instead of showing rows, and
     * onActivityResult calls this method again with the answer. View changes are posted to the
     * activity's UI thread.
     */
    public void loadTransactionHistoryMF() {

        // The fraud question and answer are read once, at call time; the request body and the
        // "answer.error" retry test both use these captured values.
        ResponseHeader rh = ResponseHeader.Companion.getInstance();
        String encs = rh.getFraudEncryptedQuestion();
        String fraudAns = FraudProtectionSdk.fraudAnswer;

        RestClientAdapter.getInstance(activity);
        final WLAuthorizationManager authorizationManager = WLAuthorizationManager.getInstance();
        WLAccessTokenListener listener = new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                Log.d("TOKEN", "Received an access token");

                // OTP type "3" for session state 0, "4" for state 2 and null otherwise; no PIN or
                // pre-key is passed here, unlike the REST loader.
                String priOtpType = SessionManager.getInstance(getContext()).getState() == 0 ? "3" : null;
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    priOtpType = "4";
                }

                // pageCounter is read when the token arrives, not when this method was called.
                String pageNumber = String.valueOf(pageCounter);
                String date            = "currentDate";
                String accType         = as.getAccountType();
                String bankAcNumber    = as.getAccountNumber();

                // The body carries the page, account type and number, "currentDate", the OTP type
                // and the captured fraud question and answer.
                JSONObject body = Request.getInstance()
                        .getTransactionHistory(getContext(), pageNumber, accType, date, bankAcNumber, priOtpType, encs, fraudAns);
                URI uri = null;
                try {
                    uri = new URI("/adapters/bsn/IBAccountEnquiry/transactionHistory");
                    Log.d("URL_PATH", String.valueOf(uri));
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                final WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);

                // The send returns at once; every outcome arrives in this listener.
                request.send(body, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {

                            longLog("RESPONSE HISTORY"+wlResponse.getStatus());

                            String responseStr = wlResponse.getResponseJSON().toString();

                            JSONObject response = new JSONObject(responseStr);

                            // Fills the rc and rm fields from headerResponse; the branches below
                            // read rc and rm from those fields.
                            getRequestStatus(response);

                            JSONObject header = response.getJSONObject("headerResponse");

                            // Binds the header into the shared ResponseHeader, from which the
                            // fraud flag and error code tested below are read.
                            rh.bindData(header);

                            // The fraud flag is checked before the response code, so a fraud
                            // step-up takes precedence even when rc is "00". The overlay, loading
                            // and the refresh indicator are reset before the step-up starts;
                            // onActivityResult reloads when it gets the answer.
                            if (rh.getFraud()) {
                                CustomDialog.getInstance().hideOverlay();
                                resetRefreshing();
                                loading = true;
                                Security.fraudStepup(activity);

                            } else if (rc.equalsIgnoreCase("00")) {

                                JSONObject bodyResponse = response.getJSONObject("bodyResponse");

                                String totPage = bodyResponse.getString("totalPageNumber");

                                JSONArray transactionList = bodyResponse.getJSONArray("transactionList");

                                List<RecyclerGroupListItem> tmpItems  = new ArrayList<>();

                                for (int i = 0; i < transactionList.length(); i++) {

                                    JSONObject jsonObject = transactionList.getJSONObject(i);
                                    String transactionDate = jsonObject.getString("transactionDate");

                                    String transactionDescription = jsonObject.getString("transactionDescription");

                                    String transactionDebitAmount = jsonObject.getString("transactionDebitAmount");

                                    String transactionCreditAmount = jsonObject.getString("transactionCreditAmount");

                                    // transactionReference is read for every row here; a row
                                    // without it throws and drops the whole page.
                                    String transactionReference = jsonObject.getString("transactionReference");

                                    String type;

                                    String amountOnly;

                                    // History dates here include seconds and are parsed with the
                                    // English locale; a mismatch throws and drops the page.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

                                    Date convertedDate = sdf.parse(transactionDate);

                                    String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(convertedDate);

                                    // Same credit-or-debit choice and digit stripping as the REST
                                    // history loader.
                                    if (transactionCreditAmount != null && (!transactionCreditAmount.equals("")) && !transactionCreditAmount.equals("-")) {
                                        type = "credit";
                                        StringBuilder sb = new StringBuilder();
                                        String amtOnly = transactionCreditAmount.replaceAll("[^0-9.]","");
                                        sb.append(amtOnly);
                                        amountOnly = sb.toString();

                                    } else {
                                        type = "debit";
                                        StringBuilder sb = new StringBuilder();
                                        String amtOnly = transactionDebitAmount.replaceAll("[^0-9.]","");
                                        sb.append(amtOnly);
                                        amountOnly = sb.toString();
                                    }

                                    //header part
                                    SimpleDateFormat sdf_header = new SimpleDateFormat("dd/MM/yyyy");
                                    Date sdf_date_header = sdf_header.parse(currentDate);

                                    // Grouping uses the same currentDateFlag as
                                    // loadTransactionHistory, with dd/MM/yyyy date strings.
                                    if (currentDateFlag == null) {
                                        currentDateFlag = currentDate;
                                        DateHeader dh = new DateHeader(sdf_date_header);
                                        tmpItems.add(dh);
                                    }

                                    if (!(currentDateFlag.equals(currentDate))) {

                                        currentDateFlag = currentDate;

                                        DateHeader dh = new DateHeader(sdf_date_header);

                                        tmpItems.add(dh);

                                        // Unlike the REST loader, each row gets the full
                                        // transactionDate string as its time and carries
                                        // transactionReference alongside the description and type.
                                        AccountHistory ah = new AccountHistory(currentDate, transactionDate, "", "",
                                                "", amountOnly, "RM", "", transactionReference, "", transactionDescription, type);
                                        tmpItems.add(ah);

                                    } else {
                                        AccountHistory ah = new AccountHistory(currentDate, transactionDate, "", "",
                                                "", amountOnly, "RM", "", transactionReference, "", transactionDescription, type);

                                        tmpItems.add(ah);
                                    }

                                }

                                // mItems and the views are updated with runOnUiThread because
                                // the MobileFirst response listeners may be called off the main
                                // thread. mItems is appended first, so the adapter sees the new
                                // rows when notified.
                                activity.runOnUiThread(() -> {
                                    mItems.addAll(tmpItems);
                                    adapter.notifyDataSetChanged();
                                    ifEmptyHistory();
                                });

                                //add transaction list to list
                                QuickBalanceData.getInstance().setTransactionHistoryList(tmpItems);
                                // These shared values and the page counters below are set on the
                                // listener thread at once, while the rows reach mItems only when
                                // the posted runnable runs.
                                QuickBalanceData.getInstance().setTotalPageNumber(totPage);
                                // loadedPage is set before totalPage, so a non-numeric total
                                // throws into the catch after the rows were already posted.
                                loadedPage = Integer.parseInt(pageNumber);

                                totalPage = Integer.parseInt(totPage);

                                // resetRefreshing posts the spinner and bar reset to the UI
                                // thread; loading itself is set here, on the listener thread.
                                resetRefreshing();
                                CustomDialog.getInstance().hideOverlay();
                                loading = true;

                            } else if (Objects.equals(rh.getErrorCode(), "answer.error")
                                    && !Objects.equals(fraudAns, FraudProtectionSdk.fraudAnswer)) {
                                // On "answer.error" the same request is sent again if the stored
                                // answer has changed since this call read it; otherwise it is
                                // handled as an error below. loading stays false until the retry
                                // completes.
                                loadTransactionHistoryMF();

                            } else {
                                // Other codes show responseMessage through msg and also pass rc
                                // and rm to RestUtils for its own handling.
                                msg(rm);
                                resetRefreshing();
                                loading = true;
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                        } catch (Exception e) {
                            // A parse failure shows the generic connection-error dialog through
                            // msg(null).
                            e.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }

                    }

                    // The request failed after a token was obtained: generic error dialog and the
                    // same reset as above.
                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });
            }

            // The token could not be obtained, so no request is sent; the reset matches a request
            // failure.
            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        };
        // Passes a null scope; everything after this happens in the listener above.
        authorizationManager.obtainAccessToken(null, listener);
    }

    /**
     * Posts the refresh stop and hides the paging progress bar on the UI thread so it can be
     * called from the MobileFirst callbacks.
     */
    private void resetRefreshing() {
        // Both views are changed only inside the posted runnable, so the listener threads may call
        // this; the reset takes effect after this method returns.
        activity.runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Throws JSONException when headerResponse or either key is missing; both MobileFirst callers
     * call it inside a try whose catch shows the generic error.
     */
    private void getRequestStatus(JSONObject json) throws JSONException {
        JSONObject responses = json.getJSONObject("headerResponse");
        rc = responses.getString("responseCode");
        rm = responses.getString("responseMessage");
    }

    /**
     * Posts the alert to the UI thread. A null message gives the generic "Connection Error" dialog
     * used for transport and parse failures; a non-null one is shown under "Error".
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
     * Swipe refresh. In quick-balance-only mode or a non-server app_state there is nothing to
     * reload, so the spinner stops and pulling is disabled. Otherwise paging starts over: page 1,
     * no remembered header dates, the list cleared in place, then the same dispatch as the first
     * load.
     */
    @Override
    public void onRefresh() {

        if(getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            // The label is hidden first; the loader's success path calls ifEmptyHistory, which
            // shows it again if the new result is empty.
            tvEmptyHistory.setVisibility(View.GONE);
            if (GlobalVariable.getInstance().getAppMode(getContext()).equals("QB_ONLY_MODE_TAG")) {
                swipeRefreshLayout.setRefreshing(false);
                // After this the layout no longer responds to pulls.
                swipeRefreshLayout.setEnabled(false);
            } else {
                // loadedPage is not reset here; the success path sets it from the page number
                // sent, which is 1.
                pageCounter = 1;
                // Clearing both date flags makes the first row of the new page 1 start with a
                // header.
                currentDateFlag = null;
                currentDateFlagOnline = null;
                // Cleared in place and followed by notifyDataSetChanged, as every change after the
                // adapter exists is.
                mItems.clear();
                adapter.notifyDataSetChanged();
                if (this.as.getAccountType().equals("41")) {
                    if (this.historyType.getTypeID().equals("01")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadTransactionHistory();
                        } else {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                    }
                    if (this.historyType.getTypeID().equals("02")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadOnlineTransactionHistory();
                        } else {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }

                        }
                    }
                }
                if (this.as.getAccountType().equals("29")) {
                    if (this.historyType.getTypeID().equals("01")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadTransactionHistory();
                        } else {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                    }
                    if (this.historyType.getTypeID().equals("02")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadOnlineTransactionHistory();
                        } else {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }

                        }
                    }
                }
                if (this.as.getAccountType().equals("462489")) {
                    if (this.historyType.getTypeID().equals("C01")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadTransactionHistory();
                        } else {
                            // History type "C01" loads only on the REST app state; on MobileFirst
                            // the spinner just stops and the list stays empty.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    if (this.historyType.getTypeID().equals("C02")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadOnlineTransactionHistory();
                        } else {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }

                        }
                    }
                }
            }
        }else{
            // Sample-data app states have nothing to reload, so the spinner stops and pulling is
            // disabled.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }


    }

    /**
     * Shows the empty-history label when mItems holds no rows or headers. History type "01" gets
     * the transaction-history text, and every other id, "C01" included, gets the online-history
     * text.
     */
    public void ifEmptyHistory(){
        if(mItems.size() == 0){
            if(historyType.getTypeID().equals("01")){
                tvEmptyHistory.setText(R.string.lable_no_transaction_history);
            }else{
                tvEmptyHistory.setText(R.string.lable_no_transaction_online_history);
            }
            tvEmptyHistory.setVisibility(View.VISIBLE);
        }else{
            tvEmptyHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Posts removal of the current user's record through SessionManager to the UI thread.
     */
    private void kickOutUser(){

        activity.runOnUiThread(() -> {
            SessionManager sessionManager = SessionManager.getInstance(activity);
            sessionManager.deleteCurrentUserFromDB(activity);
        });
    }

    /**
     * MobileFirst loader for the online list. It sets the login timeout to 30000, obtains an
     * access token and posts the body built by Request to the onlineTransactionHistory adapter
     * path. It then parses onlineTransactionList with the same header grouping as the REST online
     * loader, and has no fraud step-up or retry branch.
     */
    public void loadOnlineTransactionHistoryMF() {

        RestClientAdapter.getInstance(activity);
        final WLAuthorizationManager authorizationManager = WLAuthorizationManager.getInstance();
        authorizationManager.setLoginTimeout(30000);
        WLAccessTokenListener listener = new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received an access token");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // Same OTP type choice by session state as in loadTransactionHistoryMF.
                String priOtpType = SessionManager.getInstance(getContext()).getState() == 0 ? "3" : null;
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    priOtpType = "4";
                }

                String pageNumber = String.valueOf(pageCounter);
                String date = "last2Month";

                URI uri = null;
                // Body: page, "last2Month", the summary's account number and the OTP type, with no
                // fraud question or answer.
                final JSONObject body = Request.getInstance()
                        .getOnlineTransactionHistory(getContext(), pageNumber, date, as.getAccountNumber(), priOtpType);


                try {

                    uri = new URI("/adapters/bsn/IBAccountEnquiry/onlineTransactionHistory");
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                final WLResourceRequest request = new WLResourceRequest(
                        uri, WLResourceRequest.POST);
                // The send returns at once; every outcome arrives in this listener.
                request.send(body, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {

                            Log.d("RESPONSE HISTORY","["+wlResponse.getStatus()+"]");

                            String responseStr = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(responseStr);
                            // Sets the rc and rm fields that the branch below and the else path
                            // read.
                            getRequestStatus(responseJson);
                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject bodyResponse = responseJson.getJSONObject("bodyResponse");
                                String totalPageNumber = bodyResponse.getString("totalPageNumber");
                                JSONArray onlineTransactionList = bodyResponse.getJSONArray("onlineTransactionList");
                                List<RecyclerGroupListItem> tmpItems  = new ArrayList<>();

                                for (int i = 0; i < onlineTransactionList.length(); i++) {
                                    JSONObject jsonObject = onlineTransactionList.getJSONObject(i);
                                    String transactionDate = jsonObject.getString("transactionDate");
                                    String transactionDescription = jsonObject.getString("transactionDescription");
                                    String fromAcc = jsonObject.getString("fromAccount");
                                    String toAcc = jsonObject.getString("toAccount");
                                    String transactionStatus = jsonObject.getString("status");
                                    String amount = jsonObject.getString("amount");
                                    String transactionReferenceDisplay = jsonObject.getString("transactionReferenceDisplay");
                                    String transactionId = jsonObject.getString("transactionReference");
                                    String serviceCode = jsonObject.getString("serviceCode");

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

                                    Date convertedDate = sdf.parse(transactionDate);
                                    SimpleDateFormat sdf_date = new SimpleDateFormat("dd MMM yyyy");
                                    String date_only = sdf_date.format(convertedDate);
                                    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
                                    String timeOnly = sdf_time.format(convertedDate);

                                    //header part
                                    SimpleDateFormat sdf_header = new SimpleDateFormat("dd MMM yyyy");
                                    Date sdf_date_header = sdf_header.parse(date_only);
                                    if (currentDateFlagOnline == null) {
                                        currentDateFlagOnline = date_only;
                                        DateHeader dh = new DateHeader(sdf_date_header);
                                        tmpItems.add(dh);
                                    }
                                    if (!(currentDateFlagOnline.equals(date_only))) {
                                        currentDateFlagOnline = date_only;
                                        DateHeader dh = new DateHeader(sdf_date_header);
                                        tmpItems.add(dh);
                                        // Unlike the REST online loader, the amount string is used
                                        // as sent, with an empty currency. The display reference,
                                        // status and toAccount fill the row, and
                                        // transactionDescription takes the label place.
                                        AccountHistory ah = new AccountHistory(date_only, timeOnly, transactionReferenceDisplay, transactionStatus, "", amount, "", "", toAcc, "", transactionDescription, "");
                                        tmpItems.add(ah);
                                    } else {
                                        AccountHistory ah = new AccountHistory(date_only, timeOnly, transactionReferenceDisplay, transactionStatus, "", amount, "", "", toAcc, "", transactionDescription, "");
                                        tmpItems.add(ah);
                                    }
                                }

                                // Rows reach mItems on the UI thread; the counters below are
                                // already set on the listener thread by then.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mItems.addAll(tmpItems);
                                        adapter.notifyDataSetChanged();
                                        ifEmptyHistory();
                                    }
                                });

                                //add transaction list to list
                                QuickBalanceData.getInstance().setTransactionHistoryList(tmpItems);
                                QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                                // totalPage is set before loadedPage, as in the REST online
                                // loader, so a non-numeric total leaves loadedPage unchanged.
                                totalPage = Integer.parseInt(totalPageNumber);
                                loadedPage = Integer.parseInt(pageNumber);
                                resetRefreshing();
                                CustomDialog.getInstance().hideOverlay();
                                loading = true;

                            } else {
                                // Non-"00" codes go to RestUtils with rc and rm; unlike
                                // loadTransactionHistoryMF, msg is not called here.
                                resetRefreshing();
                                loading = true;
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }

                        } catch (Exception e) {
                            // A parse failure shows the generic connection-error dialog and resets
                            // the UI, and the page is dropped.
                            e.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }
                    }


                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });

            }


            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        };

        authorizationManager.obtainAccessToken(null, listener);
    }

    /**
     * Receives the fraud step-up result. Whenever data comes back, its "answer" extra is stored as
     * the current fraud answer, whatever the result and request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null) {
            FraudProtectionSdk.fraudAnswer = data.getStringExtra("answer");
        }

        // The reload runs before clearFraudStepupData, and
        // loadTransactionHistoryMF reads the fraud question and answer synchronously at its start.
        // Whatever the clear removes is therefore gone only after the values for this request were
        // taken.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // Requests the current pageCounter again, which is the page whose reply raised the
            // fraud flag, and appends its rows like any other page.
            loadTransactionHistoryMF();
            FraudProtectionSdk.INSTANCE.clearFraudStepupData();
        }
    }
}
