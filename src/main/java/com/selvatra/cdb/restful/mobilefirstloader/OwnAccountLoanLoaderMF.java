/*
 * Runs a three-step own-account loan transfer against MobileFirst adapters: it loads transfer
 * options, confirms the transfer, then submits the result. Each step gets an access token, posts
 * JSON built by Request to an adapter path, and reads the header's responseCode and
 * responseMessage into the shared rc and rm fields through getRequestStatus. On code "00" the
 * parsed data goes into the TransferDetail singleton and the hosting activity is moved on. Confirm
 * reads the service code that load stored, and result reads the service code and cq value that
 * confirm stored, so the steps must run in that order. Failures hide the overlay and show a
 * generic connection-error dialog.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.ResponseHeader;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor casts the context to Activity, so it must be an Activity; later steps also
 * cast it to specific screens.
 */
public class OwnAccountLoanLoaderMF {
    private final Context mContext;
    private final Activity activity;
    private final CustomDialog customDialog = new CustomDialog();
    private final ToAccount toAccount;
    /**
     * Not final because confirm and result overwrite its account number with the number the server
     * echoes back.
     */
    private FromAccount fromAccount;
    /**
     * Amount string passed unchanged into the confirm and result requests.
     */
    private String amount;
    /**
     * Response code and message of the latest reply, written by getRequestStatus inside each
     * callback and read right after; each new reply overwrites them.
     */
    private String rc, rm;
    private WLClient client;
    private Dialog dialog;

    /**
     * Leaves fromAccount and amount unset, so only loadOwnAccountLoanDataMF fits this form; the
     * other two steps read fromAccount's account number.
     */
    public OwnAccountLoanLoaderMF(Context context, ToAccount toAccount) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.toAccount = toAccount;
    }

    /**
     * Sets the same fields as the constructor below it; only the parameter order differs.
     */
    public OwnAccountLoanLoaderMF(Context context, ToAccount toAccount, FromAccount fromAccount, String amount) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
    }

    public OwnAccountLoanLoaderMF(Context context, String amount, ToAccount toAccount, FromAccount fromAccount) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
    }


    /**
     * First step: fetches the service code, amount options and future-transaction flag for the
     * destination account. On any failure it resets the transaction-type spinner, so the context
     * must be a ToAccountActivity.
     */
    public void loadOwnAccountLoanDataMF() {

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                final Request request = Request.getInstance();
                // Parameters come only from the destination account; no source account or amount
                // is needed yet.
                JSONObject params = request.getOwnAccountLoanDetails(mContext, toAccount);

                URI uriObj = null;
                try {
                    uriObj = new URI("/adapters/bsn/IBOwnFundTransferServices/fundTransferForward");

                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }
                WLResourceRequest resourceRequest = new WLResourceRequest(uriObj, WLResourceRequest.POST);
                resourceRequest.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {

                        JSONObject response = null;
                        try {
                            Log.d("RESPONSE LOAN ACC", "["+String.valueOf(wlResponse)+"]");
                            String resStr     = wlResponse.getResponseJSON().toString();
                            response    = new JSONObject(resStr);
                            // Must run before the rc check; a reply with no headerResponse throws
                            // here and ends in the catch block's error dialog.
                            getRequestStatus(response);

                            // "00" is the only code treated as success; any other code goes to
                            // RestUtils with the server's message.
                            if(rc.equalsIgnoreCase("00")){
                                JSONObject jsonObjectMain         = response.getJSONObject("bodyResponse");
                                JSONObject jsonObjectServiceInfo  = jsonObjectMain.getJSONObject("serviceInfoBean");

                                String primaryServiceCode         =  jsonObjectServiceInfo.getString("serviceCode");
                                JSONObject amountOptionMap        =  jsonObjectMain.getJSONObject("amountOptionMap");
                                String futureTransaction          =  jsonObjectMain.getJSONObject("serviceInfoBean").getString("futureTransactionFlag");
                                // A non-numeric flag throws NumberFormatException, which the catch
                                // turns into a connection-error dialog plus a spinner reset.
                                int futureTransactionFlag         =  Integer.parseInt(futureTransaction);

                                ArrayList<SpinnerItem> amountOptionList   =  new ArrayList<SpinnerItem>();

                                Iterator iterator             = amountOptionMap.keys();
                                String  key                   = null;
                                String  value                 = null;

                                // Each map entry becomes a SpinnerItem with the value first and
                                // the key second, e.g. {"A":"X"} yields SpinnerItem("X","A").
                                while (iterator.hasNext()){
                                    key             = (String) iterator.next();
                                    value           = amountOptionMap.getString(key);
                                    SpinnerItem item       = new SpinnerItem(value, key);
                                    amountOptionList.add(item);
                                }

                                // These three values are what the later confirm step and the
                                // amount screen read back from TransferDetail.
                                TransferDetail.getInstance().setPrimaryServiceCodes(primaryServiceCode);
                                TransferDetail.getInstance().setAmountOptionList(amountOptionList);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureTransactionFlag);
                            } else {
                                // The spinner is reset before the server's code is handled, so the
                                // user has to pick the transaction type again.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity,rc, rm);
                            }

                            // Reached on both branches, so the overlay is hidden whether or not
                            // the code was "00".
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            resetTrnxType();
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();
            }
        });
    }

    /**
     * Second step: sends the service code, amount and both account numbers for confirmation,
     * stores the fees, cq challenge and job id, and on "00" calls showNextStep on the context cast
     * to DynamicForm1Activity.
     */
    public void OwnAccountConfirmLoanDataMF() {

        // Read before the request is sent; it is whatever loadOwnAccountLoanDataMF last stored.
        final String primaryServiceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        final String fromAccount        = this.fromAccount.getAccountNo();
        final String toAccount          = this.toAccount.getAccountNo();

        RestClientAdapter.getInstance(activity);

        // Sets the shared authorization manager's login timeout, which also applies to later token
        // requests.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                final Request request = Request.getInstance();
                // These are the account numbers captured before the request, not the ones the
                // reply returns.
                JSONObject params = request.getOwnAccountTransferLoanConfirm(mContext, primaryServiceCode, amount, fromAccount, toAccount, "false");

                URI uriObj = null;

                try {
                    uriObj = new URI("/adapters/bsn/IBLoanFundTransferServices/fundTransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest resourceRequest = new WLResourceRequest(uriObj, WLResourceRequest.POST);
                resourceRequest.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        JSONObject response = null;
                        try {
                            Log.d("RESPONSE LOAN CONFIRM", "["+String.valueOf(wlResponse)+"]");
                            String resStr             = wlResponse.getResponseJSON().toString();
                            response                  = new JSONObject(resStr);

                            getRequestStatus(response);

                            // Same success test as the load step, but failures here do not reset
                            // the spinner.
                            if(rc.equalsIgnoreCase("00")){
                                JSONObject jsonObjectHeader   =  response.getJSONObject("headerResponse");
                                JSONObject jsonObjectMain     =  response.getJSONObject("bodyResponse");

                                String amount                 =  jsonObjectMain.getString("amount");
                                String fromAccount            =  jsonObjectMain.getString("fromAccountNo");
                                String toAccount              =  jsonObjectMain.getString("toAccountNo");
                                String commisFee              =  jsonObjectMain.getString("commissionFee");
                                String siChargesDisplay       =  jsonObjectMain.getString("siChargesDisplay");
                                // The cq field holds JSON text with escape backslashes; removing
                                // them lets it be parsed as an object at the cq lookup below.
                                String cqString               =  jsonObjectMain.optString("cqString","-").replace("\\","");
                                String cqNumber               =  jsonObjectMain.optString("cqNumber","-");
                                // The job id is read from the header, not the body, and stored
                                // before the cq parse that follows.
                                String jidNo                  =  response.getJSONObject("headerResponse").getString("jid");
                                TransferDetail.getInstance().setJidNo(jidNo);

                                // The cq value stored here is what the result step feeds to
                                // generateCR to build the encrypted PIN.
                                String cq                     =  new JSONObject(cqString).optString("cq","-");
                                String companyName            =  jsonObjectMain.getString("companyName");

                                TransferDetail.getInstance().setCompanyName(companyName);
                                TransferDetail.getInstance().setCqConfirm(cq);
                                TransferDetail.getInstance().setCommissionFee(commisFee);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);

                                JSONObject receiptMap         = response.optJSONObject("receiptMap");
                                String transferMode;

                                // Only payment mode "01" means an immediate transfer; any other
                                // value, including null, gives "Transfer Later".
                                String paymentMode = TransferDetail.getInstance().getSiPaymentMode();
                                if("01".equalsIgnoreCase(paymentMode)){
                                    transferMode              =  "Transfer Now";
                                } else {
                                    transferMode              =  "Transfer Later";
                                }

                                // A top-level receiptMap overrides the derived mode; if it lacks
                                // "Transaction Mode", getString throws and the catch shows the
                                // error dialog.
                                if (receiptMap != null) {
                                    transferMode              =  receiptMap.getString("Transaction Mode");
                                }

                                TransferDetail.getInstance().setTransferMode(transferMode);

                                // Replaces the caller's account numbers with the server's, so the
                                // result step sends what the server confirmed.
                                OwnAccountLoanLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                OwnAccountLoanLoaderMF.this.toAccount.setAccountNo(toAccount);

                                ((DynamicForm1Activity) mContext).showNextStep();
                            } else {
                                // Non-"00" replies leave TransferDetail untouched and only report
                                // the code.
                                RestUtils.getInstance().restResponseHandling(activity,rc, rm);
                            }

                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });

    }


    /**
     * Final step: posts the transfer with the encrypted PIN and the fraud question and answer,
     * then branches on the reply's code and fraud flag to hand off to the proper screen.
     */
    public void OwnAccountResultLoanDataMF() {

        final String primaryServiceCode  = TransferDetail.getInstance().getPrimaryServiceCodes();
        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        final String encQuestions        = responseHeader.getFraudEncryptedQuestion();
        // Static field on FraudProtectionSdk holding the user's answer to the fraud question; it
        // may be null when no question was asked.
        final String fa                  = FraudProtectionSdk.fraudAnswer;
        // The answer itself is secret; only log whether one is present.
        Log.d("GALEFRAUD","Fraud answer: "+(fa != null ? "[provided]" : "null"));
        String eFromAccc                 = null;

        // On DynamicForm2Activity the source is the card number; on any other screen it is the
        // account number.
        if(mContext instanceof DynamicForm2Activity) {
            eFromAccc                    = this.fromAccount.getCardNo();
        } else {
            eFromAccc                    = this.fromAccount.getAccountNo();
        }

        // Copied into a final local so the anonymous listener below can capture it.
        final String fromAccountNo       = eFromAccc;
        final String toAccountNo         = this.toAccount.getAccountNo();
        Log.d("GALEFRAUD","fromCardNo: "+(this.fromAccount.getCardNo() != null ? "[provided]" : "null") +", fromAccNo: "+(this.fromAccount.getAccountNo() != null ? "[provided]" : "null"));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                String encPin         = null;

                // The cq stored by the confirm step; without it the PIN is sent as an empty
                // string.
                String cqConfirm      = TransferDetail.getInstance().getCqConfirm();
                if(cqConfirm != null){
                    // Builds the challenge response from the cq through the UPASS crypto
                    // singleton.
                    encPin                = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                } else {
                    encPin = "";
                }
                final Request request = Request.getInstance();
                JSONObject params = request.getOwnAccountLoanTransferResult(
                        mContext,
                        primaryServiceCode,
                        amount,
                        fromAccountNo,
                        toAccountNo,
                        encPin,
                        "false",
                        encQuestions,
                        fa
                );

                URI uriObj = null;

                try {
                    uriObj = new URI("/adapters/bsn/IBLoanFundTransferServices/fundTransferResult");
                    Log.d("URL_PATH", String.valueOf(uriObj));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest resourceRequest = new WLResourceRequest(uriObj, WLResourceRequest.POST);
                // This step gets its own, separate timeout on the resource request.
                resourceRequest.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
                resourceRequest.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        JSONObject response = null;
                        try {
                            String resStr               = wlResponse.getResponseJSON().toString();
                            response                    = new JSONObject(resStr);
                            Log.d("RESPONSE", "Result reply received");
                            getRequestStatus(response);
                            // The header is bound into the shared ResponseHeader before branching,
                            // so getFraud below reflects this reply.
                            JSONObject jsonObjectHeader = response.getJSONObject("headerResponse");
                            responseHeader.bindData(jsonObjectHeader);
                            // A non-"00" code is handled first; a "00" reply flagged as fraud goes
                            // to the fraud screen before any success handling.
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity,rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else if (responseHeader.getFraud()) {
                                ((DynamicForm2Activity) mContext).putExtraFraud();
                                Log.d("GALETEST","CHECKA B");
                            } else if (rc.equalsIgnoreCase("00")) {
                                // The UPASS session is logged out before the body is parsed, so a
                                // parse failure below still leaves it logged out.
                                UPASS.logout();
                                JSONObject jsonObjectMain = response.getJSONObject("bodyResponse");
                                String amount                 = jsonObjectMain.getString("amount");
                                String fromAccount            = jsonObjectMain.getString("fromAccountNo");
                                String toAccount              = jsonObjectMain.getString("toAccountNo");
                                String fees                   = jsonObjectMain.getString("fees");
                                String trnxStatus             = jsonObjectMain.getString("transactionStatus");
                                String trnxDate               = jsonObjectMain.getString("transactionDate");
                                String trnxTime               = jsonObjectMain.getString("transactionTime");
                                // Unlike confirm, the receipt map comes from the body and is
                                // required; getJSONObject throws if it is missing.
                                JSONObject receiptMapObject   = jsonObjectMain.getJSONObject("receiptMap");
                                String statusMsg              = jsonObjectMain.getString("statusMessage");
                                String refNumber              = jsonObjectMain.getString("referenceNumber");
                                String transferMode;
                                String paymentMode = TransferDetail.getInstance().getSiPaymentMode();
                                if ("01".equalsIgnoreCase(paymentMode)) {
                                    transferMode = "Transfer Now";
                                } else {
                                    transferMode = "Transfer Later";
                                }
                                // The receipt's "Transfer Mode", when present, overrides the mode
                                // derived from the payment mode.
                                if (receiptMapObject != null) {
                                    // optString keeps the derived mode when the key is absent, so
                                    // a receipt without "Transfer Mode" does not throw.
                                    transferMode = receiptMapObject.optString("Transfer Mode", transferMode);
                                }
                                // The server's status message is stored as the error message for
                                // the result screen to show.
                                TransferDetail.getInstance().setErrorMsg(statusMsg);
                                TransferDetail.getInstance().setReceiptMap(receiptMapObject);
                                TransferDetail.getInstance().setTrnxDate(trnxDate);
                                TransferDetail.getInstance().setTrnxTime(trnxTime);
                                TransferDetail.getInstance().setTransferMode(transferMode);
                                TransferDetail.getInstance().setRefNo(refNumber);
                                OwnAccountLoanLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                OwnAccountLoanLoaderMF.this.toAccount.setAccountNo(toAccount);
                                // Set last, after both account numbers have been refreshed.
                                TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                if (mContext instanceof DynamicForm2Activity) {
                                    ((DynamicForm2Activity) mContext).putExtra();
                                }else if(mContext instanceof SecurityQuestionActivity) {
                                    ((SecurityQuestionActivity) mContext).invokeResult("");
                                }
                            } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                OwnAccountResultLoanDataMF();
                            } else {
                                Log.d("GALETEST","CHECKA B");
                                RestUtils.getInstance().restResponseHandling(activity,rc, rm);
                            }

                            // Hides the overlay after every branch, including the fraud hand-off.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Logs the MobileFirst error text before showing the generic dialog.
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Both values come from headerResponse; a missing object or key throws JSONException, which
     * each caller's catch turns into an error dialog.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {
        rc = response.getJSONObject("headerResponse").getString("responseCode");
        rm = response.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * The parameter shadows the rm field; with null the dialog says "Connection Error", otherwise
     * it shows the text under "Error". Runs on the UI thread because it is called from network
     * callbacks.
     */
    private void msg(final String rm) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rm != null){
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                }  else {
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }

            }
        });
    }

    /**
     * Casts the context to ToAccountActivity on the UI thread, so it may only be used where that
     * screen hosts the loader.
     */
    private void resetTrnxType(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ToAccountActivity) mContext).resetTrnxTypeSpinner();
            }
        });
    }

    /**
     * Deletes the current user's record through SessionManager on the UI thread.
     */
    private void kickOutUser(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager sessionManager = SessionManager.getInstance(mContext);
                sessionManager.deleteCurrentUserFromDB(mContext);
            }
        });
    }

}
