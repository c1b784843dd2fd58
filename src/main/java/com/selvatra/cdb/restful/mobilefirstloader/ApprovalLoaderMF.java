/*
 * Loads the approver's pending-transaction list page by page, fetches the full detail of one
 * transaction for confirmation, and submits an approve or reject decision, each as a POST to a
 * MobileFirst adapter once an access token has been obtained. Each public load method first asks
 * WLAuthorizationManager for a token, then builds the request body through the Request singleton,
 * then parses the JSON reply in a response listener. Every reply is first split into the shared rc
 * and rm fields by getRequestStatus, and that code picks the branch that runs. Results reach the
 * screen through the calling Activity, by casting mContext to the Activity type that method
 * expects, and through singletons such as GlobalVariable, TransferDetail and ApprovalData that the
 * screens read later. Failures on the token or request path close the overlay and show a fixed
 * connection-error dialog.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.approvallist.ApproverConfirmationActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.adapter.ApproverAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.AutoSweepingEntities;
import com.selvatra.cdb.model.DateHeader;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.ResponseHeader;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.ApprovalData;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.SessionManager;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one of three flows, chosen by the constructor used: the list constructor
 * enables loadApprovalListMF, the Approver constructor enables loadApprovalConfirmMF, and the
 * constructor that also takes an action status enables loadApprovalResult.
 */
public class ApprovalLoaderMF
{
    private final Context mContext;
    /**
     * Set from mContext by a cast in every constructor, so the context passed in must be an
     * Activity or construction throws ClassCastException; it is used for runOnUiThread and for the
     * dialogs.
     */
    private final Activity activity;
    private final CustomDialog customDialog = new CustomDialog();
    private WLClient client;
    /**
     * The decision sent to the server by loadApprovalResult; it is only set by the three-argument
     * constructor, so with the other constructors it stays null.
     */
    private String approverActionStatus;
    /**
     * The adapter's backing list, owned by the caller; this class only changes it on the UI
     * thread, clearing it for page 1 and appending for later pages.
     */
    private List<RecyclerGroupListItem> mItems;
    ApproverAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * pageNoInt is the page requested and sent to the server; totalPage is filled from the reply
     * and handed back to ApproverActivity so it can stop paging.
     */
    int pageNoInt,totalPage;
    /**
     * Response code and message of the latest reply, written by getRequestStatus and read by the
     * branch logic right after it; each reply overwrites them.
     */
    private String rc;
    private String rm;
    /**
     * The transaction being confirmed or decided; loadApprovalConfirmMF reads it to build the
     * request and then overwrites many of its fields with the server's values.
     */
    private Approver approver;
    private final String credentialType = "3";
    /**
     * Response computed from the challenge number just before a decision request is built, and
     * sent with it.
     */
    private String tacValue;
    /**
     * Set back to true on every failure path of the list load, so that the caller's copy of the
     * flag passed in at construction can be restored there.
     */
    boolean loading = true;

    /**
     * Used by the list screen; swipeRefreshLayout and adapter must not be null, as
     * loadApprovalListMF dereferences both.
     */
    public ApprovalLoaderMF(Context mContext, int pageNoInt, List<RecyclerGroupListItem> mItems, ApproverAdapter adapter, SwipeRefreshLayout swipeRefreshLayout, boolean loading) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.pageNoInt = pageNoInt;
        this.mItems = mItems;
        this.adapter = adapter;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.loading = loading;

    }
    /**
     * Used for the confirmation-detail load; approverActionStatus stays null here.
     */
    public ApprovalLoaderMF(Context mContext, Approver approver) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.approver = approver;
    }

    /**
     * Used for submitting a decision; approverActionStatus is passed as is into the approve/reject
     * request.
     */
    public ApprovalLoaderMF(Context mContext, Approver approver, String approverActionStatus)
    {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.approver = approver;
        this.approverActionStatus = approverActionStatus;
    }
    /**
     * Splits a long string into chunks of at most 4000 characters before logging, recursing on the
     * remainder; for example 9000 characters log as 4000, then 4000, then 1000. A null argument
     * throws NullPointerException.
     */
    public static void longLog(String logStr) {
        if(logStr.length() > 4000) {
            Log.d("", logStr.substring(0,4000));
            longLog(logStr.substring(4000));
        } else
            Log.d("", logStr);
    }
    /**
     * Requests one page of pending items and merges it into mItems; mContext must be an
     * ApproverActivity, because the UI update casts it to that type.
     */
    public void loadApprovalListMF() {
        RestClientAdapter.getInstance(activity);
        // The refresh spinner is stopped right away rather than when the reply arrives; the
        // failure paths below stop it again.
        swipeRefreshLayout.setRefreshing(false);
        // A null scope asks for a token for the default scope; the adapter request is only built
        // and sent once the token callback succeeds.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken token) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("Connected To Server", "");
                    }
                });

                URI adapterPath = null;
                JSONObject param;
                final Request requestObj = Request.getInstance();
                // The request body carries the page number as a string, so page 1 is sent as "1".
                param = requestObj.getApprovalList(mContext,String.valueOf(pageNoInt));

                try {
                    adapterPath = new URI("/adapters/bsn/IBCheckerMakerServices/authorizationListing");
                }
                catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));
                // If the URI constructor above had thrown, adapterPath would still be null at this
                // point.
                WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");

                WLResponseListener reqAdapter = new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        String winnerDisplay = "[" + response + "]";
                        try {
                            Log.d("RESPONSE",winnerDisplay);
                            // The reply is turned back into a string and parsed again, so the code
                            // below works on its own JSONObject copy.
                            String jsonString = response.getResponseJSON().toString();
                            longLog(jsonString);
                            JSONObject fullJSON = new JSONObject(jsonString);

                            // The date flag lives in GlobalVariable, not in this loader, so it
                            // carries over between pages. If page 2 starts on the same day page 1
                            // ended on, no second header is inserted for that day. Page 1 starts
                            // the list afresh, so its first day always gets a header.
                            String dateFlag = pageNoInt == 1 ? null : GlobalVariable.getInstance().getCurrentDateFlag();
                            // Throws JSONException when headerResponse, responseCode or
                            // responseMessage is missing, which lands in the catch below and shows
                            // the generic error dialog.
                            getRequestStatus(fullJSON);
                            // Only the "00" branch parses list data; any other code is passed to
                            // RestUtils for the shared error handling.
                            if(rc.equalsIgnoreCase("00")) {
                                JSONObject globe = fullJSON.getJSONObject("bodyResponse");
                                // The value is discarded, but getString throws if the key is
                                // missing, so a reply without currentPageNumber goes to the catch
                                // block.
                                globe.getString("currentPageNumber");
                                String totalPageNumber = globe.getString("totalPageNumber");
                                // Every row read below needs all eleven string keys; one missing
                                // key throws and the whole page is dropped through the catch.
                                JSONArray AccountMap = globe.getJSONArray("companyTransactionList");

                                Log.d("totalPage", "[" + totalPageNumber + "]");
                                Log.d("AccountMap", "rc[" + AccountMap + "]");
                                // Collects this page's headers and rows in display order; it is
                                // only appended to mItems later, on the UI thread.
                                ArrayList<RecyclerGroupListItem> items = new ArrayList<>();

                                SimpleDateFormat sdf = null;
                                Date d1 = null;
                                String date = null;
                                String time = null;
                                Date date1= null;

                                // Trace with rows of day A, day A, day B on page 1: dateFlag
                                // starts null, so the first row adds header A and then falls to
                                // the else branch to add its row; the second row matches and adds
                                // only the row; the third differs, adding header B and its row.
                                // Result: header A, row, row, header B, row.
                                for (int k = 0; k < AccountMap.length(); k++) {
                                    JSONObject jsonObj = AccountMap.getJSONObject(k);
                                    String ibReferenceNoDisplay = jsonObj.getString("ibReferenceNoDisplay");
                                    String ibReferenceNo = jsonObj.getString("ibReferenceNo");
                                    String transDateTime = jsonObj.getString("transDateTime");
                                    String transType = jsonObj.getString("transType");
                                    String transCode = jsonObj.getString("transCode");
                                    String actionStatus =jsonObj.getString("actionStatus");
                                    String fromAccount = jsonObj.getString("fromAccount");
                                    String toAccount = jsonObj.getString("toAccount");
                                    String beneName = jsonObj.getString("beneName");
                                    String amuntLimit = jsonObj.getString("amount");
                                    String siType = jsonObj.getString("siType");
                                    // transDateTime must match "dd/MM/yyyy HH:mm:ss"; a value that
                                    // does not parse throws ParseException, caught below like any
                                    // other error.
                                    sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    // The parsed date is reformatted into a display date "dd MMM
                                    // yyyy" and a time "HH:mm", which the Approver row stores.
                                    d1 = sdf.parse(transDateTime);
                                    date = new SimpleDateFormat("dd MMM yyyy").format(d1);
                                    time = new SimpleDateFormat("HH:mm").format(d1);
                                    // Reparsing the display string drops the time of day, so the
                                    // DateHeader holds midnight of that day.
                                    date1 = new SimpleDateFormat("dd MMM yyyy").parse(date);
                                    // A service that is not listed leaves the date flag alone, so
                                    // the day's first listed row still gets its header.
                                    if (!ApprovalData.serviceChecking(transCode)) continue;

                                    //add header
                                    if(dateFlag==null){
                                        // Writing the flag to GlobalVariable as well as the local
                                        // lets the next page continue comparing against this day.
                                        dateFlag = date;
                                        GlobalVariable.getInstance().setCurrentDateFlag(date);
                                        DateHeader dataHeader = new DateHeader(date1);

                                        // only services that pass the check are listed
                                        if(ApprovalData.serviceChecking(transCode))
                                        items.add(dataHeader);
                                    }

                                    // A new day adds its header and its first row together.
                                    if(!dateFlag.equals(date)){
                                        // The local and the global flag move together to the new
                                        // day so that later rows on this page and the first rows
                                        // of the next page compare against it.
                                        dateFlag = date;
                                        GlobalVariable.getInstance().setCurrentDateFlag(date);
                                        DateHeader dataHeader = new DateHeader(date1);

                                        // only services that pass the check are listed
                                        if(ApprovalData.serviceChecking(transCode))
                                        {
                                            items.add(dataHeader);
                                            // The amount argument passed as 0.0 is followed by the
                                            // server's amount string; the row keeps date and time
                                            // separately for display.
                                            items.add(new Approver(ibReferenceNoDisplay,ibReferenceNo,toAccount,"",fromAccount,
                                                    transCode,actionStatus,transType,beneName,0.0,amuntLimit,date,time,siType));
                                        }
                                    }else{
                                        // only services that pass the check are listed
                                        if(ApprovalData.serviceChecking(transCode))
                                        items.add(new Approver(ibReferenceNoDisplay,ibReferenceNo,toAccount,"",fromAccount,
                                                transCode,actionStatus,transType,beneName,0.0,amuntLimit,date,time,siType));
                                    }
                                }
                                // totalPageNumber must be an integer string; anything else throws
                                // NumberFormatException and goes to the catch.
                                totalPage = Integer.parseInt(totalPageNumber);
                                // GlobalVariable keeps only this page's items, not the merged list
                                // held in mItems.
                                GlobalVariable.getInstance().setApprovalList(items);

                                // mItems backs a RecyclerView adapter, so it is changed and the
                                // adapter notified on the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Page 1 replaces the list, as in a pull-to-refresh; any
                                        // later page is appended after the items already shown.
                                        if (pageNoInt == 1) mItems.clear();
                                        mItems.addAll(items);
                                        adapter.notifyDataSetChanged();
                                        ((ApproverActivity) mContext).notifyDataSetchaged(totalPage, true);
                                    }});
                            } else {
                                // Non-"00" codes are handed to the shared RestUtils handler with
                                // the server's message.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                loading = true;
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // The overlay is closed on both the "00" and the other-code path; the
                            // catch below closes it too.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // Any parse or casting failure ends here, stopping the spinner and
                            // showing the "Service is currently not available" dialog.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            loading = true;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Request-level failure, for example a network error or timeout, after the
                        // token was already obtained.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        loading = true;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };

                // Sends the body built above; the reply arrives in reqAdapter.
                request.send(param, reqAdapter);
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure: no adapter request is sent, and the same cleanup as a request
                // failure runs.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                loading = true;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the full detail of the approver's transaction and fills the confirmation screen;
     * mContext must be an ApproverConfirmationActivity, since the success path casts it to that
     * type.
     */
    public void loadApprovalConfirmMF() {
        // Request an access token from the Worklight Server.
        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken token) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("Connected To Server", "");
                    }
                });

                URI adapterPath = null;
                JSONObject param;
                final Request requestObj = Request.getInstance();
                // The request is keyed by the approver's current reference number and transaction
                // type, both of which the reply then overwrites.
                param = requestObj.getApprovalConfirm(mContext,approver.getIbReferenceNo(),approver.getTransactionType());


                try {
                    adapterPath = new URI("/adapters/bsn/IBCheckerMakerServices/makeConfirmDetails");

                }
                catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));

                WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");

                WLResponseListener reqAdapter = new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        String winnerDisplay = "[" + response + "]";
                        try {
                            Log.d("RESPONSE",winnerDisplay);
                            String jsonString = response.getResponseJSON().toString();
                            JSONObject fullJSON = new JSONObject(jsonString);
                            getRequestStatus(fullJSON);
                            // The "00" branch fills the data; "14" shows an alert and returns to
                            // the list screen; any other code goes to the shared handler.
                            if(rc.equalsIgnoreCase("00")) {
                                JSONObject headerResponse = fullJSON.getJSONObject("headerResponse");
                                String jidNo = headerResponse.getString("jid");
                                    // bodyResponse and serviceInfoBean are required, so their
                                    // absence throws; the individual fields below use optString
                                    // with "-" defaults and never throw.
                                    JSONObject bodyResponse = fullJSON.getJSONObject("bodyResponse");
                                    JSONObject serviceInfoBean = bodyResponse.getJSONObject("serviceInfoBean");
                                    // ===============================================
                                    //PENDING_AUTH
                                    ArrayList<AutoSweepingEntities> dataSweeping = new ArrayList<>();
                                    // The auto-sweeping singleton is only replaced when
                                    // pendingEditList is present and not JSON null; otherwise it
                                    // keeps whatever it held before.
                                    if(bodyResponse.has("pendingEditList") && !bodyResponse.isNull("pendingEditList")){
                                        JSONArray pendingEditList = bodyResponse.getJSONArray("pendingEditList");
                                        for(int i = 0; i< pendingEditList.length(); i++){
                                            JSONObject objectList = pendingEditList.getJSONObject(i);

                                            String itemSenderAccount = objectList.optString("senderAccount");
                                            String itemMinBalance = objectList.optString("minBalance");
                                            String itemMaxBalance = objectList.optString("maxBalance");
                                            String fromAccount = objectList.optString("fromAccount");
                                            String toAccount = objectList.optString("toAccount");
                                            String statusDisplay = objectList.optString("statusDisplay");

                                            dataSweeping.add(new AutoSweepingEntities(itemSenderAccount,toAccount,fromAccount,itemMinBalance,itemMaxBalance,statusDisplay));
                                        }
                                        // The singleton receives the list built from this reply
                                        // only, with one entry per element of pendingEditList.
                                        AutoSweepingEntities.getInstance().setAutoSweepingEntities(dataSweeping);
                                    }
                                    //END
                                    // ======================================================
                                    // ================ TRANSFERAPP RESPONSE =================================
                                    String serviceCode = serviceInfoBean.optString("serviceCode","-");
                                    // optString returns the default "-" only when the key is
                                    // absent; a key present with an empty string stays empty.
                                    String serviceName = serviceInfoBean.optString("serviceName","-");
                                    String ibReferenceNoDisplay = bodyResponse.optString("transactionReferenceNumber","-");

                                    // The hashed reference replaces the approver's reference
                                    // number below, so the later decision request sends this
                                    // value.
                                    String ibReferenceNo = bodyResponse.optString("hashTransactionReferenceNumber","-");

                                    // ======================================================
                                    String initiatorId = bodyResponse.optString("initiatorId","-");
                                    String initiatorDate = bodyResponse.optString("initiatorDate","-");
                                    String fromAccount = bodyResponse.optString("fromAccount","-");
                                    String toAccount = bodyResponse.optString("toAccount","-");
                                    String toAccountDisplay = bodyResponse.optString("toAccountDisplay","-");
                                    String amount = bodyResponse.optString("amount","-");
                                    String currency = bodyResponse.optString("currency","-");
                                    String transactionStatus = bodyResponse.optString("transactionStatus","-");
                                    // The result is not stored; the action status in the approver
                                    // is left as it was.
                                    bodyResponse.optString("actionStatus","-");
                                    String date = bodyResponse.optString("transactionDate","-");
                                    // Backslashes are stripped from the date, the effective date
                                    // and the question text before display.
                                    date = date.replace("\\","");
                                    String time = bodyResponse.optString("transactionTime","-");

                                    String effectiveDateDisplay = bodyResponse.optString("effectiveDateDisplay","-");

                                    effectiveDateDisplay = effectiveDateDisplay.replace("\\", "");

                                    String challengeQuestion = bodyResponse.optString("challengeQuestion","-");
                                    challengeQuestion = challengeQuestion.replace("\\","");

                                    String cqNumber = bodyResponse.optString("cqNumber","-");
                                    String windowTime = bodyResponse.optString("windowTime","-");
                                    // The GST charge defaults to "0" rather than "-", unlike the
                                    // other fields.
                                    String gstCharges = bodyResponse.optString("gstCharges","0");

                                    // The jid from the header is stored on TransferDetail for
                                    // later use; the full body goes to ApprovalData for the
                                    // confirmation screen.
                                    TransferDetail.getInstance().setJidNo(jidNo);
                                    ApprovalData.getInstance().setJsonApproval(bodyResponse);

                                    //======== UPDATE DATA =======
                                    approver.setIbReferenceNoDisplay(ibReferenceNoDisplay);
                                    // These setters mutate the same Approver object the caller
                                    // passed in, so the caller sees the server's values after this
                                    // reply.
                                    approver.setIbReferenceNo(ibReferenceNo);
                                    approver.setToAccount(toAccount);
                                    approver.setToAccountDisplay(toAccountDisplay);
                                    approver.setFromAccount(fromAccount);
                                    approver.setTransactionType(serviceCode);
                                    approver.setTransactionTypeDisplay(serviceName);
                                    approver.setTransactionStatus(transactionStatus);
                                    approver.setAmount(amount);
                                    // Date and time are joined with one space into a single
                                    // display string.
                                    approver.setDate(date + " " + time);
                                    approver.setCurrency(currency);
                                    approver.setEffectiveDate(effectiveDateDisplay);
                                    approver.setChallangeQuestion(challengeQuestion);
                                    approver.setCqNumber(cqNumber);
                                    approver.setInitiatorId(initiatorId);
                                    approver.setInitiatorDate(initiatorDate);
                                    approver.setWindowTime(windowTime);
                                    approver.setGstCharges(gstCharges);

                                    //==============================================================
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                        // The cast and the RecyclerView setup run on the UI
                                        // thread; a context of another type would throw here
                                        // inside the Runnable, outside this listener's try block.
                                        ApproverConfirmationActivity approverConfirmation = (ApproverConfirmationActivity) mContext;

                                        // dumyApproval turns the updated approver into display
                                        // rows, which are handed to the screen before its
                                        // RecyclerView is set up.
                                        approverConfirmation.setupRecyclerviewData(ApprovalData.getInstance().dumyApproval(mContext,approver,false));
                                            approverConfirmation.setupRecyclerview();

                                        }});
                            } else if (rc.equalsIgnoreCase("14")) {
                                // For code "14" the server message is shown in an alert whose
                                // callback leaves the confirmation screen.
                                activity.runOnUiThread(()
                                        -> CustomDialog.restfulLoadAlert(activity, "Error", rm, () -> {
                                            Intent intentDes = new Intent(mContext, ApproverActivity.class);
                                            // CLEAR_TOP brings back an ApproverActivity already in
                                            // the back stack and removes the screens above it;
                                            // NEW_TASK allows starting from this context.
                                            intentDes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(intentDes);
                                        }));
                            } else {
                                // Any code other than "00" and "14" goes to the shared RestUtils
                                // handler.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // The overlay is closed once after any handled code; exceptions close
                            // it in the catch instead.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                };

                request.send(param, reqAdapter);
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Submits the approve or reject decision held in approverActionStatus and routes the outcome
     * back to the screen through deliverResult or the fraud path; it needs the Approver
     * constructors, since approver is read at once.
     */
    public void loadApprovalResult() {
        // Request an access token from the Worklight Server.
        TransferDetail.getInstance().setReceiptMap(null);
        // The challenge-response value is derived from the approver's cqNumber, which
        // loadApprovalConfirmMF set from the server reply.
        tacValue = SingletonUPASS.getInstance().getUmCrypto().generateCR(approver.getCqNumber());
        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        // The fraud question and answer are read when this method is called, before the token
        // request, so a retry calling this method again reads them afresh.
        final String fraudEncryptedQuestion  = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;


        // Clearing the receipt map above before sending means a failed attempt never leaves the
        // previous transaction's receipt in TransferDetail.
        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken token) {
                URI adapterPath = null;
                JSONObject param;
                final Request requestObj = Request.getInstance();
                // The body carries the reference, type, decision, remarks, challenge response,
                // challenge number and the fraud question and answer read above.
                param = requestObj.getApprovalResult(mContext,
                        approver.getIbReferenceNo(),approver.getTransactionType(),
                        approverActionStatus, approver.getApproverRemarks(),tacValue,
                        approver.getCqNumber(),fraudEncryptedQuestion,fraudAnswer);



                //=======================================

                try {
                    adapterPath = new URI("/adapters/bsn/IBCheckerMakerServices/makeApproveRejectServices");
                }
                catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                // The third argument is the request timeout in milliseconds: 330000 ms is five and
                // a half minutes, longer than the other two requests in this class, which use the
                // default.
                WLResourceRequest request = new WLResourceRequest(adapterPath, "POST",330000);

                WLResponseListener reqAdapter = new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            String jsonString = response.getResponseJSON().toString();
                            JSONObject fullJSON = new JSONObject(jsonString);
                            Log.d("RESPONSE","Result reply received");
                            // getRequestStatus fills rc and rm before any branch below reads them.
                            getRequestStatus(fullJSON);

                            JSONObject fHeader = fullJSON.getJSONObject("headerResponse");
                            // Binding the header into the ResponseHeader singleton makes the fraud
                            // flag and error code below come from this reply.
                            responseHeader.bindData(fHeader);
                            // Compares the session's stored role with UserRole.APPROVER; the fraud
                            // branch only runs for that role.
                            Boolean dataRole = SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER);

                            // The fraud check comes first, so a flagged reply for an approver
                            // skips the rc branches below even when rc is "00".
                            if (responseHeader.getFraud() && dataRole) {
                                JSONObject bodyResponse = fullJSON.getJSONObject("bodyResponse");
                                String actionStatus = bodyResponse.optString("actionStatus","-");
                                bodyResponse.optString("transStatus","-");

                                // Under the fraud flag, code "164" goes to the shared handler; any
                                // other code passes the server's action status and the requested
                                // decision to the confirmation screen.
                                if (rc.equalsIgnoreCase("164")) {
                                    Log.d("GALETEST","Get Fraud RC: " + rc + ", RM: " + rm );
                                    // This branch and the fraud branch both require mContext to be
                                    // an ApproverConfirmationActivity for the passingDataFraud
                                    // cast.
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                } else {

                                    ((ApproverConfirmationActivity) mContext).passingDataFraud(actionStatus, approverActionStatus);
                                    Log.d("GALETEST","CHECKA B");
                                }
                            }
                            //CHECK RESPONSE CODE
                            else if (rc.equalsIgnoreCase("00")) {
                                //=========== RESPONSE PROCESSING ===============
                                JSONObject bodyResponse = fullJSON.getJSONObject("bodyResponse");

                                // Fields default to "-" when absent; transStatus is what the
                                // screen receives.
                                String actionStatus = bodyResponse.optString("actionStatus","-");
                                String transStatus = bodyResponse.optString("transStatus","-");
                                String totalRecord = bodyResponse.optString("totalRecord","-");

                                // The receipt map is optional: if it is missing, the exception is
                                // caught and null is stored, so the receipt field stays empty
                                // rather than the reply failing.
                                JSONObject receiptMapJson = null;
                                //GET receiptMap
                                try{
                                    receiptMapJson = bodyResponse.getJSONObject("receiptMap");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                bodyResponse.optString("transStatus","-");
                                //======================================
                                //======== UPDATE DATA =======
                                approver.setTransactionStatus(actionStatus);

                                //SETTER =============|
                                TransferDetail.getInstance().setReceiptMap(receiptMapJson);
                                // The code stored here lets later screens see which rc came with
                                // the receipt.
                                TransferDetail.getInstance().setErrorCode(rc);
                                TransferDetail.getInstance().setCurrentpendingAuth(null);
                                // The pending-authorisation count is replaced by the server's
                                // totalRecord, or "-" when absent.
                                TransferDetail.getInstance().setCurrentpendingAuth(totalRecord);

                                // The result is not delivered while the logout screen is open.
                                if(!LogoutActivity.isOpen)
                                {
                                    deliverResult(transStatus);
                                }
                            }
                            else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                // An "answer.error" header code re-runs the whole submission,
                                // which recomputes the challenge response and re-reads the fraud
                                // answer before sending again.
                                loadApprovalResult();
                            }
                            else  //Response error
                            {
                                // The shared handler runs first; then, for the two listed
                                // transaction types only, the error is also recorded and the
                                // status delivered.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);

                                // bodyResponse is required here as well, so an error reply without
                                // it goes to the catch block.
                                JSONObject bodyResponse = fullJSON.getJSONObject("bodyResponse");
                                //Get parameter
                                String actionStatus = bodyResponse.optString("actionStatus","-");
                                String transStatus = bodyResponse.optString("transStatus","-");


                                Log.d("RC", "onSuccess: " + rc);

                                // For any other transaction type the error path ends after the
                                // shared handler and nothing is delivered to the screen.
                                if(approver.getTransactionType().equals("BFUNORR") || approver.getTransactionType().equals("BFUNFRR"))
                                {
                                    TransferDetail.getInstance().setErrorMsg(rm);
                                    TransferDetail.getInstance().setErrorCode(rc);

                                    //======== UPDATE DATA =======
                                    approver.setTransactionStatus(actionStatus);
                                    //======== UPDATE DATA =======

                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        // The one-second delay on the main looper lets the shared
                                        // error handling above show before the screen receives the
                                        // status.
                                        deliverResult(transStatus);
                                    }, 1000);
                                }
                            }

                            // Closes the overlay for every branch except an exception; the catch
                            // closes it there.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);

                        // On request failure the two listed types still get a result, namely the
                        // status the approver already held, one second later.
                        if(approver.getTransactionType().equals("BFUNORR") || approver.getTransactionType().equals("BFUNFRR"))
                        {
                            // The handler is bound to the main looper, so deliverResult runs on
                            // the UI thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deliverResult(approver.getTransactionStatus());
                                }
                            }, 1000);
                        }

                    }
                };

                request.send(param, reqAdapter);
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);

                // Token failure mirrors the request-failure path, including the delayed delivery
                // of the existing status for the two listed types.
                if(approver.getTransactionType().equals("BFUNORR") || approver.getTransactionType().equals("BFUNFRR"))
                {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deliverResult(approver.getTransactionStatus());
                        }
                    }, 1000);
                }

            }
        });
    }

    //DATA PROCESSING
        private void getRequestStatus(JSONObject fullJSON) throws JSONException {
        // Throws JSONException when headerResponse or either key is missing; every caller runs it
        // inside a try whose catch shows the generic error.
        JSONObject globe = fullJSON.getJSONObject("headerResponse");

        // getString turns a non-string value into its string form, so a numeric response code
        // still compares against "00" as text.
        rc = globe.getString("responseCode");
        rm = globe.getString("responseMessage");
    }
    /**
     * Only whether msg is null matters: null shows "Service is currently not available", any other
     * value shows the balance-check text; the value itself is never displayed.
     */
    private void msg(final String msg)
    {
        // refresh UI
        activity.runOnUiThread(new Runnable() {
            // Runs on the UI thread, since the dialog is shown with mContext.
            public void run() {
                if(msg != null) {
                    CustomDialog.restfulLoadAlert(mContext,"Connection Error","If you get this message when performing a transaction, please check your account balance before try again. ");
                }
                else {
                    CustomDialog.restfulLoadAlert(mContext,"Connection Error","Service is currently not available");
                }
            }});
    }

    /**
     * Only ApproverConfirmationActivity and SecurityQuestionActivity receive the status.
     */
    private void deliverResult(String status) {
        // The instanceof checks make a context of any other type a no-op instead of a
        // ClassCastException; both the direct and the delayed delivery paths go through here.
        if (mContext instanceof ApproverConfirmationActivity) {
            ((ApproverConfirmationActivity) mContext).passingData(status);
        } else if (mContext instanceof SecurityQuestionActivity) {
            ((SecurityQuestionActivity) mContext).invokeResult(status);
        }
    }

    /**
     * Removes the current user from the session database, posting the work to the UI thread.
     */
    private void kickOutUser(){
        // refresh UI
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }});
    }

}
