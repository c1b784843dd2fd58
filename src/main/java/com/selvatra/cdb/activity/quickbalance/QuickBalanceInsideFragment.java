/*
 * Shows the accounts of one account type as a scrolling list, fed page by page from one of two
 * back ends. The choice rests on the app_state string resource and on the mode from
 * GlobalVariable.getAppMode. In the REST state, Messaging sends the request and a loopj
 * JsonHttpResponseHandler receives the result. In the MobileFirst state, the code first obtains a
 * WLAuthorizationManager access token and then posts to an adapter path with WLResourceRequest.
 * Both paths parse the same headerResponse/bodyResponse JSON into BankAccount and AccountSummary
 * rows, append them to the shared lists behind the adapter and report the page count. The scroll
 * listener then uses that page count to ask for the next page. The required order is newInstance,
 * then onCreate (reads the account type), then onCreateView (builds the views and starts loading);
 * onRefresh later restarts from page 1.
 */
package com.selvatra.cdb.activity.quickbalance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.BankAccountAdapter;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.AccountType;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.QuickBalanceData;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the swipe-to-refresh listener of swipeRefreshLayout, which onCreateView registers;
 * only that layout gets this listener, not swipeRefreshLayoutLink.
 */
public class QuickBalanceInsideFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static String TAG = "WalletDashboardActivity";
    public static String TAG_ACCOUNT_OBJECT = "net.penril.mobilebankingquickbalance.model.BankAccount";
    public static String TAG_ACCOUNT_TYPE_OBJECT = "ACCOUNT_TYPE";
    private final CustomDialog customDialog = new CustomDialog();
    public RecyclerView rv;
    public RecyclerView rvLink;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SwipeRefreshLayout swipeRefreshLayoutLink;
    public TextView title;
    View view = null;
    AccountType accountType;
    /**
     * Bank account rows handed to every BankAccountAdapter created here; code that adds or clears
     * rows calls notifyDataSetChanged on the current adapter afterwards, and ifEmptyAcc reads its
     * size to decide whether the empty-account text is shown.
     */
    List<BankAccount> listBankAccount = new ArrayList<>();
    /**
     * Summary rows built in step with listBankAccount from the same JSON entries and passed to the
     * adapter alongside it.
     */
    List<RecyclerGroupListItem> accountSummary = new ArrayList<>();
    BankAccountAdapter adapter;
    LinearLayoutManager mLayoutManager;
    LinearLayoutManager mLayoutManagerLink;
    /**
     * One-based number of the next page to request; the scroll listener raises it by one per
     * fetch, rolls it back when it passes totalPage, and onRefresh sets it back to 1.
     */
    int pageCounter = 1;
    Toolbar toolbar;
    TextView tvEmptyAcc;
    /**
     * Page count from the last successful response; it stays 0 until the first page arrives, so a
     * scroll before then rolls pageCounter from 2 back to 1 and fetches nothing.
     */
    int totalPage;
    CardView cardVisit;
    /**
     * Guard that allows one page fetch at a time: the scroll listener clears it when it starts a
     * fetch, and resetRefreshing sets it again when any load ends, successful or not.
     */
    private boolean loading = true;
    private ProgressBar progressBar;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private WLClient client;
    private Activity activity;
    /**
     * Response code and message stored by getRequestStatus for the MobileFirst success handler;
     * the REST handler reads its own local variables with the same names instead.
     */
    private String rc;
    private String rm;

    /**
     * Android re-creates fragments through this public no-argument constructor, so the account
     * type must travel in the arguments bundle, not in a constructor parameter.
     */
    public QuickBalanceInsideFragment() {

    }

    /**
     * Only supported way to build the fragment: onCreate reads the account type back from the
     * arguments, so creating one with the constructor alone leaves getArguments null and onCreate
     * throws.
     */
    public static QuickBalanceInsideFragment newInstance(AccountType accountType) {

        QuickBalanceInsideFragment f = new QuickBalanceInsideFragment();
        Bundle extra = new Bundle();

        extra.putParcelable(TAG_ACCOUNT_TYPE_OBJECT, accountType);

        f.setArguments(extra);

        return f;
    }

    /**
     * Writes a string to the debug log in chunks of at most 4000 characters, recursing on the
     * remainder; a 9000-character string logs as 4000, 4000 and 1000 characters. The tag is empty,
     * and a null string throws at length().
     */
    public static void longLog(String str) {
        if (str.length() > 4000) {
            Log.d("", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.d("", str);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account type drives everything later: the title, which switch cases load data and
        // the account-type code sent to the server.
        accountType = getArguments().getParcelable(TAG_ACCOUNT_TYPE_OBJECT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_listing, container, false);

        progressBar = view.findViewById(R.id.login_progress);
        rv = view.findViewById(R.id.recycler_view);
        cardVisit = view.findViewById(R.id.cardVisit);
        rvLink = view.findViewById(R.id.recycler_view_link);
        title = view.findViewById(R.id.title);
        tvEmptyAcc = view.findViewById(R.id.tvEmptyAcc);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayoutLink = view.findViewById(R.id.swipe_refresh_layout_link);

        activity = getActivity();
        // toUpperCase without a Locale argument uses the device's default locale.
        title.setText(accountType.getTypeName().toUpperCase());

        // Only the REST and MobileFirst states reach a server; any other app_state takes the else
        // branch below and fills the list from loadMockUpData.
        if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            // In full-access mode the overlay is shown and the first page request starts at once.
            // In quick-balance-only mode no request is made. Any other mode string matches no
            // case, so no adapter is made here and nothing loads until setUpRecyclerView runs
            // below.
            switch (GlobalVariable.getInstance().getAppMode(getContext())) {
                case "FULL_ACCESS_MODE_TAG":
                    // The overlay is hidden by each completion or error path of the load methods,
                    // so it stays up until the first page is settled.
                    CustomDialog.getInstance().showOverlay(getContext());
                    if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        loadRestfulData();
                    } else loadRestfulDataMF();
                    break;
                case "QB_ONLY_MODE_TAG":
                    // loadMockUpData leaves both lists as they are, so this adapter starts on
                    // whatever rows the lists already hold.
                    loadMockUpData();
                    adapter = new BankAccountAdapter(getContext(), listBankAccount, accountSummary);
                    mLayoutManager = new LinearLayoutManager(getActivity());

                    rv.setLayoutManager(mLayoutManager);
                    rv.setItemAnimator(new DefaultItemAnimator());
                    rv.setAdapter(adapter);
                    break;
            }
        } else {
            loadMockUpData();
            adapter = new BankAccountAdapter(getContext(), listBankAccount, accountSummary);
            mLayoutManager = new LinearLayoutManager(getActivity());
            rv.setLayoutManager(mLayoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
        }

        //link card
        setUpRecyclerView();

        // Because && binds tighter than ||, this reads as (REST and full access) or (MobileFirst
        // and full access); paging is offered only where onCreateView also started a server load.
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG")
                || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG")) {
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Only downward scrolls with a positive dy can request a page; upward scrolls
                    // and the initial layout pass are ignored.
                    if (dy > 0) //check for scroll down
                    {
                        // mLayoutManager is read at scroll time, so it is the manager that
                        // setUpRecyclerView set on rv last, not the one made in the switch above.
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // The last loaded row is in view when the first visible index plus the
                            // visible count reaches the item count; with 20 items, first visible
                            // 15 and 5 visible, 15 + 5 >= 20 starts a fetch.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Clearing the flag before the request starts keeps further scroll
                                // events from sending duplicate requests for the same page while
                                // this one is in flight.
                                loading = false;
                                progressBar.setVisibility(View.VISIBLE);
                                pageCounter = pageCounter + 1;

                                // Example with totalPage 3: pageCounter goes 1 to 2 and 2 to 3,
                                // fetching each time; the next attempt makes it 4, which fails
                                // this test and is rolled back to 3.
                                if (totalPage >= pageCounter) {
                                    if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                        loadRestfulData();
                                    } else loadRestfulDataMF();
                                } else {
                                    // The rollback keeps pageCounter on the last fetched page;
                                    // loading stays false here, so no further fetch is tried until
                                    // some later load ends through resetRefreshing.
                                    pageCounter = pageCounter - 1;
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Pulling down calls onRefresh, which in full-access mode empties both lists and reloads
        // from page 1.
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }


    /**
     * Builds a fresh adapter over the shared lists and attaches it to both rv and rvLink, so both
     * lists show the same rows and one notifyDataSetChanged refreshes both. It replaces any
     * adapter and layout manager made earlier in onCreateView.
     */
    public void setUpRecyclerView() {
        adapter = new BankAccountAdapter(getContext(), listBankAccount, accountSummary);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        mLayoutManagerLink = new LinearLayoutManager(getActivity());
        rvLink.setLayoutManager(mLayoutManagerLink);
        rvLink.setItemAnimator(new DefaultItemAnimator());
        // rvLink gets its own layout manager, because one LinearLayoutManager can be attached to
        // only one RecyclerView at a time; the adapter itself is the same object as on rv.
        rvLink.setAdapter(adapter);
    }

    /**
     * Every listed type ID from "00" to "06" only breaks, and unlisted IDs match nothing, so both
     * lists and all views are left as they were.
     */
    private void loadMockUpData() {

        switch (accountType.getTypeID()) {
            case "00":
                break;
            case "01":
                break;
            case "02":
                break;
            case "03":
                break;
            case "04":
                break;
            case "05":
                break;
            case "06":
                break;
        }
    }

    private void loadRestfulData() {
        // "00" and any unlisted ID neither start the spinner nor send a request. "01" to "06"
        // behave alike: start the spinner, then load through REST or MobileFirst according to
        // app_state. If app_state is neither, the spinner starts with no request to stop it.
        switch (accountType.getTypeID()) {
            case "00":
                break;
            case "01":
                swipeRefreshLayout.setRefreshing(true);
                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    loadAccountSummary();
                } else if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    loadAccountSummaryMF();
                }
                break;
            case "02":
                swipeRefreshLayout.setRefreshing(true);
                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    loadAccountSummary();
                } else if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    loadAccountSummaryMF();
                }
                break;
            case "03":
                swipeRefreshLayout.setRefreshing(true);
                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    loadAccountSummary();
                } else if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    loadAccountSummaryMF();
                }
                break;
            case "04":
                swipeRefreshLayout.setRefreshing(true);
                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    loadAccountSummary();
                } else if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    loadAccountSummaryMF();
                }
                break;
            case "05":
                swipeRefreshLayout.setRefreshing(true);
                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    loadAccountSummary();
                } else if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    loadAccountSummaryMF();
                }
                break;
            case "06":
                swipeRefreshLayout.setRefreshing(true);
                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    loadAccountSummary();
                } else if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    loadAccountSummaryMF();
                }
                break;
        }
    }

    /**
     * Joins the product name with the last four characters of the account number; "Savings" and
     * "0012345678" give "Savings 5678". An account number shorter than four characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private String generateAccountName(String productName, String accountNumber) {
        return productName + " " + accountNumber.substring(accountNumber.length() - 4);
    }

    /**
     * MobileFirst counterpart of loadRestfulData: "01" to "06" start the spinner and request the
     * current page, "00" and unlisted IDs do nothing. Only "05" also reveals cardVisit.
     */
    private void loadRestfulDataMF() {
        switch (accountType.getTypeID()) {
            case "00":
                break;
            case "01":
                swipeRefreshLayout.setRefreshing(true);
                loadAccountSummaryMF();
                break;
            case "02":
                swipeRefreshLayout.setRefreshing(true);
                loadAccountSummaryMF();
                break;
            case "03":
                swipeRefreshLayout.setRefreshing(true);
                loadAccountSummaryMF();
                break;
            case "04":
                swipeRefreshLayout.setRefreshing(true);
                loadAccountSummaryMF();
                break;
            case "05":
                cardVisit.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadAccountSummaryMF();
                break;
            case "06":
                swipeRefreshLayout.setRefreshing(true);
                loadAccountSummaryMF();
                break;
        }
    }

    /**
     * Requests page pageCounter over REST and adds the results to the shared lists. The handler
     * callbacks run after this method returns, so the try/catch here covers only building and
     * sending the request, not parsing the reply.
     */
    public void loadAccountSummary() {


        try {
            String userID = SessionManager.getInstance(getContext()).getCurrentUsername();
            String pageNumber = String.valueOf(pageCounter);
            String ipAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            String sessionKey = SessionManager.getInstance(getContext()).getSessPreKey();
            // Every type ID other than "01" is sent with the same code as "02";
            // loadAccountSummaryMF keeps a longer table.
            String accType = accountType.getTypeID().equals("01") ? "41" : "29";
            String state = null;
            String username = null;
            String uuID = null;

            // The credentials depend on the session state. In state 0 the OTP is sent as the
            // request and the pre-key as username, with state "3". In state 2 the quick-balance
            // OTP is sent, with state "4". In any other state the pre-key is sent and state and
            // username stay null.
            String request = sessionKey;
            try {
                // The two ifs are checked separately; since getState is read again each time, a
                // state change between the two reads could apply both branches, the second one
                // winning.
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    request = SessionManager.getInstance(getContext()).getSessOTP();
                    username = SessionManager.getInstance(getContext()).getSessPreKey();
                    state = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    request = SessionManager.getInstance(getContext()).getQBSessOTP();
                    state = "4";
                }
                // If anything above throws, uuID stays null. The catch block hides the overlay and
                // ends refreshing, and execution then falls through to send the request with
                // whatever values were already set.
                uuID = SessionManager.getInstance(getContext()).getDeviceId();
            } catch (Exception e) {
                CustomDialog.getInstance().hideOverlay();
                e.printStackTrace();
                resetRefreshing();
                ifEmptyAcc();

            }

            Messaging.getInstance().getAccountSummaryService(getContext(), userID, pageNumber, accType, ipAddress, uuID, username, request, state, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {

                        // Re-parses a copy of the response, so reads below never touch the object
                        // the handler received.
                        JSONObject getJson = new JSONObject(response.toString());

                        String rc = getJson.getJSONObject("headerResponse").getString("responseCode");
                        String rm = getJson.getJSONObject("headerResponse").getString("responseMessage");

                        // "00" is the success code, matched without regard to case; any other code
                        // shows responseMessage in an error dialog.
                        if (rc.equalsIgnoreCase("00")) {
                            JSONObject bodyResponse = getJson.getJSONObject("bodyResponse");
                            String totalPageNumber = bodyResponse.getString("totalPageNumber");
                            String currentPage = bodyResponse.getString("currentPage");

                            JSONArray accountDetailsList = bodyResponse.getJSONArray("accountDetailList");
                            // The returned object is not kept; the call only requires the key to
                            // be present, because a missing serviceInfoBean throws JSONException
                            // and sends the whole page to the catch block.
                            bodyResponse.getJSONObject("serviceInfoBean");
                            ArrayList<RecyclerGroupListItem> accountSummaryList = new ArrayList<>();

                            // getString throws JSONException for any missing key, which aborts the
                            // rest of the page. Each row reaches listBankAccount inside the loop,
                            // but accountSummary only gets the rows after the loop, so an error
                            // part way leaves listBankAccount holding the rows read so far and
                            // accountSummary without them.
                            for (int i = 0; i < accountDetailsList.length(); i++) {

                                JSONObject accountInfoBean = accountDetailsList.getJSONObject(i);
                                final String accountBranchCode = accountInfoBean.getString("accountBranchCode");
                                final String accountNickname = accountInfoBean.getString("accountNickname");
                                final String accountNumber = accountInfoBean.getString("accountNumber");
                                final String accountStatus = accountInfoBean.getString("accountStatus");
                                final String accountType = accountInfoBean.getString("accountType");
                                final String accountTypeDisplay = accountInfoBean.getString("accountTypeDisplay");
                                final String currentBalance = accountInfoBean.getString("currentBalance");
                                // currentBalance carries two amounts separated by whitespace, such
                                // as "1,000.00 950.00", giving balance "1,000.00" and
                                // availableBalance "950.00". A value with only one token makes
                                // separated[1] throw ArrayIndexOutOfBoundsException, which the
                                // JSONException handler does not catch.
                                String[] separated = currentBalance.split("\\s+");
                                String availableBalance = separated[1];
                                String balance = separated[0];
                                final String statementDate = accountInfoBean.getString("statementDate");
                                final String newBalance = accountInfoBean.getString("newBalance");
                                final String minPayment = accountInfoBean.getString("minPayment");
                                final String currBalance = accountInfoBean.getString("currBalance");
                                final String paymentDueDate = accountInfoBean.getString("paymentDueDate");
                                final String lastPayAmount = accountInfoBean.getString("lastPayAmount");
                                final String lastPayDate = accountInfoBean.getString("lastPayDate");
                                final String availableLimit = accountInfoBean.getString("availableLimit");
                                final String totalCreditLimit = accountInfoBean.getString("totalCreditLimit");
                                final String icNo = accountInfoBean.getString("icNo");
                                final String outstandingBalance = accountInfoBean.getString("outstandingBalance");
                                final String arrearsAmounts = accountInfoBean.getString("arrearsAmounts");
                                final String arrearsMonths = accountInfoBean.getString("arrearsMonths");
                                final String monthlyInstallment = accountInfoBean.getString("monthlyInstallment");
                                final String otherCostOutstanding = accountInfoBean.getString("otherCostOutstanding");
                                final String totalOverdue = accountInfoBean.getString("totalOverdue");
                                final String totalDue = accountInfoBean.getString("totalDue");
                                final String status = accountInfoBean.getString("status");
                                final String rate = accountInfoBean.getString("rate");
                                final String accountPayable = accountInfoBean.getString("accountPayable");
                                final String principalOutstanding = accountInfoBean.getString("principalOutstanding");
                                final String profitOutstanding = accountInfoBean.getString("profitOutstanding");
                                final String borrowerName = accountInfoBean.getString("borrowerName");
                                final String productDesc = accountInfoBean.getString("productDesc");
                                final String phoneNumber = accountInfoBean.getString("phoneNumber");
                                final String dateOfBirth = accountInfoBean.getString("dateOfBirth");
                                final String regNo = accountInfoBean.getString("regNo");
                                final String outstandingInsurance = accountInfoBean.getString("outstandingInsurance");
                                final String outstandingDividend = accountInfoBean.getString("outstandingDividend");
                                final String dueDate = accountInfoBean.getString("dueDate");
                                final String addr1 = accountInfoBean.getString("addr1");
                                final String addr2 = accountInfoBean.getString("addr2");
                                final String addr3 = accountInfoBean.getString("addr3");
                                final String saveBalance = accountInfoBean.getString("saveBalance");
                                final String cashlineLimit = accountInfoBean.getString("cashlineLimit");
                                final String utilizeBalance = accountInfoBean.getString("utilizeBalance");
                                final String freezeAmount = accountInfoBean.getString("freezeAmount");

                                // The summary takes the second balance token where the MobileFirst
                                // path passes the whole currentBalance string.
                                accountSummaryList.add(new AccountSummary(accountBranchCode, accountNickname, accountNumber,
                                        accountStatus, accountType, accountTypeDisplay, availableBalance,
                                        statementDate, newBalance, minPayment, currBalance, paymentDueDate, lastPayAmount,
                                        lastPayDate, availableLimit, totalCreditLimit, icNo, outstandingBalance, arrearsAmounts,
                                        arrearsMonths, monthlyInstallment, otherCostOutstanding, totalOverdue, totalDue,
                                        status, rate, accountPayable, principalOutstanding, profitOutstanding, borrowerName,
                                        productDesc, phoneNumber, dateOfBirth, regNo, outstandingInsurance, outstandingDividend,
                                        dueDate, addr1, addr2, addr3, saveBalance, cashlineLimit, utilizeBalance, freezeAmount));

                                // The BankAccount gets both halves of the split balance, while the
                                // MobileFirst path passes the unsplit string for both.
                                listBankAccount.add(new BankAccount(accountNumber, accountNickname, accountType,
                                        accountTypeDisplay, accountStatus, balance, availableBalance, BankAccount.TAG_TYPE_ITEM,
                                        statementDate, newBalance, minPayment, currBalance, paymentDueDate, lastPayAmount,
                                        lastPayDate, availableLimit, totalCreditLimit));

                            }

                            // Rows are appended, never replaced, so each further page extends the
                            // list; onRefresh is the only place shown that empties it.
                            accountSummary.addAll(accountSummaryList);

                            // The scroll listener stops fetching once pageCounter exceeds this
                            // value. A non-numeric value throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            totalPage = Integer.parseInt(totalPageNumber);

                            // QuickBalanceData receives only this page's summaries, not the
                            // accumulated list, along with the server's current page and total
                            // page strings.
                            QuickBalanceData.getInstance().setAccountSummary(accountSummaryList);
                            QuickBalanceData.getInstance().setCurrentPage(currentPage);
                            QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                            // ifEmptyAcc and resetRefreshing post to the UI thread, so the
                            // empty-account text and spinner change on that thread however this
                            // callback is dispatched.
                            ifEmptyAcc();
                            adapter.notifyDataSetChanged();
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                        } else {

                            // Error responses still end refreshing and re-arm paging through
                            // resetRefreshing, so a later scroll can retry the same page number.
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", rm);
                            resetRefreshing();
                            ifEmptyAcc();
                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete body ends like an error response, except no
                        // dialog is shown; only the stack trace is printed.
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        resetRefreshing();
                        ifEmptyAcc();
                    }
                }

                // The three onFailure overloads cover the body types that loopj can deliver: a
                // JSON object, a JSON array or raw text. Each one hides the overlay, shows the
                // same message, ends refreshing and updates the empty-account text.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                    resetRefreshing();
                    ifEmptyAcc();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                    resetRefreshing();
                    ifEmptyAcc();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                    resetRefreshing();
                    ifEmptyAcc();
                }
            });
        } catch (
                Exception e) {
            // This catch block does not call ifEmptyAcc, so after a failure while building the
            // request the empty-account text keeps its previous visibility.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
            resetRefreshing();
        }

    }

    /**
     * Called at the end of every load path, success or failure. It stops the swipe spinner, hides
     * the bottom progress bar and sets loading again, so it must run after each request or paging
     * stops for good.
     */
    private void resetRefreshing() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The load has ended: the scroll listener may ask for the next page again.
                loading = true;
            }
        });
    }

    /**
     * Stores the header's response code and message in the rc and rm fields; a missing
     * headerResponse, responseCode or responseMessage throws JSONException to the caller.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {

        JSONObject headerResponse = response.getJSONObject("headerResponse");
        rc = headerResponse.getString("responseCode");
        rm = headerResponse.getString("responseMessage");
    }

    /**
     * Shows an error dialog on the UI thread. With a message it is titled "Error"; with null it
     * shows a generic connection error. Every call in this class passes null.
     */
    private void msg(final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (msg != null)
                    CustomDialog.restfulLoadAlert(activity, "Error", msg);
                else
                    CustomDialog.restfulLoadAlert(activity, "Connection Error", "Failed to load data..");
            }
        });
    }

    /**
     * Requests page pageCounter from the MobileFirst adapter in two nested steps: obtain an access
     * token, then post the request body built by Request. The outcome arrives only through the
     * listeners below, after this method has returned.
     */
    public void loadAccountSummaryMF() {
        String accType;
        // Maps each type ID from "01" to "06" to its own server code; "00" and any unlisted ID
        // send a null code.
        if (accountType.getTypeID().equals("01")) {
            accType = "41";
        } else if (accountType.getTypeID().equals("02")) {
            accType = "29";
        } else if (accountType.getTypeID().equals("05")) {
            accType = "16";
        } else if (accountType.getTypeID().equals("03")) {
            accType = "462489";
        } else if (accountType.getTypeID().equals("04")) {
            accType = "67";
        } else if (accountType.getTypeID().equals("06")) {
            accType = "880";
        } else accType = null;

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);

        // A failed token request ends in the outer onFailure below and no resource request is
        // sent.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received an access token");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Unlike the REST path, only the state code is chosen here: 0 gives "3", 2 gives
                // "4" and any other state leaves it null.
                String state = null;

                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    state = "3";
                } else if (SessionManager.getInstance(getContext()).getState() == 2) {
                    state = "4";
                }
                // pageCounter is read when the token arrives, not when loadAccountSummaryMF was
                // called.
                JSONObject request = Request.getInstance().getAccountSummaryService(activity, String.valueOf(pageCounter), accType, state);
                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBAccountEnquiry/accountSummaryServices");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));

                // creates the resource request
                WLResourceRequest resourceRequest = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // The adapter call has its own result timeout, separate from the login timeout set
                // on the authorization manager above.
                resourceRequest.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);

                // sends the request
                resourceRequest.send(request, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse response) {

                        // Handle success
                        try {
                            Log.d("RESPONSE ACC SUMMARY", "[" + String.valueOf(response) + "]");
                            // Serialising and parsing again gives a plain JSONObject to read; a
                            // null JSON body makes toString throw, which falls to the generic
                            // error dialog below.
                            String jsonString = response.getResponseJSON().toString();
                            JSONObject body = new JSONObject(jsonString);
                            // Must run before the rc check below, because rc and rm are fields
                            // filled by this call.
                            getRequestStatus(body);

                            if (rc.equalsIgnoreCase("00")) {

                                JSONObject bodyResponse = body.getJSONObject("bodyResponse");
                                String totalPageNumber = bodyResponse.getString("totalPageNumber");
                                String currentPage = bodyResponse.getString("currentPage");
                                JSONArray accountDetailsList = bodyResponse.getJSONArray("accountDetailList");

                                // Unlike the REST path, rows are collected in local lists first
                                // and handed to the UI thread in one step, so the shared lists are
                                // changed only on that thread and either get a whole page or
                                // nothing.
                                final ArrayList<RecyclerGroupListItem> accountSummaryList = new ArrayList<>();
                                final ArrayList<BankAccount> bankAccountList = new ArrayList<>();

                                for (int i = 0; i < accountDetailsList.length(); i++) {

                                    JSONObject accountInfoBean = accountDetailsList.getJSONObject(i);
                                    final String accountBranchCode = accountInfoBean.getString("accountBranchCode");
                                    final String accountNickname = accountInfoBean.getString("accountNickname");
                                    final String accountNumber = accountInfoBean.getString("accountNumber");
                                    final String accountStatus = accountInfoBean.getString("accountStatus");
                                    final String accountType = accountInfoBean.getString("accountType");
                                    final String statementDate = accountInfoBean.getString("statementDate");
                                    final String accountTypeDisplay = accountInfoBean.getString("accountTypeDisplay");
                                    final String currentBalance = accountInfoBean.getString("currentBalance");
                                    final String newBalance = accountInfoBean.getString("newBalance");
                                    final String minPayment = accountInfoBean.getString("minPayment");
                                    final String currBalance = accountInfoBean.getString("currBalance");
                                    final String paymentDueDate = accountInfoBean.getString("paymentDueDate");
                                    final String lastPayAmount = accountInfoBean.getString("lastPayAmount");
                                    final String lastPayDate = accountInfoBean.getString("lastPayDate");
                                    final String availableLimit = accountInfoBean.getString("availableLimit");
                                    final String totalCreditLimit = accountInfoBean.getString("totalCreditLimit");
                                    final String icNo = accountInfoBean.getString("icNo");
                                    final String outstandingBalance = accountInfoBean.getString("outstandingBalance");
                                    final String arrearsAmounts = accountInfoBean.getString("arrearsAmounts");
                                    final String arrearsMonths = accountInfoBean.getString("arrearsMonths");
                                    final String monthlyInstallment = accountInfoBean.getString("monthlyInstallment");
                                    final String otherCostOutstanding = accountInfoBean.getString("otherCostOutstanding");
                                    final String totalOverdue = accountInfoBean.getString("totalOverdue");
                                    final String totalDue = accountInfoBean.getString("totalDue");
                                    final String status = accountInfoBean.getString("status");
                                    final String rate = accountInfoBean.getString("rate");
                                    final String accountPayable = accountInfoBean.getString("accountPayable");
                                    final String principalOutstanding = accountInfoBean.getString("principalOutstanding");
                                    final String profitOutstanding = accountInfoBean.getString("profitOutstanding");
                                    final String borrowerName = accountInfoBean.getString("borrowerName");
                                    final String productDesc = accountInfoBean.getString("productDesc");
                                    final String phoneNumber = accountInfoBean.getString("phoneNumber");
                                    final String dateOfBirth = accountInfoBean.getString("dateOfBirth");
                                    final String regNo = accountInfoBean.getString("regNo");
                                    final String outstandingInsurance = accountInfoBean.getString("outstandingInsurance");
                                    final String outstandingDividend = accountInfoBean.getString("outstandingDividend");
                                    final String dueDate = accountInfoBean.getString("dueDate");
                                    final String addr1 = accountInfoBean.getString("addr1");
                                    final String addr2 = accountInfoBean.getString("addr2");
                                    final String addr3 = accountInfoBean.getString("addr3");
                                    final String saveBalance = accountInfoBean.getString("saveBalance");
                                    final String cashlineLimit = accountInfoBean.getString("cashlineLimit");
                                    final String utilizeBalance = accountInfoBean.getString("utilizeBalance");
                                    final String freezeAmount = accountInfoBean.getString("freezeAmount");

                                    accountSummaryList.add(new AccountSummary(accountBranchCode, accountNickname, accountNumber,
                                            accountStatus, accountType, accountTypeDisplay, currentBalance,
                                            statementDate, newBalance, minPayment, currBalance, paymentDueDate, lastPayAmount,
                                            lastPayDate, availableLimit, totalCreditLimit, icNo, outstandingBalance, arrearsAmounts,
                                            arrearsMonths, monthlyInstallment, otherCostOutstanding, totalOverdue, totalDue,
                                            status, rate, accountPayable, principalOutstanding, profitOutstanding, borrowerName,
                                            productDesc, phoneNumber, dateOfBirth, regNo, outstandingInsurance, outstandingDividend,
                                            dueDate, addr1, addr2, addr3, saveBalance, cashlineLimit, utilizeBalance, freezeAmount));

                                    // currentBalance is passed unsplit as both the balance and the
                                    // available balance.
                                    bankAccountList.add(new BankAccount(accountNumber, accountNickname, accountType,
                                            accountTypeDisplay, accountStatus, currentBalance, currentBalance, BankAccount.TAG_TYPE_ITEM,
                                            statementDate, newBalance, minPayment, currBalance, paymentDueDate,
                                            lastPayAmount, lastPayDate, availableLimit, totalCreditLimit));
                                }

                                // runOnUiThread runs at once on the UI thread and otherwise posts
                                // in order. Either way, the rows are added before the ifEmptyAcc
                                // runnable below runs, so the empty-account check sees the new
                                // page.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        accountSummary.addAll(accountSummaryList);
                                        listBankAccount.addAll(bankAccountList);
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                // Set on the callback thread, unlike the lists; a non-numeric
                                // totalPageNumber throws NumberFormatException, which the
                                // Exception handler below catches.
                                totalPage = Integer.parseInt(totalPageNumber);

                                QuickBalanceData.getInstance().setAccountSummary(accountSummaryList);
                                QuickBalanceData.getInstance().setCurrentPage(currentPage);
                                QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

                                // Queued after the list update above, so it counts the rows of
                                // this page.
                                ifEmptyAcc();
                                CustomDialog.getInstance().hideOverlay();
                                resetRefreshing();

                            } else {
                                // Any code other than "00" is handed with its message to
                                // RestUtils.restResponseHandling, which decides how to respond;
                                // paging is re-armed first so a retry is possible.
                                resetRefreshing();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                        } catch (Exception e) {
                            // Covers every error in parsing, including missing keys, a short body
                            // and a bad page count: the overlay is hidden and the generic
                            // connection error is shown.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            resetRefreshing();
                        }
                    }

                    // Transport or server failure of the resource request takes the same generic
                    // path as a failed token request.
                    @Override
                    public void onFailure(WLFailResponse failReason) {

                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetRefreshing();

                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse e) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetRefreshing();
            }
        });
    }

    /**
     * Swipe-to-refresh handler. In the two server states it hides the empty-account text first;
     * other states, and quick-balance-only mode, stop the spinner and disable swipe for this
     * layout.
     */
    @Override
    public void onRefresh() {
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            tvEmptyAcc.setVisibility(View.GONE);
            // Quick-balance-only mode has no server paging, so the gesture is switched off, not
            // answered with a load.
            if (GlobalVariable.getInstance().getAppMode(getContext()).equals("QB_ONLY_MODE_TAG")) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            } else {
                // The lists are cleared and pageCounter returns to 1 before the load is started.
                // The token and resource calls answer through callbacks, so the fresh rows are
                // appended to the emptied lists.
                pageCounter = 1;
                listBankAccount.clear();
                accountSummary.clear();
                adapter.notifyDataSetChanged();
                // Both server states restart through loadRestfulDataMF, so the reload always uses
                // the MobileFirst path.
                loadRestfulDataMF();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            return;
        }
    }

    /**
     * Shows the empty-account text when listBankAccount has no rows and hides it otherwise. The
     * size is read when the runnable runs on the UI thread, not when this method is called.
     */
    public void ifEmptyAcc() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listBankAccount.size() == 0) {
                    tvEmptyAcc.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyAcc.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the removal of the current user's stored record through SessionManager to the UI
     * thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance(activity).deleteCurrentUserFromDB(activity);
            }
        });
    }

    /**
     * Appends one BankAccount built from seventeen strings passed to the constructor in order,
     * then refreshes the list. adapter must already exist, so this only works after onCreateView
     * has run.
     */
    public void addAccountList(String string1, String string2, String string3, String string4, String string5, String string6, String string7, String string8, String string9, String string10, String string11, String string12, String string13, String string14, String string15, String string16, String string17) {
        listBankAccount.add(new BankAccount(string1, string2, string3, string4, string5, string6, string7, string8, string9, string10, string11, string12, string13, string14, string15, string16, string17));
        adapter.notifyDataSetChanged();
    }

}
