package com.selvatra.cdb.activity.quickbalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.adapter.AccountHistoryAdapter;
import com.selvatra.cdb.adapter.DailyBalanceAdapter;
import com.selvatra.cdb.model.AccountHistory;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.BranchListing;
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
import com.google.gson.Gson;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh listener and as the click listener of both pay buttons.
 * onCreateView registers it for all three only after the first load has been started, just before
 * it returns the view.
 */
public class TransactionHistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = TransactionHistoryFragment.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreate; a value stored under one key is found only
     * when read back under the same key. These fields are public static and not final, so changing
     * one at run time would also change what later fragments look up.
     */
    public static String TAG_HISTORY_TYPE_OBJECT = "HISTORY_TYPE";
    public static String TAG_BANK_ACCOUNT_OBJECT = "BANK_ACCOUNT";
    public static String TAG_ACCOUNT_SUMMARY_OBJECT = "ACCOUNT_SUMMARY";
    public static String TAG_LOAN_DETAILS_OBJECT = "LOAN DETAILS";

    /**
     * Chosen history. Its getTypeID value, such as "01", "02", "C02" or "F01", picks the loader or
     * panel in onCreateView, in the paging listener and in onRefresh, and picks the empty-state
     * text.
     */
    private HistoryType historyType;
    /**
     * Account used only by the sample branches: getAccountTypeId selects the sample list, and
     * getAccountNo is written into some sample rows.
     */
    private BankAccount ba;
    /**
     * Account summary used in full-access mode. getAccountType picks the branch, getAccountNumber
     * goes into every network request, and the panel texts and pay-button extras come from it.
     */
    AccountSummary as;
    //Loan Info
    String outstandingBalance;
    String arrearsAmounts;
    String monthlyInstallment;
    String rate;
    String dueDate;
    String borrowerName;
    String regNo;
    String phoneNumber;
    String status;
    String productDesc;
    String outstandingInsurance;
    String outstandingDividend;
    String otherCostOutstanding;
    String principalOutstanding;
    String profitOutstanding;
    String dateOfBirth;
    String addr1;
    String addr2;
    String addr3;
    String totalDue;
    String arrearsMonths;
    String totalOverdue;

    String accountPayable;

    private RecyclerView rv;
    /**
     * Rows shown by AccountHistoryAdapter, mixing DateHeader and AccountHistory items. The sample
     * loaders swap in a new list, which only works because they run before the adapter is built at
     * the end of onCreateView. Network loaders append to this same list and notify, and onRefresh
     * clears it in place so the adapter keeps the same reference.
     */
    List<RecyclerGroupListItem> mItems;

    private AccountHistoryAdapter adapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Scratch values that the scroll listener reads from the layout manager on each downward
     * scroll; nothing else reads them.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    Button btnPay,btnPayLoan;
    CoordinatorLayout card, loan, cashline;
    /**
     * Response code and message of the latest MF reply. getRequestStatus writes them and the same
     * callback reads them right after; every loader here treats "00" as its success path.
     */
    private String rc, rm;
    private ProgressBar progressBar, progressBarLoad;
    /**
     * Daily-balance entries as raw maps. processDataDailyBalance replaces this list on each call
     * and hands it to DailyBalanceAdapter.
     */
    ArrayList balanceMapArrayList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * totalPage holds the last parsed totalPageNumber and stays 0 until a page loads. pageCounter
     * is the page number each loader puts into its request when it builds it. Example: with
     * loadedPage 2 and totalPage 5, a scroll sets pageCounter to 3.
     */
    int totalPage, listSize, pageCounter = 1;
    /**
     * The last page number that loaded successfully. Scroll paging requests the page after it.
     */
    int loadedPage = 1;
    /**
     * Date text of the last header added by the two transaction-history loaders. It survives
     * between pages, so when page 2 starts on the day page 1 ended on, no second header appears.
     * onRefresh sets it back to null so the first row of a reload gets a header.
     */
    String currentDateFlag = null;
    /**
     * Same role for the online-history loaders, kept separate so the two kinds of history never
     * share a last-seen date.
     */
    String currentDateFlagOnline = null;
    TextView tvEmptyHistory;
    private WLClient client;
    private View view = null;
    /**
     * Gate for scroll paging. The listener sets it to false before asking for a page, and the
     * transaction loaders set it back to true when their request ends with success, an error code
     * or a failure. Scrolling therefore starts at most one page request at a time.
     */
    private boolean loading = true;
    /**
     * Host activity kept from onCreateView. The MF callbacks use it for runOnUiThread and for
     * dialogs, so it must be set before any loader runs.
     */
    private Activity activity;
    //Cashline Text View
    TextView tvAccStatus, tvAccHolderName, tvAccType, tvAvailableBalance, tvLedgerBalance, tvFreezeAmt;
    TextView tvSavingAvailBalance;
    //Credit Card Text View
    TextView tvcurrBalance, tvminPayment, tvpaymentDueDate, tvstatementDate, tvlastPayDate, tvlastPayAmount, tvavailableLimit, tvtotalCreditLimit, tvnewBalance;
    //Loan Text View
    TextView tvoutstandingBalance, tvarrearsAmounts, tvmonthlyInstallment, tvrate, tvdueDate;
    TextView tvborrowerName, tvregNo, tvphoneNumber, tvstatus, tvproductDesc, tvoutstandingInsurance, tvoutstandingDividend,
            tvotherCostOutstanding, tvprincipalOutstanding, tvprofitOutstanding, tvdateOfBirth, tvaddr1,
            tvaddr2, tvaddr3, tvtotalDue, tvarrearsMonths, tvtotalOverdue, tvaccountPayable, tvic;

    /**
     * The only construction path that fills the arguments onCreate reads. A fragment made with the
     * bare constructor has null arguments, and onCreate fails on its first read.
     */
    public static TransactionHistoryFragment newInstance(HistoryType historyType, BankAccount ba, AccountSummary as) {
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAG_HISTORY_TYPE_OBJECT, historyType);
        args.putParcelable(TAG_BANK_ACCOUNT_OBJECT, ba);
        args.putParcelable(TAG_ACCOUNT_SUMMARY_OBJECT, as);

        fragment.setArguments(args);
        return fragment;
    }

    private final CustomDialog customDialog = new CustomDialog();

    /**
     * Logs a long string in pieces of at most 4000 characters, recursing on the rest, and writes a
     * marker line before each piece. Example: 9000 characters lead to calls for 9000, 5000 and
     * 1000 characters, which log characters 0–3999, 4000–7999 and 8000–8999.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance. The three parcelables are read back under the same
        // keys and cached in fields for onCreateView and the loaders.
        Bundle args = getArguments();
        historyType = args.getParcelable(TAG_HISTORY_TYPE_OBJECT);
        ba = args.getParcelable(TAG_BANK_ACCOUNT_OBJECT);
        as = args.getParcelable(TAG_ACCOUNT_SUMMARY_OBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_account_history, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);
        progressBarLoad = (ProgressBar) view.findViewById(R.id.loading_progress);

        activity = getActivity();
        rv = view.findViewById(R.id.recycler_view);

        // Card panel, shown only by the MobileFirst branch of history type C01 for account types
        // 462489 and 479246.
        card = view.findViewById(R.id.card_detail);

        tvcurrBalance = view.findViewById(R.id.tv_CurrBalance);
        tvminPayment = view.findViewById(R.id.tv_minPayment);
        tvpaymentDueDate = view.findViewById(R.id.tv_payDueDate);
        tvstatementDate = view.findViewById(R.id.tv_statementDate);
        tvlastPayDate = view.findViewById(R.id.tv_lastPayDate);
        tvlastPayAmount = view.findViewById(R.id.tv_lastPaymentAmt);
        tvavailableLimit = view.findViewById(R.id.tv_availableLimit);
        tvtotalCreditLimit = view.findViewById(R.id.tv_totalCreditLimit);

        // Loan panel, shown only by the MobileFirst branch of history type F01 for account types
        // 67, 71, 72 and 73.
        loan = view.findViewById(R.id.loan_detail);

        tvoutstandingBalance = view.findViewById(R.id.tv_outBalance);
        tvarrearsAmounts = view.findViewById(R.id.tv_arrearsAmt);
        tvmonthlyInstallment = view.findViewById(R.id.tv_monthlyInstall);
        tvrate = view.findViewById(R.id.tv_rate);
        tvdueDate = view.findViewById(R.id.tv_dueDate);

        btnPay = (Button) view.findViewById(R.id.btn_pay);
        btnPayLoan = (Button) view.findViewById(R.id.btn_payLoan);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        tvEmptyHistory = (TextView) view.findViewById(R.id.tvEmptyHistory);
        // A fresh list each time the view is created, so rows from an earlier view are not carried
        // over. The sample loaders below may still replace it before the adapter is built.
        mItems = new ArrayList<>();

        tvAccStatus = view.findViewById(R.id.tv_accStatus);
        tvAccHolderName = view.findViewById(R.id.tv_accHoldName);
        tvAccType = view.findViewById(R.id.tv_cashlineLimit);
        tvSavingAvailBalance = view.findViewById(R.id.tv_savingAvailBalance);
        tvAvailableBalance = view.findViewById(R.id.tv_availBalance);
        tvLedgerBalance = view.findViewById(R.id.tv_ledgerBalance);
        tvFreezeAmt = view.findViewById(R.id.tv_freezeAmt);

        // Cashline panel, shown only by the MobileFirst branch of history type 01 for account type
        // 880.
        cashline = view.findViewById(R.id.cashline_detail);



        // The app_state string resource picks the transport. The RESTful value routes to the
        // Messaging loaders and the MobileFirst value to the MF loaders; any other value falls
        // through to the sample branch at the end.
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

            // Only the two mode tags are handled. Any other mode loads nothing and leaves mItems
            // empty for the adapter.
            switch (GlobalVariable.getInstance().getAppMode(getContext())) {

                case "FULL_ACCESS_MODE_TAG":
                    // The account-type blocks are separate ifs, not else-ifs, so the check for
                    // history type 04 after them runs for every account type. For type 41, ID 01
                    // goes to transaction history, 02 to online history and 03 to daily balance.
                    // The daily balance is loaded in the MobileFirst state only; a RESTful 03
                    // loads nothing.
                    if (as.getAccountType().equals("41")) {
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

                        if (historyType.getTypeID().equals("03")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadDailyBalanceHistoryMF();
                            }
                        }
                    }

                    // Account type 29 is routed exactly like 41.
                    if (as.getAccountType().equals("29")) {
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

                        if (historyType.getTypeID().equals("03")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadDailyBalanceHistoryMF();
                            }
                        }
                    }

                    // For this card type, C01 in the MobileFirst state shows the card panel from
                    // the summary without any request, while in the RESTful state it loads
                    // transaction history. C02 loads transaction history in both states.
                    if (as.getAccountType().equals("462489")) {
                        if (historyType.getTypeID().equals("C01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                // Summary fields are shown as they are, with no check for empty
                                // values, unlike in the loan branches.
                                card.setVisibility(View.VISIBLE);
                                tvminPayment.setText(as.getMinPayment());
                                tvcurrBalance.setText(as.getCurrBalance());
                                tvpaymentDueDate.setText(as.getPaymentDueDate());
                                tvstatementDate.setText(as.getStatementDate());
                                tvlastPayAmount.setText(as.getLastPayAmount());
                                tvlastPayDate.setText(as.getLastPayDate());
                                tvavailableLimit.setText(as.getAvailableLimit());
                                tvtotalCreditLimit.setText(as.getTotalCreditLimit());
                            }
                        }
                        if (historyType.getTypeID().equals("C02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                    }

                    // Account type 479246 is routed exactly like 462489.
                    if (as.getAccountType().equals("479246")) {
                        if (historyType.getTypeID().equals("C01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                card.setVisibility(View.VISIBLE);
                                tvminPayment.setText(as.getMinPayment());
                                tvcurrBalance.setText(as.getCurrBalance());
                                tvpaymentDueDate.setText(as.getPaymentDueDate());
                                tvstatementDate.setText(as.getStatementDate());
                                tvlastPayAmount.setText(as.getLastPayAmount());
                                tvlastPayDate.setText(as.getLastPayDate());
                                tvavailableLimit.setText(as.getAvailableLimit());
                                tvtotalCreditLimit.setText(as.getTotalCreditLimit());
                            }
                        }
                        if (historyType.getTypeID().equals("C02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                    }

                    // Loan types 67, 71, 72 and 73 react only to history type F01; apart from 04,
                    // any other type ID loads nothing for them.
                    if (as.getAccountType().equals("67")) {
                        if (historyType.getTypeID().equals("F01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loan.setVisibility(View.VISIBLE);
                                tvoutstandingBalance.setText(as.getOutstandingBalance());
                                // Empty arrears show as "RM 0.00" and an empty due date as "-".
                                // Example: a summary with arrears "" and due date "" shows those
                                // two placeholders, while balance, installment and rate are copied
                                // unchanged.
                                if (as.getArrearsAmounts().equals("")){
                                    tvarrearsAmounts.setText("RM 0.00");
                                }
                                else{
                                    tvarrearsAmounts.setText(as.getArrearsAmounts());
                                }
                                if (as.getDueDate().equals("")){
                                    tvdueDate.setText("-");
                                }
                                else{
                                    tvdueDate.setText(as.getDueDate());
                                }

                                tvmonthlyInstallment.setText(as.getMonthlyInstallment());
                                tvrate.setText(as.getRate());
                            }
                        }
                    }

                    // Types 71, 72 and 73 repeat the block for type 67 unchanged.
                    if (as.getAccountType().equals("71")) {
                        if (historyType.getTypeID().equals("F01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loan.setVisibility(View.VISIBLE);
                                tvoutstandingBalance.setText(as.getOutstandingBalance());
                                if (as.getArrearsAmounts().equals("")){
                                    tvarrearsAmounts.setText("RM 0.00");
                                }
                                else{
                                    tvarrearsAmounts.setText(as.getArrearsAmounts());
                                }
                                if (as.getDueDate().equals("")){
                                    tvdueDate.setText("-");
                                }
                                else{
                                    tvdueDate.setText(as.getDueDate());
                                }

                                tvmonthlyInstallment.setText(as.getMonthlyInstallment());
                                tvrate.setText(as.getRate());
                            }
                        }
                    }

                    if (as.getAccountType().equals("72")) {
                        if (historyType.getTypeID().equals("F01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loan.setVisibility(View.VISIBLE);
                                tvoutstandingBalance.setText(as.getOutstandingBalance());
                                if (as.getArrearsAmounts().equals("")){
                                    tvarrearsAmounts.setText("RM 0.00");
                                }
                                else{
                                    tvarrearsAmounts.setText(as.getArrearsAmounts());
                                }
                                if (as.getDueDate().equals("")){
                                    tvdueDate.setText("-");
                                }
                                else{
                                    tvdueDate.setText(as.getDueDate());
                                }

                                tvmonthlyInstallment.setText(as.getMonthlyInstallment());
                                tvrate.setText(as.getRate());
                            }
                        }
                    }

                    if (as.getAccountType().equals("73")) {
                        if (historyType.getTypeID().equals("F01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loan.setVisibility(View.VISIBLE);
                                tvoutstandingBalance.setText(as.getOutstandingBalance());
                                if (as.getArrearsAmounts().equals("")){
                                    tvarrearsAmounts.setText("RM 0.00");
                                }
                                else{
                                    tvarrearsAmounts.setText(as.getArrearsAmounts());
                                }
                                if (as.getDueDate().equals("")){
                                    tvdueDate.setText("-");
                                }
                                else{
                                    tvdueDate.setText(as.getDueDate());
                                }

                                tvmonthlyInstallment.setText(as.getMonthlyInstallment());
                                tvrate.setText(as.getRate());
                            }
                        }
                    }

                    // Types 16 and 42 get the 01 and 02 routes of type 41, but no daily-balance
                    // route under 03.
                    if (as.getAccountType().equals("16")) {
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

                    if (as.getAccountType().equals("42")) {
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

                    // For type 880 the IDs are shifted: 01 shows the cashline panel in the
                    // MobileFirst state, 02 loads transaction history and 03 loads online history.
                    if (as.getAccountType().equals("880")) {
                        if (historyType.getTypeID().equals("01")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                cashline.setVisibility(View.VISIBLE);
                                tvAccStatus.setText(as.getAccountStatus());
                                tvAccHolderName.setText(as.getAccountNickname());
                                // Both placeholder tests look at the available balance. When it is
                                // empty, the limit field and the available-balance field show "-";
                                // otherwise they show the cashline limit and the current balance.
                                // The saving field always gets the available balance as it is.
                                if (as.getAvailableBalance().equals("")) {
                                    tvAccType.setText("-");
                                } else {
                                    tvAccType.setText(as.getCashlineLimit());
                                }
                                if (as.getAvailableBalance().equals("")) {
                                    tvAvailableBalance.setText("-");
                                } else {
                                    tvAvailableBalance.setText(as.getCurrentBalance());
                                }
                                tvLedgerBalance.setText(as.getLedgerBalance());
                                tvSavingAvailBalance.setText(as.getAvailableBalance());
                                tvFreezeAmt.setText(as.getFreezeAmount());

                            }
                        }

                        if (historyType.getTypeID().equals("02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }


                        if (historyType.getTypeID().equals("03")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadOnlineTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadOnlineTransactionHistoryMF();
                            }
                        }

                    }

                    // Type 04 loads daily balance through the MF loader for any account type and
                    // in both transport states, so a RESTful build also takes the token-based path
                    // for it.
                    if (historyType.getTypeID().equals("04")) {
                        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            loadDailyBalanceHistoryMF();
                        } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            loadDailyBalanceHistoryMF();
                        }
                    }
                    break;

                // QB_ONLY mode always shows sample rows, chosen by the bank account's type ID. For
                // 01 and 02 the history type also matters; 03 and 04 ignore it.
                case "QB_ONLY_MODE_TAG":
                    if (ba.getAccountTypeId().equals("01")) {
                        if (historyType.getTypeID().equals("01")) {
                            loadMockUpCurrentAccountDebit();
                        }

                        if (historyType.getTypeID().equals("02")) {
                            loadMockUpCurrentAccountOnline();
                        }
                    }

                    if (ba.getAccountTypeId().equals("02")) {
                        if (historyType.getTypeID().equals("01")) {
                            loadMockUpSavingAccountDebit();
                        }

                        if (historyType.getTypeID().equals("02")) {
                            loadMockUpSavingAccountOnline();
                        }
                    }

                    if (ba.getAccountTypeId().equals("03")) {
                        loadMockUpCreditCardAccount();
                    }

                    if (ba.getAccountTypeId().equals("04")) {
                        loadMockUpLoanAccount();
                    }
                    break;
            }
        } else {
            // Same sample routing as QB_ONLY mode, plus type 05, which reuses the loan sample.
            if (ba.getAccountTypeId().equals("01")) {
                if (historyType.getTypeID().equals("01")) {
                    loadMockUpCurrentAccountDebit();
                }

                if (historyType.getTypeID().equals("02")) {
                    loadMockUpCurrentAccountOnline();
                }
            }

            if (ba.getAccountTypeId().equals("02")) {
                if (historyType.getTypeID().equals("01")) {
                    loadMockUpSavingAccountDebit();
                }

                if (historyType.getTypeID().equals("02")) {
                    loadMockUpSavingAccountOnline();
                }
            }

            if (ba.getAccountTypeId().equals("03")) {
                loadMockUpCreditCardAccount();
            }

            if (ba.getAccountTypeId().equals("04")) {
                loadMockUpLoanAccount();
            }

            if (ba.getAccountTypeId().equals("05")) {
                loadMockUpLoanAccount();
            }
        }








        // Built after the branch above because the sample loaders replace mItems synchronously, so
        // the adapter must take the list only now. Network loaders answer later, append to this
        // same list and notify this adapter.
        adapter = new AccountHistoryAdapter(mItems, getContext());
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // && binds tighter than ||, so this reads as full-access mode in either the RESTful or the
        // MobileFirst state. Views with sample data get no paging.
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG") || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) && GlobalVariable.getInstance().getAppMode(getContext()).equals("FULL_ACCESS_MODE_TAG")) {
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only scrolling toward the end of the list, where dy is positive, can trigger
                    // a page.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // Fires when the last adapter position is on screen. Example: 20
                            // items, 8 children laid out and first visible position 12 give 8 + 12
                            // = 20 ≥ 20, so a page is requested. At first position 11 the sum is
                            // 19 and nothing happens.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared before any request, so further scroll events do nothing
                                // until a loader sets it back.
                                loading = false;
                                listSize = mItems.size();
                                // The next page follows the last one that loaded, so a page that
                                // failed is asked for again on the next scroll. Example:
                                // loadedPage 3 and totalPage 3 give pageCounter 4, which fails the
                                // test below.
                                pageCounter = loadedPage + 1;
                                if (totalPage >= pageCounter) {

                                    // Account types "41", "29" and "462489" ask for further pages
                                    // from here. The loaders read pageCounter to choose the page.
                                    if (as.getAccountType().equals("41")) {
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

                                    if (as.getAccountType().equals("29")) {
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

                                    if (as.getAccountType().equals("462489")) {
                                        if (historyType.getTypeID().equals("C02")) {
                                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                                loadTransactionHistory();
                                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                                loadTransactionHistoryMF();
                                            }
                                        }
                                    }
                                } else {
                                    // Puts pageCounter back to loadedPage when no page is left.
                                    // loading stays false here, so later downward scrolls make no
                                    // further check until a loader resets it.
                                    pageCounter--;
                                    progressBar.setVisibility(View.GONE);

                                }
                            }

                        }
                    }
                }
            });
        }


        swipeRefreshLayout.setOnRefreshListener(this);
        btnPay.setOnClickListener(this);
        btnPayLoan.setOnClickListener(this);

        return view;
    }

    /**
     * Turns the balanceMap object of a daily-balance reply into a sorted list of maps. Gson reads
     * it into a HashMap, BranchListing exposes it through getStateListingMap, and the map's values
     * become the rows. The same rows are appended to mItems so ifEmptyHistory sees them, and a new
     * DailyBalanceAdapter is built over the sorted list for the caller to attach. Any exception,
     * such as a missing bodyResponse or balanceMap key, is printed, and the method returns with
     * whatever was added so far.
     */
    private void processDataDailyBalance(JSONObject response) {
        balanceMapArrayList = new ArrayList();
        try {
            JSONObject bodyResponse = response.getJSONObject("bodyResponse");
            JSONObject balance = bodyResponse.getJSONObject("balanceMap");

            Gson gson = new Gson();
            // With a raw HashMap target, Gson turns nested JSON objects into maps, so each balance
            // entry reaches the comparator below as a Map.
            HashMap map = gson.fromJson(balance.toString(), HashMap.class);

            BranchListing branchListing = new BranchListing(map);
            balanceMapArrayList.addAll(branchListing.getStateListingMap().values());
            // Newest date first
            Collections.sort(balanceMapArrayList, (Map listing1, Map listing2) -> {

                // Dates are compared as plain strings with the arguments swapped, giving
                // descending text order. That is newest-first only while the date text sorts like
                // the date itself, for example a year-first form. When listing1 has no date, the
                // comparator returns -1.
                if (listing1.get("date") != null) {
                    String compareDate1 = listing2.get("date").toString();
                    String compareDate2 = listing1.get("date").toString();

                    return compareDate1.compareTo(compareDate2);

                } else {

                    if (listing1.get("date") != null) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            // The same entries go into mItems, so the empty check counts daily-balance rows too.
            mItems.addAll(balanceMapArrayList);
            // This adapter holds balanceMapArrayList, not mItems, and the caller must still attach
            // it with setAdapter.
            dailyBalanceAdapter = new DailyBalanceAdapter(balanceMapArrayList, getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Set by processDataDailyBalance and attached by the daily-balance loader in place of the
     * history adapter.
     */
    private DailyBalanceAdapter dailyBalanceAdapter;

    /**
     * Builds five sample rows stamped with today's date and no DateHeader, replacing mItems.
     */
    private void loadMockUpDataToday() {
        mItems = new ArrayList<>();
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        AccountHistory ah1 = new AccountHistory(dateFormat.format(date), "01:00", "pay apartement", "Taman Contoh 01010", "CREDIT", "5 000.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
        mItems.add(ah1);

        AccountHistory ah2 = new AccountHistory(dateFormat.format(date), "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "1 341.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
        mItems.add(ah2);

        AccountHistory ah3 = new AccountHistory(dateFormat.format(date), "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "12.50", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
        mItems.add(ah3);

        AccountHistory ah4 = new AccountHistory(dateFormat.format(date), "03:00", "Move from sallary accont", "Salary July", "CREDIT", "241.50", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
        mItems.add(ah4);

        AccountHistory ah5 = new AccountHistory(dateFormat.format(date), "04:00", "deposit to your account", "enjoyy", "CREDIT", "123 000.50", "RM", "7029155386", "Amir bin Hassan", "05", "SCAN AND PAY");
        mItems.add(ah5);
    }

    /**
     * Builds five days of samples going back from today. Each day adds one DateHeader and five
     * rows, so mItems ends with 5 × 6 = 30 items.
     */
    private void loadMockUpDataOnline() {
        mItems = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        for (int i = 0; i < 5; i++) {
            DateHeader dh = new DateHeader(date);
            mItems.add(dh);

            AccountHistory ah1 = new AccountHistory(dateFormat.format(date), "01:00", "pay apartement", "Taman Contoh z01010", "CREDIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah1);

            AccountHistory ah2 = new AccountHistory(dateFormat.format(date), "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "11 223.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
            mItems.add(ah2);

            AccountHistory ah3 = new AccountHistory(dateFormat.format(date), "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "100.15", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
            mItems.add(ah3);

            AccountHistory ah4 = new AccountHistory(dateFormat.format(date), "03:00", "Move from sallary accont", "Salary July", "CREDIT", "10.30", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
            mItems.add(ah4);

            AccountHistory ah5 = new AccountHistory(dateFormat.format(date), "04:00", "deposit to your account", "enjoyy", "CREDIT", "90 000.50", "RM", "7029155386", "Amir bin Hassan", "05", "SCAN AND PAY");
            mItems.add(ah5);

            // Steps the calendar back one day so the next header is for the previous day; Calendar
            // handles month and year boundaries.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            date = cal.getTime();
        }
    }

    /**
     * Same day-by-day pattern with seven rows a day, so mItems ends with 5 × 8 = 40 items.
     */
    private void loadMockUpDataDebit() {
        mItems = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        for (int i = 0; i < 5; i++) {
            DateHeader dh = new DateHeader(date);
            mItems.add(dh);

            AccountHistory ah1 = new AccountHistory(dateFormat.format(date), "01:00", "pay apartement", "Taman Contoh z01010", "CREDIT", "1 000.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah1);

            AccountHistory ah2 = new AccountHistory(dateFormat.format(date), "02:00", "Payment Jompay ***12323232", "Indah Water", "DEBIT", "20.50", "RM", "12323213", "Indah WATER", "04", "BILL PAYMENT - Indah WATER");
            mItems.add(ah2);

            AccountHistory ah3 = new AccountHistory(dateFormat.format(date), "03:00", "Pay Debt", "Thanks buddy", "CREDIT", "1 000.00", "RM", "7029155384", "Jodi Doe", "03", "INTERBANK - CIMB BANK");
            mItems.add(ah3);

            AccountHistory ah4 = new AccountHistory(dateFormat.format(date), "03:00", "Move from sallary accont", "Salary July", "CREDIT", "3500.50", "RM", "7029155375", "John Doe", "01", "OWN ACCOUNT TRANSFER");
            mItems.add(ah4);

            AccountHistory ah5 = new AccountHistory(dateFormat.format(date), "04:00", "deposit to your account", "enjoyy", "CREDIT", "129 000.50", "RM", "7029155386", "Amir bin Hassan", "05", "SCAN AND PAY");
            mItems.add(ah5);

            AccountHistory ah9 = new AccountHistory(dateFormat.format(date), "05:00", "Payment Debit Pay wave : ******* Mc Donalds Mont Kiara", "enjoyy", "DEBIT", "16.50", "RM", "7029155386", "Amir bin Hassan", "05", "SCAN AND PAY");
            mItems.add(ah9);

            AccountHistory ah10 = new AccountHistory(dateFormat.format(date), "06:00", "Payment Debit : ******* AEON Big Mont Kiara", "enjoyy", "DEBIT", "50.50", "RM", "7029155386", "Amir bin Hassan", "05", "SCAN AND PAY");
            mItems.add(ah10);

            cal.add(Calendar.DAY_OF_MONTH, -1);
            date = cal.getTime();
        }
    }

    /**
     * Fixed sample list for a current account. Each DateHeader is parsed from the same text its
     * rows carry, so headers and rows agree. A ParseException ends the list early but keeps the
     * items added so far. The account number from ba is written into some rows.
     */
    private void loadMockUpCurrentAccountDebit() {
        mItems = new ArrayList<>();
        Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try {
            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);

            AccountHistory ah = new AccountHistory("01 10 2017", "06:00", "Payment to TNB Residen", "5454:220225000000", "DEBIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("30 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("30 09 2017", "10:00", "Payment to boost topup", "", "DEBIT", "15.00", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);

            ah = new AccountHistory("30 09 2017", "11:00", "Own Account Transfer", "To " + ba.getAccountNo(), "DEBIT", "150.00", "RM", "Budget for fishing trip", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 09 2017", "10:24", "Own Account Transfer", "To " + ba.getAccountNo(), "DEBIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            ah = new AccountHistory("25 09 2017", "13:00", "Third Party Transfer", "To Sara Baggins", "DEBIT", "1000.00", "RM", "791000030636", "Team building training funds", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("22 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("22 09 2017", "17:55", "Interbank Transfer", "MEPS FUNDS TRANSFER", "DEBIT", "1000.00", "RM", "To Rizal Hakim 16441874560", "RENT RESIDEN 1 B-01-1", "02", "I-REMITTANCE (IBFT)");
            mItems.add(ah);

            ah = new AccountHistory("22 09 2017", "13:00", "Own Account Transfer", "20170927EA *ORIGIN.COM ", "DEBIT", "150.00", "RM", "EA *ORIGIN.C HELP.EA SGD69.90", "", "02", "POS DEBIT");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("21 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("21 09 2017", "18:24", "20170925PSS KM2.95 PENCHALA LI PETALIN", "25/09/2017 5542 ", "DEBIT", "67.00", "RM", "791000030636", "PSS KM2.95 P PETALIN", "02", "POS DEBIT");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("18 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("18 09 2017", "18:23", "TimeDotCom SHAH AL", "20170918TimeDotCom SHAH AL", "DEBIT", "5040.00", "RM", "", "18/09/2017 4814", "02", "POS DEBIT");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("17 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("17 09 2017", "11:50", "", "", "DEBIT", "100.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("15 09 2017", "23:59", "", "", "CREDIT", "0.65", "RM", "", "", "02", "CREDIT INTEREST");
            mItems.add(ah);

            ah = new AccountHistory("15 09 2017", "09:13", "Own Account Transfer", "From [ENTER ACOCUNT NAME]", "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shorter fixed sample of the current-account rows, built the same way and replacing mItems.
     */
    private void loadMockUpCurrentAccountOnline() {
        mItems = new ArrayList<>();
        Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try {

            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);

            AccountHistory ah = new AccountHistory("01 10 2017", "06:00", "Payment to TNB Residen", "5454:220225000000", "DEBIT", "1 241.50", "RM", "7029155383", "John Doe", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("30 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("30 09 2017", "10:00", "Payment to boost topup", "", "DEBIT", "15.00", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);

            ah = new AccountHistory("30 09 2017", "11:00", "Own Account Transfer", "To " + ba.getAccountNo(), "DEBIT", "150.00", "RM", "Budget for fishing trip", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 09 2017", "10:24", "Own Account Transfer", "To " + ba.getAccountNo(), "DEBIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            ah = new AccountHistory("25 09 2017", "13:00", "Third Party Transfer", "To Sara Baggins", "DEBIT", "1000.00", "RM", "791000030636", "Team building training funds", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("22 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("22 09 2017", "17:55", "Interbank Transfer", "MEPS FUNDS TRANSFER", "DEBIT", "1000.00", "RM", "To Rizal Hakim 16441874560", "RENT RESIDEN 1 B-01-1", "02", "I-REMITTANCE (IBFT)");
            mItems.add(ah);

            ah = new AccountHistory("15 09 2017", "09:13", "Own Account Transfer", "From " + ba.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fixed sample list for a savings account, built like the current-account sample.
     */
    private void loadMockUpSavingAccountDebit() {
        mItems = new ArrayList<>();
        Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try {

            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);

            AccountHistory ah = new AccountHistory("01 10 2017", "09:13", "Own Account Transfer", "From " + ba.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("30 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("30 09 2017", "11:50", "", "", "DEBIT", "50.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(ah);

            ah = new AccountHistory("30 09 2017", "12:34", "", "", "DEBIT", "100.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("27 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("27 09 2017", "21:13", "IBG CREDIT", "To Michael Laudrup", "DEBIT", "200.00", "RM", "Jersey Swansea", "", "02", "IBG INTERBANK TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 09 2017", "23:59", "", "", "CREDIT", "2.10", "RM", "", "", "02", "CREDIT INTEREST");
            mItems.add(ah);

            ah = new AccountHistory("25 09 2017", "09:21", "Own Account Transfer", "From " + ba.getAccountNo(), "CREDIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("17 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("17 09 2017", "11:50", "", "", "DEBIT", "50.00", "RM", "", "", "02", "ATM WITHDRAWAL");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("16 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("16 09 2017", "21:32", "Third Party Transfer", "To Jane Doe", "DEBIT", "750.00", "RM", "791000030639", "Family Trip", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("15 09 2017", "10:00", "Lazada Purchase Chopper", "SKU 1902483921", "DEBIT", "69.90", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Subset of the savings sample, built the same way.
     */
    private void loadMockUpSavingAccountOnline() {
        mItems = new ArrayList<>();
        Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try {

            DateHeader dh = new DateHeader(dateFormat.parse("01 10 2017"));
            mItems.add(dh);

            AccountHistory ah = new AccountHistory("01 10 2017", "09:13", "Own Account Transfer", "From " + ba.getAccountNo(), "CREDIT", "700.00", "RM", "For Bills", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("27 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("27 09 2017", "21:13", "IBG CREDIT", "To Michael Laudrup", "DEBIT", "200.00", "RM", "Jersey Swansea", "", "02", "IBG INTERBANK TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 09 2017", "09:21", "Own Account Transfer", "From " + ba.getAccountNo(), "CREDIT", "150.00", "RM", "For groceries", "", "02", "OWN ACCOUNT TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("16 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("16 09 2017", "21:32", "Third Party Transfer", "To Jane Doe", "DEBIT", "750.00", "RM", "791000030639", "Family Trip", "02", "THIRD PARTY TRANSFER");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("15 09 2017", "10:00", "Lazada Purchase Chopper", "SKU 1902483921", "DEBIT", "69.90", "RM", "", "", "02", "FPXPAY BILLPLZ SDN BHD");
            mItems.add(ah);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fixed credit-card sample. Headers are added in the order written, not sorted, and the catch
     * block is empty, so a parse failure just ends the list.
     */
    private void loadMockUpCreditCardAccount() {
        mItems = new ArrayList<>();
        Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try {

            DateHeader dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);

            AccountHistory ah = new AccountHistory("15 09 2017", "17:00", "TOUCH\'N GO AUTO RELOAD K.LUMPUR", "", "DEBIT", "102.12", "RM", "", "", "02", "TOUCH AND GO RELOAD");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("17 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("17 09 2017", "11:50", "CELCOM 30", "", "CREDIT", "30.10", "RM", "", "", "02", "MOBILE TOPUP");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("16 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("16 09 2017", "23:32", "Cash Rebate", "", "CREDIT", "5.10", "RM", "", "", "02", "CASH REBATE");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("15 09 2017", "17:00", "TOUCH\'N GO AUTO RELOAD K.LUMPUR", "", "DEBIT", "102.12", "RM", "", "", "02", "TOUCH AND GO RELOAD");
            mItems.add(ah);



        } catch (Exception ex) {
        }
    }

    /**
     * Fixed loan sample of monthly credits, each under its own header; like the card sample, its
     * catch block is empty.
     */
    private void loadMockUpLoanAccount() {
        mItems = new ArrayList<>();
        Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

        try {

            DateHeader dh = new DateHeader(dateFormat.parse("25 09 2017"));
            mItems.add(dh);

            AccountHistory ah = new AccountHistory("25 09 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 08 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 08 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("25 07 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 07 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(ah);

            dh = new DateHeader(dateFormat.parse("15 09 2017"));
            mItems.add(dh);

            ah = new AccountHistory("25 06 2017", "17:12", "JOHN DOE", "", "CREDIT", "2912.00", "RM", "", "", "02", "000114721026523");
            mItems.add(ah);

        } catch (Exception ex) {
        }
    }


    /**
     * RESTful transaction-history loader. It shows the refresh spinner, gathers session values and
     * sends page pageCounter through Messaging; on a "00" reply it appends grouped rows to mItems
     * and records totalPage and loadedPage. Every outcome hides the overlay, stops the spinner and
     * the progress bar, and sets loading back to true. Errors also raise an alert, except parse
     * errors, which are only printed.
     */
    public void loadTransactionHistory() {

            swipeRefreshLayout.setRefreshing(true);

        try {
            String mobileNo = SessionManager.getInstance(getContext()).getCurrentUsername();
            // pageCounter is read once here, when the call starts.
            String pageNo = String.valueOf(pageCounter);
            String checkIP = GlobalVariable.getInstance().getLocalIpAddress(true);
            // By default the session pre-key is sent as currentDates, and keysSP and
            // securityCodeCheck stay null unless the session state below is 0 or 2.
            String currentDates = SessionManager.getInstance(getContext()).getSessPreKey();
            String accType = as.getAccountType();
            String accNo = as.getAccountNumber();
            String securityCodeCheck = null;
            String keysSP = null;
            String deviceId = null;
            try {
                // Session state 0 sends the session OTP together with the pre-key and code "3".
                // State 2 sends the getQBSessOTP value with code "4" and no pre-key.
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    currentDates = SessionManager.getInstance(getContext()).getSessOTP();
                    keysSP = SessionManager.getInstance(getContext()).getSessPreKey();
                    securityCodeCheck = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    currentDates = SessionManager.getInstance(getContext()).getQBSessOTP();
                    securityCodeCheck = "4";
                }
                deviceId = SessionManager.getInstance(getContext()).getDeviceId();

            } catch (Exception ex) {
                // If reading the session fails, the spinner and the gate are reset, but the
                // request below is still sent with whatever values were read.
                CustomDialog.getInstance().hideOverlay();
                ex.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loading = true;
            }

            // The period argument is the literal "currentDate". The loopj handler is created here
            // on the main thread, so its callbacks run there and may touch views directly.
            Messaging.getInstance().getTransactionHistory(getContext(), mobileNo, pageNo, accType, "currentDate", accNo, checkIP, deviceId, currentDates, keysSP, securityCodeCheck,
                    new JsonHttpResponseHandler() {


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonStringz = new JSONObject(response.toString());

                                String responseCode = jsonStringz.getJSONObject("headerResponse").getString("responseCode");
                                String responseMessage = jsonStringz.getJSONObject("headerResponse").getString("responseMessage");

                                // Only code "00" counts as success. Any other code shows the
                                // server's message in an alert and appends nothing.
                                if (responseCode.equalsIgnoreCase("00")) {

                                    JSONObject bodyResponse = jsonStringz.getJSONObject("bodyResponse");
                                    // Read as text and parsed only after the rows are appended. A
                                    // non-numeric value makes parseInt throw and lands in the
                                    // catch below, with the rows already shown but loadedPage not
                                    // advanced.
                                    String totalPageNumber = bodyResponse.getString("totalPageNumber");
                                    JSONArray transactionList = bodyResponse.getJSONArray("transactionList");
                                    List<RecyclerGroupListItem> mList = new ArrayList<>();
                                    for (int i = 0; i < transactionList.length(); i++) {
                                        JSONObject c = transactionList.getJSONObject(i);

                                        String transactionDate = c.getString("transactionDate");
                                        String transactionDescription = c.getString("transactionDescription");
                                        String transactionDebitAmount = c.getString("transactionDebitAmount");
                                        String transactionCreditAmount = c.getString("transactionCreditAmount");
                                        String debitCredit = null;
                                        String amountValue = null;

                                        // The third time field in this pattern is parsed as
                                        // milliseconds, and only day, hour and minute are
                                        // formatted back out.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:SSS");
                                        Date convertedDate = dateFormat.parse(transactionDate);

                                        SimpleDateFormat datetetime = new SimpleDateFormat("dd/MM/yyyy");
                                        String strCal = datetetime.format(convertedDate);

                                        SimpleDateFormat dTime = new SimpleDateFormat("HH:mm");
                                        String strTime = dTime.format(convertedDate);

                                        // A credit of "" or "-" marks a debit row, and the amount
                                        // used is stripped of everything except digits and dots.
                                        // Example: credit "-" and debit "RM 1,250.00" give
                                        // amountValue "1250.00" and type "debit".
                                        if (transactionCreditAmount == null || transactionCreditAmount.equals("") || transactionCreditAmount.equals("-")) {
                                            amountValue = transactionDebitAmount.replaceAll("[^0-9.]", "");
                                            debitCredit = "debit";
                                        } else {
                                            amountValue = transactionCreditAmount.replaceAll("[^0-9.]", "");
                                            debitCredit = "credit";
                                        }

                                        SimpleDateFormat sdfd = new SimpleDateFormat("dd/MM/yyyy");
                                        // The day text is parsed back to a Date at midnight for
                                        // the header, because DateHeader takes a Date.
                                        Date dated = sdfd.parse(strCal);

                                        // Grouping across the loop: the very first row sets the
                                        // flag and adds a header, then falls into the else branch
                                        // below, so the row itself is added once. Example: rows on
                                        // days A, A, B give header A, row, row, header B, row.
                                        if (currentDateFlag == null) {

                                            currentDateFlag = strCal;
                                            mList.add(new DateHeader(dated));
                                        }
                                        if (!currentDateFlag.equals(strCal)) {
                                            currentDateFlag = strCal;
                                            mList.add(new DateHeader(dated));
                                            mList.add(new AccountHistory(strCal, strTime, "", "", "", amountValue, "RM", "", "", "", transactionDescription, debitCredit));

                                        } else {

                                            mList.add(new AccountHistory(strCal, strTime, "", "", "", amountValue, "RM", "", "", "", transactionDescription, debitCredit));
                                        }
                                    }

                                    // Appended, not replaced, so scroll pages accumulate;
                                    // onRefresh clears the list first for a reload.
                                    mItems.addAll(mList);
                                    adapter.notifyDataSetChanged();

                                    // QuickBalanceData receives only this page's rows, not the
                                    // whole list.
                                    QuickBalanceData.getInstance().setTransactionHistoryList(mList);

                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                                    totalPage = Integer.parseInt(totalPageNumber);
                                    // Advanced only after a page has parsed fully, so the scroll
                                    // listener's next request is the page after this one.
                                    loadedPage = pageCounter;
                                    ifEmptyHistory();
                                    CustomDialog.getInstance().hideOverlay();
                                    swipeRefreshLayout.setRefreshing(false);
                                    progressBar.setVisibility(View.GONE);
                                    loading = true;

                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    swipeRefreshLayout.setRefreshing(false);
                                    CustomDialog.restfulLoadAlert(getContext(), "Error", responseMessage);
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

                        // loopj calls one of these overloads depending on whether the error body
                        // parsed as a JSON object, a JSON array or neither. All three reset the
                        // same state and show the same alert.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                            super.onFailure(statusCode, headers, e, response);
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                            super.onFailure(statusCode, headers, res, e);
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                            progressBar.setVisibility(View.GONE);
                            loading = true;
                        }
                    });

        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            loading = true;
        }
    }

    /**
     * RESTful online-history loader. It uses the same session handling, paging and reset rules as
     * loadTransactionHistory, but with the online date format and its own grouping flag.
     */
    public void loadOnlineTransactionHistory() {

            swipeRefreshLayout.setRefreshing(true);

        try {
            String mobileNo = SessionManager.getInstance(getContext()).getCurrentUsername();
            String pageNo = String.valueOf(pageCounter);
            String checkIP = GlobalVariable.getInstance().getLocalIpAddress(true);
            String currentDates = SessionManager.getInstance(getContext()).getSessPreKey();
            // Fixed two-month window; only the page changes between calls.
            String periodType = "last2Month";
            as.getAccountType();
            String accNo = as.getAccountNumber();
            String securityCodeCheck = null;
            String keysSP = null;
            String deviceId = null;
            try {
                if (SessionManager.getInstance(getContext()).getState() == 0) {
                    currentDates = SessionManager.getInstance(getContext()).getSessOTP();
                    keysSP = SessionManager.getInstance(getContext()).getSessPreKey();
                    securityCodeCheck = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    currentDates = SessionManager.getInstance(getContext()).getQBSessOTP();
                    securityCodeCheck = "4";
                }
                deviceId = SessionManager.getInstance(getContext()).getDeviceId();
            } catch (Exception ex) {
                CustomDialog.getInstance().hideOverlay();
                swipeRefreshLayout.setRefreshing(false);
                ex.printStackTrace();
                progressBar.setVisibility(View.GONE);
                loading = true;
            }

            Messaging.getInstance().getOnlineTransactionHistory(getContext(), mobileNo, pageNo, periodType, accNo, checkIP, deviceId, currentDates, keysSP, securityCodeCheck, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject jsonStringz = new JSONObject(response.toString());

                        String responseCode = jsonStringz.getJSONObject("headerResponse").getString("responseCode");
                        String responseMessage = jsonStringz.getJSONObject("headerResponse").getString("responseMessage");

                        if (responseCode.equalsIgnoreCase("00")) {

                            JSONObject bodyResponse = jsonStringz.getJSONObject("bodyResponse");
                            String totalPageNumber = bodyResponse.getString("totalPageNumber");
                            JSONArray onlineTransactionList = bodyResponse.getJSONArray("onlineTransactionList");
                            List<RecyclerGroupListItem> mList = new ArrayList<>();
                            for (int i = 0; i < onlineTransactionList.length(); i++) {
                                JSONObject c = onlineTransactionList.getJSONObject(i);

                                String transactionDate = c.getString("transactionDate");
                                String transactionDescription = c.getString("transactionDescription");
                                // These results are dropped, but getString still throws when a key
                                // is missing, which sends the whole reply to the catch block with
                                // nothing appended.
                                c.getString("billAccNumber");
                                c.getString("fromAccount");
                                c.getString("toAccount");
                                String statuss = c.getString("status");
                                String amountConcate = c.getString("amount");
                                // The amount text is the currency, then whitespace, then the
                                // value. Example: "RM 150.00" gives curr "RM" and amount "150.00".
                                // Text without whitespace has no second part, so the index throws
                                // and the reply ends in the catch block.
                                String[] amtArray = amountConcate.split("\\s+");
                                String amount = amtArray[1];
                                String curr = amtArray[0];
                                String serviceCodes = c.getString("serviceCode");
                                String servicecode;
                                // Four known service codes get readable labels; any other code is
                                // shown as it came.
                                switch (serviceCodes) {
                                    case "BFUNOWN":
                                        servicecode = "Own Account Transfer";
                                        break;
                                    case "BFUNORA":
                                        servicecode = "Third Party Transfer";
                                        break;
                                    case "BFUNOER":
                                        servicecode = "Interbank Transfer";
                                        break;
                                    case "BBILLOPEN":
                                        servicecode = "Bill Payment Transfer";
                                        break;
                                    default:
                                        servicecode = serviceCodes;
                                        break;
                                }

                                // Month abbreviations are parsed in English and formatted in
                                // the device's default locale.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                                Date convertedDate = dateFormat.parse(transactionDate);

                                SimpleDateFormat datetetime = new SimpleDateFormat("dd MMM yyyy");
                                String strCal = datetetime.format(convertedDate);

                                SimpleDateFormat dTime = new SimpleDateFormat("HH:mm");
                                String strTime = dTime.format(convertedDate);

                                // Parses back text produced by the default-locale format above, so
                                // both use the same locale.
                                SimpleDateFormat sdfd = new SimpleDateFormat("dd MMM yyyy");
                                Date dated = sdfd.parse(strCal);

                                // Same grouping as in the transaction loader, using
                                // currentDateFlagOnline.
                                if (currentDateFlagOnline == null) {

                                    currentDateFlagOnline = strCal;
                                    mList.add(new DateHeader(dated));
                                }
                                if (!currentDateFlagOnline.equals(strCal)) {
                                    currentDateFlagOnline = strCal;
                                    mList.add(new DateHeader(dated));
                                    mList.add(new AccountHistory(strCal, strTime, transactionDescription, statuss, "", amount, curr, "", "", "", servicecode, ""));


                                } else {
                                    mList.add(new AccountHistory(strCal, strTime, transactionDescription, statuss, "", amount, curr, "", "", "", servicecode, ""));
                                }
                            }

                            mItems.addAll(mList);
                            adapter.notifyDataSetChanged();

                            QuickBalanceData.getInstance().setTransactionHistoryList(mList);

                            QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                            // No guard for the text "null" here, unlike in the MF loaders.
                            // Non-numeric text ends in the catch block after the rows have been
                            // appended.
                            totalPage = Integer.parseInt(totalPageNumber);
                            loadedPage = pageCounter;
                            ifEmptyHistory();
                            swipeRefreshLayout.setRefreshing(false);

                            CustomDialog.getInstance().hideOverlay();
                            progressBar.setVisibility(View.GONE);
                            loading = true;

                        } else {

                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            CustomDialog.restfulLoadAlert(getContext(), "Error", responseMessage);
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
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                    super.onFailure(statusCode, headers, e, response);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                    super.onFailure(statusCode, headers, e, response);

                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {
                    super.onFailure(statusCode, headers, res, e);

                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    CustomDialog.restfulLoadAlert(getContext(), "Error", "Failed to load data..");
                    progressBar.setVisibility(View.GONE);
                    loading = true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            loading = true;
        }
    }


    /**
     * Transaction-history loader for the MobileFirst state. It captures the fraud question and the
     * current step-up answer, asks for an access token, and only inside the token callback builds
     * the request with the current pageCounter and posts it. The reply is checked for the fraud
     * flag first and then for its response code; on success, grouped rows are appended on the UI
     * thread and totalPage and loadedPage are recorded. The method returns before any of this
     * runs.
     */
    public void loadTransactionHistoryMF() {

        // Get instance of Restful Adapter
        ResponseHeader fraud = ResponseHeader.Companion.getInstance();
        // Captured at call time. After the reply, the answer copy is compared with
        // FraudProtectionSdk.fraudAnswer to tell whether a new answer arrived in the meantime.
        String encrypted = fraud.getFraudEncryptedQuestion();
        String answer = FraudProtectionSdk.fraudAnswer;
        RestClientAdapter.getInstance(activity);
        WLAccessTokenListener accessTokenListener = new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received an access token");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                String securityCodeCheck = null;
                // Same state rule as the RESTful loaders: state 0 gives code "3", state 2 gives
                // "4", and any other state sends null.
                if (SessionManager.getInstance(getContext()).getState() == 0) {

                    securityCodeCheck = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    securityCodeCheck = "4";
                }

                // pageCounter is read when the token arrives, not when the method was called, so a
                // value changed in between is the one sent.
                final JSONObject req = Request.getInstance().getTransactionHistory(getContext(), String.valueOf(pageCounter), as.getAccountType(), "currentDate", as.getAccountNumber(), securityCodeCheck, encrypted, answer);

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

                // Send JSON request
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                request.send(req, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String responseJSON = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseJSON);
                            Log.d("RESPONSE", "[" + wlResponse.getStatus() + "]");

                            // Sets rc and rm before the fraud check. A header without responseCode
                            // or responseMessage throws here, and the reply ends as a connection
                            // error.
                            getRequestStatus(jsonResponse);

                            JSONObject headerResponse = jsonResponse.getJSONObject("headerResponse");
                            // The fraud flag in the header takes priority. When it is set, the
                            // overlay, the refresh and loading are reset, step-up starts and
                            // neither the rows nor the response code are handled.
                            fraud.bindData(headerResponse);
                            if (fraud.getFraud()) {
                                CustomDialog.getInstance().hideOverlay();
                                resetRefreshing();
                                loading = true;
                                Security.fraudStepup(activity);
                            } else {
                                if (rc.equalsIgnoreCase("00")) {
                                    JSONObject bodyResponse = jsonResponse.getJSONObject("bodyResponse");
                                    // optString always gives text, even when the key is absent.
                                    // Only the literal "null" skips the parse further down; any
                                    // other non-numeric text makes parseInt throw after the rows
                                    // were posted.
                                    String totalPageNumber = bodyResponse.optString("totalPageNumber");

                                    JSONArray transactionList = bodyResponse.getJSONArray("transactionList");
                                    List<RecyclerGroupListItem> mList = new ArrayList<>();
                                    for (int i = 0; i < transactionList.length(); i++) {
                                        JSONObject c = transactionList.getJSONObject(i);

                                        String transactionDate = c.getString("transactionDate");
                                        String transactionDescription = c.getString("transactionDescription");
                                        String transactionDebitAmount = c.getString("transactionDebitAmount");
                                        String transactionCreditAmount = c.getString("transactionCreditAmount");
                                        // The reference fields are required: a missing key throws,
                                        // even for transactionReference2, whose value is dropped.
                                        String transactionReference = c.getString("transactionReference");
                                        c.getString("transactionReference2");
                                        String transactionReference3 = c.getString("transactionReference3");
                                        String debitCredit = null;
                                        String amountValue = null;

                                        // This pattern ends in seconds, not in the milliseconds
                                        // field used by the RESTful loader.
                                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                        Date convertedDate = dateFormat1.parse(transactionDate);


                                        SimpleDateFormat datetetime = new SimpleDateFormat("dd/MM/yyyy");
                                        String strCal = datetetime.format(convertedDate);

                                        if (transactionCreditAmount == null || transactionCreditAmount.equals("") || transactionCreditAmount.equals("-")) {
                                            amountValue = transactionDebitAmount.replaceAll("[^0-9.]", "");
                                            debitCredit = "debit";
                                        } else {
                                            amountValue = transactionCreditAmount.replaceAll("[^0-9.]", "");
                                            debitCredit = "credit";
                                        }

                                        SimpleDateFormat sdfd = new SimpleDateFormat("dd/MM/yyyy");
                                        Date dated = sdfd.parse(strCal);

                                        if (currentDateFlag == null) {

                                            currentDateFlag = strCal;
                                            mList.add(new DateHeader(dated));
                                        }
                                        if (!currentDateFlag.equals(strCal)) {
                                            currentDateFlag = strCal;
                                            mList.add(new DateHeader(dated));
                                            // Unlike the RESTful rows, the full transactionDate
                                            // text goes into the time slot, and reference3 and
                                            // reference fill two of the other slots.
                                            mList.add(new AccountHistory(strCal, transactionDate, transactionReference3, "", "", amountValue, "RM", "", transactionReference, "", transactionDescription, debitCredit));

                                        } else {

                                            mList.add(new AccountHistory(strCal, transactionDate, transactionReference3, "", "", amountValue, "RM", "", transactionReference, "", transactionDescription, debitCredit));
                                        }
                                    }

                                    // The rows and the view changes are posted to the UI thread,
                                    // as every view update from a WL listener is in this class.
                                    activity.runOnUiThread(() -> {
                                        mItems.addAll(mList);
                                        adapter.notifyDataSetChanged();
                                        ifEmptyHistory();
                                    });

                                    QuickBalanceData.getInstance().setTransactionHistoryList(mList);

                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                                    // Guards against the literal "null". In that case totalPage
                                    // keeps its earlier value, which still bounds scroll paging.
                                    if (!"null".equals(totalPageNumber)) {
                                        totalPage = Integer.parseInt(totalPageNumber);
                                    }
                                    // Recorded at once on the listener's thread, whenever the
                                    // posted runnable later adds the rows.
                                    loadedPage = pageCounter;
                                    resetRefreshing();
                                    CustomDialog.getInstance().hideOverlay();
                                    loading = true;

                                } else if (Objects.equals(fraud.getErrorCode(), "answer.error")
                                        && !Objects.equals(answer, FraudProtectionSdk.fraudAnswer)) {
                                    // Runs the whole token-and-request sequence again with the
                                    // same pageCounter, reading FraudProtectionSdk.fraudAnswer
                                    // afresh, when it differs from the answer just sent; otherwise
                                    // it is handled as an error below.
                                    loadTransactionHistoryMF();

                                } else {

                                    // Any error code not retried above shows rm in an alert and
                                    // also passes rc and rm to the shared handling in RestUtils.
                                    msg(rm);
                                    resetRefreshing();
                                    loading = true;
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            loading = true;
                        }
                    }

                    // Request-level failure: generic alert and full reset.
                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        loading = true;
                    }
                });


            }

            // Token failure: the request is never built or sent, and the same reset as for a
            // request failure follows.
            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                msg(null);
                CustomDialog.getInstance().hideOverlay();
                resetRefreshing();
                loading = true;
            }
        };

        // Asks for a token with a null scope. Everything else in this method runs from the
        // listener, so the caller gets control back at once.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, accessTokenListener);

    }

    /**
     * Daily-balance loader. It gets a token, then posts a request for period "last30Days" at the
     * current pageCounter; on "00" it turns the balance map into rows and swaps the RecyclerView
     * to a DailyBalanceAdapter. Unlike the history loaders, it shows progressBarLoad instead of
     * the refresh spinner and never touches totalPage or loadedPage.
     */
    public void loadDailyBalanceHistoryMF() {


        // Get instance of Restful Adapter
        RestClientAdapter.getInstance(activity);
        WLAccessTokenListener accessTokenListener = new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received an access token");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                String securityCodeCheck = null;
                if (SessionManager.getInstance(getContext()).getState() == 0) {

                    securityCodeCheck = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    securityCodeCheck = "4";
                }

                // The argument order here is account number, period, page, then code, which
                // differs from the history requests.
                final JSONObject req = Request.getInstance().getDailyBalance(getContext(), as.getAccountNumber(), "last30Days", String.valueOf(pageCounter), securityCodeCheck);

                Log.d(TAG, "onSuccess: reqMsg balance" + req);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBBalanceSummaryServices/balanceSummary");
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }
                // Send JSON request
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST, 300000);

                // A token request queued behind another one is answered on the SDK's thread.
                activity.runOnUiThread(() -> progressBarLoad.setVisibility(View.VISIBLE));

                request.send(req, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String responseJSON = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseJSON);
                            Log.d("RESPONSE", "[" + jsonResponse.toString(2) + "]");


                            // The result is dropped, but a reply without bodyResponse.balanceMap
                            // throws here, before the response code is read. Even an error reply
                            // lacking that object therefore ends as a connection error rather than
                            // in RestUtils.
                            jsonResponse.getJSONObject("bodyResponse").getJSONObject("balanceMap");

                            getRequestStatus(jsonResponse);

                            if (rc.equalsIgnoreCase("00")) {

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On the UI thread, with the adapter swap: mItems backs the
                                        // attached history adapter, which cannot bind these rows.
                                        processDataDailyBalance(jsonResponse);
                                        // The new layout manager is stored in the field, and the
                                        // scroll listener reads that field on each event, so it
                                        // measures the new one.
                                        mLayoutManager = new LinearLayoutManager(getActivity());
                                        rv.setLayoutManager(mLayoutManager);
                                        progressBarLoad.setVisibility(View.GONE);
                                        // After this swap the history adapter is no longer
                                        // attached, so later notifications to it do not change
                                        // what is shown.
                                        rv.setAdapter(dailyBalanceAdapter);
                                        ifEmptyHistory();

                                    }
                                });

                            } else {

                                // Replies other than "00" hide the load bar and go to RestUtils;
                                // msg raises no alert on this path.
                                resetRefreshing();
                                activity.runOnUiThread(() -> progressBarLoad.setVisibility(View.GONE));
                                loading = true;
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                            resetRefreshing();
                            activity.runOnUiThread(() -> progressBarLoad.setVisibility(View.GONE));
                            loading = true;
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                        resetRefreshing();
                        activity.runOnUiThread(() -> progressBarLoad.setVisibility(View.GONE));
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
        // Set on the shared authorization manager before the token request, so it stays set for
        // later token requests too.
        WLAuthorizationManager.getInstance().setLoginTimeout(30000);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, accessTokenListener);
    }

    /**
     * Posts the spinner reset to the UI thread, so WL callbacks can call it from their own thread.
     */
    private void resetRefreshing() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Writes the shared rc and rm fields. getString throws JSONException when either key is
     * absent, and every caller catches it.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {
        JSONObject headerResponse = response.getJSONObject("headerResponse");
        rc = headerResponse.getString("responseCode");
        rm = headerResponse.getString("responseMessage");
    }


    /**
     * The parameter rm shadows the field. null gives the generic connection alert; any other value
     * gives an error alert with that text. Posted to the UI thread, so WL callbacks can call it.
     */
    private void msg(final String rm) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rm != null) {
                    CustomDialog.restfulLoadAlert(activity, "Error", rm);
                } else {
                    CustomDialog.restfulLoadAlert(activity, "Connection Error", "Failed to load data..");
                }
            }
        });
    }

    /**
     * Pull-to-refresh. In full-access mode it reloads page one of the chosen history after
     * clearing the list and both date flags. QB_ONLY mode and other app states stop the spinner
     * and disable further swiping.
     */
    @Override
    public void onRefresh() {
        if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            // Hidden first in every mode; after a reload, the loaders show it again through
            // ifEmptyHistory if the result is empty.
            tvEmptyHistory.setVisibility(View.GONE);

            switch (GlobalVariable.getInstance().getAppMode(getContext())) {
                case "QB_ONLY_MODE_TAG":
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    break;
                default:
                    // Combinations without a reload branch below stop the spinner and leave the
                    // list untouched, so daily-balance and panel views keep their content.
                    if (!reloadsOnRefresh()) {
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    }
                    // The reset order matters: both flags must be null before the reload so its
                    // first row gets a header, and the list is cleared in place so the adapter
                    // keeps its reference. loadedPage is not reset here; the reload sets it when
                    // page one succeeds.
                    pageCounter = 1;
                    currentDateFlag = null;
                    currentDateFlagOnline = null;
                    mItems.clear();
                    adapter.notifyDataSetChanged();

                    // These branches match reloadsOnRefresh case for case; a change to one needs
                    // the same change to the other.
                    if (as.getAccountType().equals("41")) {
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

                    if (as.getAccountType().equals("29")) {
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

                    if (as.getAccountType().equals("16")) {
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

                    if (as.getAccountType().equals("42")) {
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

                    if (as.getAccountType().equals("462489")) {

                        if (historyType.getTypeID().equals("C02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                    }

                    if (as.getAccountType().equals("479246")) {

                        if (historyType.getTypeID().equals("C02")) {
                            if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                loadTransactionHistory();
                            } else if (getContext().getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                loadTransactionHistoryMF();
                            }
                        }
                    }
                    break;
            }

        } else {
            // Other app states show sample data only, so swiping is switched off.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * True when onRefresh reloads this account and type combination.
     */
    private boolean reloadsOnRefresh() {
        String accType = as.getAccountType();
        String typeId = historyType.getTypeID();
        // Example: type 01 with account 41 gives true; type 03 with 41, or C01 with 462489, gives
        // false, so onRefresh leaves those views alone.
        if (typeId.equals("01") || typeId.equals("02")) {
            return accType.equals("41") || accType.equals("29") || accType.equals("16") || accType.equals("42");
        }
        return typeId.equals("C02") && (accType.equals("462489") || accType.equals("479246"));
    }

    /**
     * Shows the empty-state text when mItems is empty. It uses the history label for 01 and C02
     * and the online label for any other type, including 03, 04 and F01. It touches views, so it
     * must run on the UI thread.
     */
    public void ifEmptyHistory() {
        if (mItems.size() == 0) {
            if (historyType.getTypeID().equals("01")) {
                tvEmptyHistory.setText(R.string.lable_no_transaction_history);
            } else if (historyType.getTypeID().equals("C02")) {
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
     * Posts removal of the current user's record through SessionManager to the UI thread.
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
     * Online-history loader for the MobileFirst state: token first, then a "last2Month" request
     * for the current pageCounter. On "00" it appends grouped rows on the UI thread and records
     * the paging values. An absent or empty list only refreshes the empty state and leaves
     * totalPage and loadedPage as they were.
     */
    public void loadOnlineTransactionHistoryMF() {

        // Get instance of Restful Adapter
        RestClientAdapter.getInstance(activity);
        WLAccessTokenListener accessTokenListener = new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received an access token");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                String securityCodeCheck = null;
                if (SessionManager.getInstance(getContext()).getState() == 0) {

                    securityCodeCheck = "3";
                }
                if (SessionManager.getInstance(getContext()).getState() == 2) {
                    securityCodeCheck = "4";
                }

                final JSONObject req = Request.getInstance().getOnlineTransactionHistory(getContext(), String.valueOf(pageCounter), "last2Month", as.getAccountNumber(), securityCodeCheck);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBAccountEnquiry/onlineTransactionHistory");
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                    resetRefreshing();
                    loading = true;
                }

                // Send JSON request
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                request.send(req, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE HISTORY", "[" + wlResponse.getStatus() + "]");

                            String responseJSON = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseJSON);

                            getRequestStatus(jsonResponse);

                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject bodyResponse = jsonResponse.getJSONObject("bodyResponse");
                                // getString here, unlike the transaction loader's optString: a
                                // reply without totalPageNumber throws and ends as a connection
                                // error, even when it has no entries.
                                String totalPageNumber = bodyResponse.getString("totalPageNumber");
                                // optJSONArray gives null for a missing or non-array value, which
                                // the next test treats like an empty list.
                                JSONArray onlineTransactionList = bodyResponse.optJSONArray("onlineTransactionList");
                                if (onlineTransactionList != null && onlineTransactionList.length() > 0) {
                                    List<RecyclerGroupListItem> mList = new ArrayList<>();
                                    for (int i = 0; i < onlineTransactionList.length(); i++) {
                                        JSONObject c = onlineTransactionList.getJSONObject(i);

                                        String transactionDate = c.getString("transactionDate");
                                        String transactionDescription = c.getString("transactionDescription");
                                        // These dropped reads still require fromAccount,
                                        // transactionReference and serviceCode to be present.
                                        c.getString("fromAccount");
                                        String destinationCode = c.getString("toAccount");
                                        String statuss = c.getString("status");
                                        String amount = c.getString("amount");
                                        String fee = c.getString("totalChargeAmount");
                                        String transactionReference = c.getString("transactionReferenceDisplay");
                                        c.getString("transactionReference");
                                        c.getString("serviceCode");

                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                        Date convertedDate = dateFormat.parse(transactionDate);

                                        SimpleDateFormat datetetime = new SimpleDateFormat("dd/MM/yyyy");
                                        String strCal = datetetime.format(convertedDate);

                                        SimpleDateFormat sdfd = new SimpleDateFormat("dd/MM/yyyy");
                                        Date dated = sdfd.parse(strCal);

                                        if (currentDateFlagOnline == null) {

                                            currentDateFlagOnline = strCal;
                                            mList.add(new DateHeader(dated));
                                        }
                                        if (!currentDateFlagOnline.equals(strCal)) {
                                            currentDateFlagOnline = strCal;
                                            mList.add(new DateHeader(dated));
                                            // The fee is appended to the description on a new
                                            // line. Example: description "Transfer" and fee "0.10"
                                            // give "Transfer", a line break, then "(Charges:
                                            // 0.10)". The currency slot is left empty, and
                                            // toAccount fills the slot that the MF transaction
                                            // rows use for the reference.
                                            mList.add(new AccountHistory(strCal, transactionDate, transactionReference, statuss, "", amount, "", "", destinationCode, "", transactionDescription + "\n(Charges: " + fee + ")", ""));


                                        } else {
                                            mList.add(new AccountHistory(strCal, transactionDate, transactionReference, statuss, "", amount, "", "", destinationCode, "", transactionDescription + "\n(Charges: " + fee + ")", ""));
                                        }
                                    }

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mItems.addAll(mList);
                                            adapter.notifyDataSetChanged();
                                            ifEmptyHistory();
                                        }
                                    });

                                    // Recorded from the listener's thread, while the posted
                                    // runnable adds the same mList to mItems.
                                    QuickBalanceData.getInstance().setTransactionHistoryList(mList);

                                    QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
                                    if (!"null".equals(totalPageNumber)) {
                                        totalPage = Integer.parseInt(totalPageNumber);
                                    }
                                    loadedPage = pageCounter;
                                    resetRefreshing();
                                    CustomDialog.getInstance().hideOverlay();
                                    loading = true;
                                } else {
                                    // No entries: still end the refresh and show the empty state
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Notifies even though nothing was added, then lets
                                            // ifEmptyHistory decide from the current list. On a
                                            // later page the earlier rows stay, so no empty text
                                            // appears.
                                            adapter.notifyDataSetChanged();
                                            ifEmptyHistory();
                                        }
                                    });
                                    resetRefreshing();
                                    CustomDialog.getInstance().hideOverlay();
                                    loading = true;
                                }

                            } else {
                                // Error codes go only to RestUtils; msg raises no alert on this
                                // path.
                                resetRefreshing();
                                loading = true;
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                        } catch (Exception e) {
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

        // Same timeout and token steps as in the daily-balance loader.
        WLAuthorizationManager.getInstance().setLoginTimeout(30000);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, accessTokenListener);
    }

    /**
     * Stores the "answer" extra of any returned intent as the step-up answer, or null when the
     * extra is absent. Request code 2 with RESULT_OK then reruns loadTransactionHistoryMF, which
     * reads that answer and the fraud question immediately, before clearFraudStepupData runs. The
     * rerun appends to mItems at the current pageCounter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            FraudProtectionSdk.fraudAnswer = intent.getStringExtra("answer");
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            loadTransactionHistoryMF();
            FraudProtectionSdk.INSTANCE.clearFraudStepupData();
        } else {
            Log.d("onActivityResult", "requestCode" + requestCode);
        }
    }

    /**
     * Both pay buttons close the host activity and open ToAccountActivity. They pass the summary's
     * number and type under keys specific to each button, plus the shared transactionType value.
     * finish only schedules the close, so getActivity and startActivity still work right after it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_payLoan) {
            getActivity().finish();
            //Open new activity here
            Intent i = new Intent(getActivity(), ToAccountActivity.class);
            i.putExtra("loanNumber", as.getAccountNumber());
            i.putExtra("loanaccountTypes", as.getAccountType());
            i.putExtra("transactionType", "quickBalanceTransaction");

            Log.d(TAG, "onClick: ACCTYPE" + as.getAccountType());
            startActivity(i);
        }

        if (v.getId() == R.id.btn_pay) {
            getActivity().finish();
            //Open new activity here
            Intent i = new Intent(getActivity(), ToAccountActivity.class);
            i.putExtra("cardNumber", as.getAccountNumber());
            i.putExtra("cardTypes", as.getAccountType());
            i.putExtra("transactionType", "quickBalanceTransaction");

            Log.d(TAG, "onClick: ACCTYPE" + as.getAccountType());
            startActivity(i);
        }
    }
}
