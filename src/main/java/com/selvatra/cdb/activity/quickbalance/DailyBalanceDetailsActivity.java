/*
 * Shows one day's balance summary for an account together with that day's transactions. onCreate
 * takes a DailyBalance parcelled under the extra key "dailybalance", fills the summary text views,
 * and then setupRecyclerView loads the rows. readData picks the source from the app_state string
 * resource. For the RESTful or MobileFirst state it obtains a Worklight access token and posts to
 * a balance-summary adapter; otherwise it reads the bundled demo_daily_balance_details JSON. Both
 * paths feed processData, which turns bodyResponse.transactionList into AccountHistory rows in
 * mItems, the list the AccountHistoryAdapter displays. The network path first stores the reply's
 * header code and message in rc and rm, and only code 00 goes on to processData.
 */
package com.selvatra.cdb.activity.quickbalance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.AccountHistoryAdapter;
import com.selvatra.cdb.model.AccountHistory;
import com.selvatra.cdb.model.DailyBalance;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.JSONHandler;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.SessionManager;
import com.google.gson.Gson;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBalanceDetailsActivity extends AppCompatActivity {

    public TextView transtype_display_label,accType;
    public CardView card;
    ArrayList balanceMapArrayList;
    private RecyclerView recyclerView;
    public TextView date_label;
    private ProgressBar progressBar;
    private AccountHistoryAdapter accountHistoryAdapter;
    public TextView closingBalance,text_total_debit_amount,text_total_credit_amount,text_no_debit,text_no_credit;
    DailyBalance dailyBalance;
    List<RecyclerGroupListItem> mItems;
    private Context mContext;
    public static final String TAG = "DailyBalanceDetailsActivity";
    /**
     * Set by getRequestStatus from the headerResponse of the latest network reply and read
     * straight after by the response handler.
     */
    private String rc;
    private String rm;
    /**
     * rv and recyclerView are both bound to R.id.recycler_view, and only rv gets the layout
     * manager and adapter.
     */
    private RecyclerView rv;
    LinearLayoutManager mLayoutManager;
    /**
     * Error alerts in msg go through this instance, while the loading overlay is hidden through
     * the shared CustomDialog.getInstance().
     */
    private CustomDialog customDialog = new CustomDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_balance_details);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        card = findViewById(R.id.card);
        date_label = findViewById(R.id.date_label);
        transtype_display_label = findViewById(R.id.transtype_display_label);
        accType = findViewById(R.id.text_acc_type);
        closingBalance = findViewById(R.id.text_closing_balance);
        text_total_credit_amount = findViewById(R.id.text_total_credit_amount);
        text_total_debit_amount = findViewById(R.id.text_total_debit_amount);
        text_no_debit = findViewById(R.id.text_no_debit);
        text_no_credit = findViewById(R.id.text_no_credit);
        rv = findViewById(R.id.recycler_view);

        Intent intent=getIntent();
        // The caller must put a DailyBalance under this key. Without it, getParcelableExtra
        // returns null and the first getter call below throws.
        dailyBalance=intent.getParcelableExtra("dailybalance");

        date_label.setText(dailyBalance.getDate());
        closingBalance.setText(dailyBalance.getBalance());
        transtype_display_label.setText(dailyBalance.getAccountNumber());
        accType.setText(dailyBalance.getAccountType());
        text_total_credit_amount.setText(dailyBalance.getTotalCreditAmt());
        text_total_debit_amount.setText(dailyBalance.getTotalDebitAmt());
        text_no_credit.setText(dailyBalance.getNoOfCredit());
        text_no_debit.setText(dailyBalance.getNoOfDebit());
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);

        setupRecyclerView();


    }

    /**
     * mItems is created before readData because the offline branch fills it synchronously, before
     * accountHistoryAdapter exists, so the adapter starts out holding those rows. In the network
     * branch readData returns before any rows arrive; processData later adds them to this same
     * list and refreshes the attached adapter.
     */
    private void setupRecyclerView() {
        mItems = new ArrayList<>();
        readData();

        accountHistoryAdapter = new AccountHistoryAdapter(mItems, this);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(accountHistoryAdapter);
    }

    private void readData() {
        // Both the RESTful and the MobileFirst app states use the network request, and any other
        // app_state value uses the demo file.
        if (getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            loadDailyBalanceHistoryMF();
        } else {
            final JSONObject obj = JSONHandler.readRawJSONObj(DailyBalanceDetailsActivity.this, R.raw.demo_daily_balance_details);
            processData(obj);
        }
    }


    /**
     * Reads bodyResponse.transactionList, and if either is missing a JSONException is caught below
     * with mItems left unchanged. Gson is used only to get the array's length, and each field is
     * then read again from obj. optString gives an empty string for a missing key.
     */
    private void processData(JSONObject obj) {

        try {

            JSONArray jArray = obj.getJSONObject("bodyResponse").getJSONArray("transactionList");

            Gson gson = new Gson();
            ArrayList jsonList = gson.fromJson(jArray.toString(), ArrayList.class);

            String typeBalance, transDate, transTime, refTransRef, transDesc, totalDebit;
            String transId = "", refTransRefNAN = "", totalDebitNAN = "", transNARRTV = "", profitCenter = "";
            AccountHistory accountHistory;

            DateFormat dst = new SimpleDateFormat("dd MM yyyy");

            int arrLen = jsonList.size();
            for (int i = 0; i < arrLen; i++) {

                transDate = obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionDate");
                // Date(String) uses the legacy Date.parse rules. An empty or unparseable
                // transactionDate throws, and that row keeps the date text as received.
                try {
                    Date d = new Date(transDate);
                    transDate = dst.format(d);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "processData: unparsed transactionDate " + transDate);
                }

                transTime = obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionTime");


                // A credit amount of exactly "-" marks a DEBIT row, which takes the debit amount.
                // Any other value, including the empty string when the key is absent, gives a
                // CREDIT row carrying the credit amount. For example, credit "-" with debit
                // "50.00" gives DEBIT and 50.00, while credit "120.00" gives CREDIT and 120.00.
                if (obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionCreditAmount").equals("-")) {
                    typeBalance = "DEBIT";
                    totalDebit = obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionDebitAmount");

                } else {
                    typeBalance = "CREDIT";
                    totalDebit = obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionCreditAmount");

                }

                transDesc = obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionAccountNo");
                refTransRef = obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionReference");

                // totalDebit carries the amount for whichever direction was picked. transId,
                // refTransRefNAN, totalDebitNAN, transNARRTV and profitCenter stay empty strings
                // for every row, and transDesc, taken from transactionAccountNo, fills two
                // argument positions.
                accountHistory = new AccountHistory(transDate,transTime,transId,typeBalance,refTransRefNAN,totalDebit,totalDebitNAN,transNARRTV,transDesc,profitCenter,transDesc,refTransRef);
                mItems.add(accountHistory);

                Log.d("transactionListTest", obj.getJSONObject("bodyResponse").getJSONArray("transactionList").getJSONObject(i).optString("transactionDate") + "");

            }

            // In the network path this refreshes the adapter already attached to rv, so the rows
            // added above appear.
            accountHistoryAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadDailyBalanceHistoryMF(){
        // The value sent as selectedAccountNumber is the day's date from the DailyBalance; the
        // account number itself goes to getDailyBalanceDetails as a separate argument.
        final String selectedAccountNumber = dailyBalance.getDate();

        RestClientAdapter.getInstance(this);

        // The login timeout is set on the shared authorization manager before the token request,
        // which is made with a null scope.
        WLAuthorizationManager.getInstance().setLoginTimeout(30000);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener(){

            @Override
            public void onSuccess(final AccessToken accessToken) {

                System.out.println("Received access token");

                DailyBalanceDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Connected To Server","");
                    }
                });
                JSONObject getDailyBalanceDetailsParam = null;
                String mbSignOnOffFlag = null;

                // sign-on flag depends on the session state (0 -> "3", 2 -> "4")
                if(SessionManager.getInstance(DailyBalanceDetailsActivity.this).getState() == 0 ) {
                    mbSignOnOffFlag = "3";
                }

                if(SessionManager.getInstance(DailyBalanceDetailsActivity.this).getState() == 2 ){
                    mbSignOnOffFlag = "4";
                }

                // With a session state other than 0 or 2, mbSignOnOffFlag is still null when
                // passed here.
                getDailyBalanceDetailsParam = Request.getInstance().getDailyBalanceDetails(DailyBalanceDetailsActivity.this, dailyBalance.getAccountNumber(), selectedAccountNumber, mbSignOnOffFlag);

                URI adapterURL = null;
                try {
                    adapterURL = new URI("/adapters/bsn/IBBalanceSummaryServices/balanceSummaryTrnxDetail");

                }
                catch (Exception e) {
                    e.printStackTrace();
                    CustomDialog.getInstance().hideOverlay();
                }
                Log.d("URL =", String.valueOf(adapterURL));

                final WLResourceRequest resourceRequest = new WLResourceRequest(adapterURL, WLResourceRequest.POST);
                resourceRequest.send(getDailyBalanceDetailsParam, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE","["+wlResponse+"]");

                            final String jsonstring = wlResponse.getResponseJSON().toString();

                            final JSONObject jObj = new JSONObject(jsonstring);
                            // This must run first because rc and rm are the fields checked and
                            // reported below. A reply without headerResponse, responseCode or
                            // responseMessage throws and ends up in the catch.
                            getRequestStatus(jObj);
                            // Only response code 00, compared ignoring case, counts as success.
                            // processData is posted to the UI thread because it updates the
                            // adapter behind rv.
                            if (rc.equalsIgnoreCase("00")) {
                                DailyBalanceDetailsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        processData(jObj);
                                    }
                                });
                            } else {
                                RestUtils.getInstance().restResponseHandling(DailyBalanceDetailsActivity.this, rc, rm);
                                Log.d(TAG, "onSuccess: error " + rm);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Every call to msg in this file passes null, so this catch and both
                            // failure callbacks show the generic Connection Error alert and then
                            // hide the overlay.
                            DailyBalanceDetailsActivity.this.msg(null);
                            CustomDialog.getInstance().hideOverlay();
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start","Failure: " + wlFailResponse.toString());
                        DailyBalanceDetailsActivity.this.msg(null);
                        CustomDialog.getInstance().hideOverlay();
                    }
                });
            }

            @Override
            public void onFailure(final WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start","Failure: " + wlFailResponse.getErrorMsg());
                DailyBalanceDetailsActivity.this.msg(null);
                CustomDialog.getInstance().hideOverlay();
            }

        });

    }

    /**
     * Posts the alert to the UI thread so the Worklight callbacks can call it; a non-null rm would
     * be shown under an Error title.
     */
    private void msg(final String rm){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rm!=null){
                    customDialog.restfulLoadAlert(DailyBalanceDetailsActivity.this, "Error", rm);
                }else{
                    customDialog.restfulLoadAlert(DailyBalanceDetailsActivity.this, "Connection Error", "Failed to load data..");
                }
            }
        });
    }

    /**
     * rc is assigned before responseMessage is read, so a reply missing only responseMessage
     * updates rc and then throws, leaving rm as it was.
     */
    private void getRequestStatus(JSONObject jObj) throws JSONException {

        rc = jObj.getJSONObject("headerResponse").getString("responseCode");
        rm = jObj.getJSONObject("headerResponse").getString("responseMessage");
    }
    /**
     * The toolbar up arrow finishes the activity, and the superclass result is still returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Touch and key input on this screen restarts the inactivity logout timer.
     */
    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
    }

}
