/*
 * Runs the steps of a third-party fund transfer against MobileFirst adapter endpoints: loading the
 * accounts that can be debited, confirming a transfer, submitting its result, and confirming then
 * submitting a nickname maintenance request. Each public method first obtains an access token. It
 * then builds JSON parameters through Request and POSTs them to an adapter path. The reply's
 * headerResponse is copied into the shared responseCode and responseMessage fields before the code
 * branches on "00". Data from successful replies is written into the TransferDetail singleton and
 * into the account objects passed in, and control returns to the hosting screen by casting
 * mContext to a specific activity class. Steps depend on each other through TransferDetail: the
 * account load stores the primary service code that the later calls read, and each confirm step
 * stores the cqNumber that the following submit step hashes.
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
import com.selvatra.cdb.model.RecyclerGroupListItem;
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
 * Every constructor casts the context to Activity, so building this class from a non-Activity
 * context throws ClassCastException. Which constructor is used decides which methods can run:
 * confirm and result need both accounts and the amount, while the load needs a non-null
 * transferType.
 */
public class ThirdPartyAccountLoaderMF {
    private final Context mContext;
    /**
     * Same object as mContext, kept as an Activity so callbacks can post work with runOnUiThread
     * and hand it to RestUtils for error display.
     */
    private final Activity activity;
    private final CustomDialog customDialog = new CustomDialog();
    /**
     * Read for its account number when requests are built, then overwritten with server-supplied
     * display values after a successful confirm or result reply.
     */
    private ToAccount toAccount;
    /**
     * Supplies the debit account or card number; its account number is replaced by the server's
     * display value after confirm and result succeed.
     */
    private FromAccount fromAccount;
    /**
     * Sent unchanged to both the confirm and the result request.
     */
    private String amount;
    private String emailAddress;
    /**
     * Filled by getRequestStatus from each reply and read right after it. Because they are
     * instance fields shared by all callbacks, they always hold the values from the most recent
     * reply this object parsed.
     */
    private String responseCode, responseMessage;
    private WLClient client;
    private Dialog dialog;
    /**
     * In the load, the value "registered" routes the result back to ToAccountActivity, and this
     * value is also forwarded in the result request. It stays null when the five-argument
     * constructor is used.
     */
    private String transferType;

    /**
     * Full form, giving every field a value, for a transfer that runs confirm and result.
     */
    public ThirdPartyAccountLoaderMF(Context mContext, ToAccount toAccount, FromAccount fromAccount, String amount, String emailAddress, String transferType) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
        this.emailAddress = emailAddress;
        this.transferType = transferType;
    }

    /**
     * Same as the full form but leaves transferType null, so this object must not be used for the
     * account load, which calls equals on it.
     */
    public ThirdPartyAccountLoaderMF(Context mContext, ToAccount toAccount, FromAccount fromAccount, String amount, String emailAddress) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
        this.emailAddress = emailAddress;
    }

    /**
     * For the account load and maintenance calls, which need only the target account. The from
     * account, amount and email stay null.
     */
    public ThirdPartyAccountLoaderMF(Context mContext, ToAccount toAccount, String transferType) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.transferType = transferType;
        this.toAccount = toAccount;
    }

    /**
     * Only for the account load. toAccount stays null, so a "registered" load hands null to
     * sendResult.
     */
    public ThirdPartyAccountLoaderMF(Context mContext, String transferType) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        this.transferType = transferType;
    }

    /**
     * Fetches the debit accounts for a third-party transfer and stores them, together with the
     * service code and future-transaction flag, in TransferDetail. On any failure path it also
     * resets the transaction-type spinner, which requires mContext to be a ToAccountActivity.
     */
    public void loadThirdPartyFromAccountDataMF() {

        // The returned instance is discarded; the call is made only for the initialisation
        // getInstance performs with the activity before a token is requested.
        RestClientAdapter.getInstance(activity);
        // A null scope is passed. Everything below runs inside the token callback, so no request
        // is sent unless a token is obtained.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Parameters depend on the context and transferType only; no account or amount is
                // sent at this step.
                JSONObject params = Request.getInstance().getThirdPartyAccountList(mContext, transferType);
                URI adapterPath = null;

                try {
                    // Parsing a constant path. The same adapter prefix is shared by every endpoint
                    // in this class, with only the last segment changing.
                    adapterPath = new URI("/adapters/bsn/IBThirdPartyFTServices/fundTransferDetails");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }

                // Sent as a POST with the JSON parameters as its body.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // Send the request to the MobileFirst Server.
                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse response) {
                        // One catch covers JSON parsing, missing keys, the integer parse and the
                        // activity casts, so any of these ends in the generic alert and a spinner
                        // reset.
                        try {
                            Log.d("RESPONSE THIRD PARTY", "[" + response + "]");
                            // The reply is re-parsed from its string form into a fresh JSONObject
                            // that the code below can read with getJSONObject and getString.
                            String message = response.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(message);
                            // Must come before the code check, because responseCode is only set
                            // here; a reply without headerResponse throws and goes to the catch.
                            getRequestStatus(jsonObject);

                            // "00" is the only success code, compared without regard to case; any
                            // other code is passed with its message to RestUtils.
                            if (responseCode.equalsIgnoreCase("00")) {

                                JSONObject jsonObjectBody = jsonObject.getJSONObject("bodyResponse");
                                JSONObject jsonObjectServiceInfo = jsonObjectBody.getJSONObject("serviceInfoBean");
                                String serviceCode = jsonObjectServiceInfo.getString("serviceCode");
                                // The flag arrives as a string and is parsed to an int, so "1"
                                // becomes 1; a non-numeric value throws NumberFormatException and
                                // lands in the catch.
                                int flag = Integer.parseInt(jsonObjectServiceInfo.getString("futureTransactionFlag"));

                                // An object whose entries are each turned into one FromAccount
                                // below. An empty object yields an empty list.
                                JSONObject jsonObjectFromAccount = jsonObjectBody.getJSONObject("fromAccountMap");

                                // This service code is what the confirm, result and maintenance
                                // methods later read back through getPrimaryServiceCodes.
                                TransferDetail.getInstance().setPrimaryServiceCodes(serviceCode);
                                TransferDetail.getInstance().setFutureTransactionFlag(flag);

                                ArrayList<RecyclerGroupListItem> recyclerFromAccNo = new ArrayList<>();
                                // Each entry becomes a FromAccount built with the entry's value as
                                // the first argument and its key as the second.
                                for (Iterator<String> iterator = jsonObjectFromAccount.keys(); iterator.hasNext(); ) {
                                    String key = iterator.next();
                                    FromAccount accNo = new FromAccount(
                                            jsonObjectFromAccount.getString(key),
                                            key);

                                    recyclerFromAccNo.add(accNo);
                                }
                                // Replaces the stored list as a whole, so accounts from an earlier
                                // load are not kept.
                                TransferDetail.getInstance().setRyclFromAccount(recyclerFromAccNo);
                                // Only a "registered" transfer hands toAccount back to
                                // ToAccountActivity through sendResult; for other types the list
                                // is only stored.
                                if (transferType.equals("registered")) {
                                    ((ToAccountActivity) mContext).sendResult(toAccount);
                                }
                                CustomDialog.getInstance().hideOverlay();

                            } else {
                                // The spinner is reset before the error is shown, so the user has
                                // to pick the transfer type again.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                            }

                        } catch (Exception e) {
                            // Order matters for the user: the overlay goes first, then the alert
                            // and the spinner reset, both posted to the UI thread.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            resetTrnxType();
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The request reached no usable reply, so the generic connection alert is
                        // shown.
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // No token was obtained, so no request was sent.
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();
            }
        });
    }

    /**
     * Asks the server to price and confirm a transfer, then stores fees, charges, holder names,
     * the cqNumber and the jid in TransferDetail and moves DynamicForm1Activity to its next step.
     * Needs fromAccount, toAccount and a service code stored by an earlier load.
     */
    public void ThirdPartyAccountConfirmDataMF() {

        // Read before the token request, so a load finishing later does not change the code this
        // request sends.
        String serviceCodes = TransferDetail.getInstance().getPrimaryServiceCodes();
        final String serviceCode = serviceCodes;
        final String fromAccNo = fromAccount.getAccountNo();
        final String toAccNo = toAccount.getAccountNo();
        RestClientAdapter.getInstance(activity);
        // Sets the authorization manager's login timeout before asking for a token. The setting is
        // on the shared manager, so it also applies to later token requests.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Sends the amount, both account numbers and the email address with the stored
                // service code.
                JSONObject params = Request.getInstance().getThirdPartyAccountTransferConfirm(mContext, serviceCode, amount, fromAccNo, toAccNo, emailAddress);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBThirdPartyFTServices/fundTransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // Send the request to the MobileFirst Server.
                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            Log.d("RESPONSE CONFIRM THIRD", "[" + response + "]");

                            String message = response.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(message);
                            getRequestStatus(jsonObject);

                            // Success path. All keys read with getString must be present; a
                            // missing one throws and ends in the catch with the generic alert.
                            if (responseCode.equalsIgnoreCase("00")) {

                                JSONObject jsonObjectHeader = jsonObject.getJSONObject("headerResponse");
                                JSONObject jsonObjectBody = jsonObject.getJSONObject("bodyResponse");

                                String fromAccountNo = jsonObjectBody.getString("fromAccountDisplay");
                                String toAccountNo = jsonObjectBody.getString("toAccountNo");
                                String commissionFee = jsonObjectBody.getString("commissionFee");
                                String sFee = jsonObjectBody.getString("serviceFee");
                                String toAccountHolderName = jsonObjectBody.getString("toAccountHolderName");
                                String siChargesDisplay = jsonObjectBody.getString("siChargesDisplay");
                                // Optional fields fall back to defaults: a missing cqNumber
                                // becomes "-", and a missing reqToken becomes true.
                                String cqNumber = jsonObjectBody.optString("cqNumber", "-");
                                Boolean reqToken = jsonObjectBody.optBoolean("reqToken", true);
                                // The jid comes from the header, not the body, and is kept in
                                // TransferDetail.
                                String jidNo = jsonObjectHeader.getString("jid");
                                TransferDetail.getInstance().setJidNo(jidNo);

                                String companyName = jsonObjectBody.getString("companyName");
                                // Missing GST charges become the string "0" rather than null.
                                String gstCharges = jsonObjectBody.optString("gstCharges","0");
                                // The same body key as toAccountHolderName, stored through a
                                // second setter.
                                String holderName = jsonObjectBody.getString("toAccountHolderName");

                                TransferDetail.getInstance().setAccountHolderName(holderName);
                                TransferDetail.getInstance().setCompanyName(companyName);
                                TransferDetail.getInstance().setCqConfirm(cqNumber);
                                TransferDetail.getInstance().setCommissionFee(commissionFee);
                                TransferDetail.getInstance().setServiceFee(sFee);
                                TransferDetail.getInstance().setToAccountHolderName(toAccountHolderName);
                                TransferDetail.getInstance().setReqToken(reqToken);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);
                                TransferDetail.getInstance().setGstCharges(gstCharges);

                                // The caller's account objects are changed in place. The from
                                // account number becomes the server's display form, and the
                                // target's display text becomes the holder name.
                                fromAccount.setAccountNo(fromAccountNo);
                                toAccount.setAccountNo(toAccountNo);
                                toAccount.setAccountDisplay(toAccountHolderName);

                                ((DynamicForm1Activity) mContext).showNextStep();

                            } else {
                                // Non-success codes leave TransferDetail and both accounts as they
                                // were.
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                            }

                            // Hides the overlay after both the success and the error branch.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            // Any parsing or cast failure shows only the generic connection alert.
                            msg(null);

                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        // Unlike the load method, failures here do not reset any spinner.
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
     * Submits the transfer for execution, passing the hashed confirmation number and any fraud
     * question and answer. It then either sends the user to the fraud step or stores the receipt
     * data and hands control to the hosting screen.
     */
    public void ThirdPartyAccountResultDataMF() {

        // Kept as a final local so the token callback reads the same singleton.
        final TransferDetail transferDetail = TransferDetail.getInstance();
        final String serviceCodes = TransferDetail.getInstance().getPrimaryServiceCodes();
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        // The fraud question comes from the ResponseHeader singleton and the answer from a static
        // field of FraudProtectionSdk. Either may be null and is passed on unchanged.
        final String fraudEncryptedQuestion = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;
        // Logs only whether an answer exists, never its value.
        Log.d("TPFRAUD", "Fraud answer present: " + (fraudAnswer != null));

        String fromAccNo;
        // When hosted by DynamicForm2Activity the debit is by card, so the card number is sent
        // instead of the account number.
        if (mContext instanceof DynamicForm2Activity) {
            fromAccNo = fromAccount.getCardNo();

        } else {
            fromAccNo = fromAccount.getAccountNo();
        }

        final String fromAccountNo = fromAccNo;
        final String toAccNo = toAccount.getAccountNo();

        Log.d("TPFRAUD", "debit by card: " + (mContext instanceof DynamicForm2Activity));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                String cqConfirm = transferDetail.getCqConfirm();
                // The cqNumber stored by confirm is hashed with generateCR; null becomes an empty
                // string. A confirm reply with no cqNumber stores "-", so "-" is hashed rather
                // than left empty.
                String hashedCQ = cqConfirm != null ? SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm) : "";

                // The hashed value replaces the plain cqNumber in the request; transferType is
                // forwarded as given to the constructor.
                JSONObject params = Request.getInstance().getThirdPartyAccountTransferResult(mContext, serviceCodes, amount, fromAccountNo, toAccNo, hashedCQ, transferType, fraudEncryptedQuestion, fraudAnswer);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBThirdPartyFTServices/fundTransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // Uses a separate result timeout on this request, in addition to whatever login
                // timeout an earlier call set on the shared manager.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);

                // Send the request to the MobileFirst Server.
                request.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {

                        try {
                            String message = response.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(message);
                            Log.d("RESPONSE", "Result reply received");
                            getRequestStatus(jsonObject);

                            // The header is bound to the ResponseHeader singleton before any
                            // checks, so getFraud and getErrorCode reflect this reply and the next
                            // request reads its fraud question from it.
                            JSONObject headerResponse = jsonObject.getJSONObject("headerResponse");
                            responseHeader.bindData(headerResponse);

                            // Non-success codes go straight to RestUtils, before fraud handling is
                            // considered.
                            if (!responseCode.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                Log.d("TPTEST", "CHECKA A");
                            } else {

                                // A success code with the fraud flag set sends the user to the
                                // fraud step through DynamicForm2Activity, which mContext must
                                // then be.
                                if(responseHeader.getFraud()){
                                    ((DynamicForm2Activity) mContext).putExtraFraud();
                                    Log.d("TPTEST", "CHECKA B");

                                } else if (responseCode.equalsIgnoreCase("00")) {

                                    // Logs out of the UPASS session as soon as success is known,
                                    // before the body is parsed.
                                    UPASS.logout();

                                    JSONObject jsonObjectBody = jsonObject.getJSONObject("bodyResponse");
                                    // The receipt map is optional; optJSONObject yields null when
                                    // it is absent or not an object.
                                    JSONObject jsonObjectRecipt = jsonObjectBody.optJSONObject("receiptMap");
                                    // These locals share names with the amount, fromAccount and
                                    // toAccount fields and hide them for the rest of this block.
                                    String amount = jsonObjectBody.getString("amountDisplay");
                                    String fromAccount = jsonObjectBody.getString("fromAccountDisplay");
                                    String toAccount = jsonObjectBody.getString("toAccountDisplay");
                                    String fees = jsonObjectBody.getString("fees");
                                    String status = jsonObjectBody.getString("transactionStatus");
                                    String transactionDate = jsonObjectBody.getString("transactionDate");
                                    String transactionTime = jsonObjectBody.getString("transactionTime");
                                    String gstCharges = jsonObjectBody.optString("gstCharges","0");

                                    // statusMessage is stored as the error message even on
                                    // success; it must be present or the catch runs.
                                    String errorMessage = jsonObjectBody.getString("statusMessage");
                                    String referenceNoDisplay = jsonObjectBody.getString("referenceNumber");

                                    // This is the fallback when no receiptMap or no "Transfer
                                    // Mode" in it is returned. A siPaymentMode of "01" in any case
                                    // gives "Transfer Now"; anything else, null included, gives
                                    // "Transfer Later". A receiptMap's "Transfer Mode" replaces
                                    // the fallback.
                                    String receiptMapTransferMode = "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode())
                                            ? "Transfer Now" : "Transfer Later";

                                    if(jsonObjectRecipt != null){
                                        receiptMapTransferMode = jsonObjectRecipt.optString("Transfer Mode", receiptMapTransferMode);
                                    }

                                    TransferDetail.getInstance().setErrorMsg(errorMessage);
                                    // May store null when the reply had no receipt map.
                                    TransferDetail.getInstance().setReceiptMap(jsonObjectRecipt);
                                    TransferDetail.getInstance().setTrnxDate(transactionDate);
                                    TransferDetail.getInstance().setTrnxTime(transactionTime);
                                    TransferDetail.getInstance().setGstCharges(gstCharges);
                                    TransferDetail.getInstance().setTransferMode(receiptMapTransferMode);
                                    TransferDetail.getInstance().setRefNo(referenceNoDisplay);

                                    // Qualified with the outer class because the local strings
                                    // above hide the account fields; the account numbers become
                                    // the server's display forms.
                                    ThirdPartyAccountLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                    ThirdPartyAccountLoaderMF.this.toAccount.setAccountNo(toAccount);

                                    TransferDetail.getInstance().setTrnxStatus(status);

                                    // Hands control to whichever screen hosts this call; any other
                                    // context type gets only the stored data.
                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    } else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }

                                } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    ThirdPartyAccountResultDataMF();

                                } else {
                                    Log.d("TPTEST", "CHECKA B");
                                    RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                }
                            }

                            // Hides the overlay after every branch above.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Logs the MobileFirst error message before showing the generic alert.
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure: no request was sent, so the transfer was not submitted.
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * First step of a nickname change for a third-party account. It sends the new nickname with
     * the target account, stores the returned cqNumber and, on success, starts
     * ThirdPartyMaintainenceMF with the same nickname.
     */
    public void ThirdPartyConfirmMaintainenceMF(final String updateNickname) {

        final String serviceCodes = TransferDetail.getInstance().getPrimaryServiceCodes();

        final String toAccNo = toAccount.getAccountNo();
        // Account fields not used by this request are sent as empty strings.
        final String tpAccNo = "";
        final String nickname = updateNickname;
        final String BeneficiaryName = "";
        final String MobileNo_toAccBankCode = "";

        // The nickname is stored as the beneficiary name before the request, so it is kept even if
        // the request fails.
        TransferDetail.getInstance().setBeneficiaryName(nickname);

        RestClientAdapter.getInstance(activity);
        // Same shared login timeout as the confirm call.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                // Sends the target's display text together with its account number and nickname.
                JSONObject params = Request.getInstance().getMaintainence3rdConfirmParty(mContext,
                        toAccNo,
                        tpAccNo,
                        nickname,
                        toAccount.getAccountDisplay(),
                        MobileNo_toAccBankCode,
                        BeneficiaryName);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBThirdPartyFTServices/fundTransferMaintainenceConfirm");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // Send the request to the MobileFirst Server.
                request.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {

                        try {
                            String message = response.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(message);
                            Log.d("RESPONSE", "[" + jsonObject.toString(2) + "]");
                            getRequestStatus(jsonObject);

                            JSONObject headerResponse = jsonObject.getJSONObject("headerResponse");


                            if (responseCode.equalsIgnoreCase("00")) {

                                JSONObject jsonObjectBody = jsonObject.getJSONObject("bodyResponse");
                                // A missing cqNumber is stored as "-" and later hashed by the
                                // second step.
                                String cqConfirmNumber = jsonObjectBody.optString("cqNumber", "-");
                                TransferDetail.getInstance().setCqConfirm(cqConfirmNumber);
                                // Starts the second request from inside this callback. Its token
                                // request and reply are asynchronous, so the overlay hidden just
                                // below goes before that reply arrives.
                                ThirdPartyMaintainenceMF(nickname);

                            } else {
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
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
     * Second step of the nickname change. It submits the hashed cqNumber and fraud data, then
     * handles the fraud flag or records status, date and time before handing control back to the
     * hosting screen.
     */
    public void ThirdPartyMaintainenceMF(final String updateNickname) {

        final String serviceCodes = TransferDetail.getInstance().getPrimaryServiceCodes();
        final String toAccNo = toAccount.getAccountNo();
        final String tpAccNo = "";
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        // Read from the singleton header bound by the previous reply, together with the static
        // fraud answer; both may be null.
        final String fraudEncryptedQuestion = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;

        final String nickname = updateNickname;
        final String BeneficiaryName = "";
        final String MobileNo_toAccBankCode = "";

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                // Hashes the cqNumber stored by the confirm step; null is sent as an empty string.
                String hashedCQ = cqConfirm != null ? SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm) : "";
                JSONObject params = Request.getInstance().getMaintainence3rdParty(mContext,
                        toAccNo,
                        tpAccNo,
                        nickname,
                        toAccount.getAccountDisplay(),
                        MobileNo_toAccBankCode,
                        BeneficiaryName,
                        hashedCQ,
                        fraudEncryptedQuestion,
                        fraudAnswer);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBThirdPartyFTServices/fundTransferMaintainence");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // Send the request to the MobileFirst Server.
                request.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {

                        try {
                            String message = response.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(message);
                            Log.d("RESPONSE THIRD RESULT", "[" + jsonObject.toString(2) + "]");
                            getRequestStatus(jsonObject);

                            JSONObject headerResponse = jsonObject.getJSONObject("headerResponse");
                            // Bound before the checks so the fraud flag and error code below come
                            // from this reply.
                            responseHeader.bindData(headerResponse);

                            // Non-success codes are handed to RestUtils with their message.
                            if (!responseCode.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                Log.d("TPTEST", "CHECKA A");
                            } else {

                                // With the fraud flag set, a code of "164" is passed to RestUtils,
                                // and any other code sends the user to the fraud step on
                                // DynamicForm2Activity.
                                if (responseHeader.getFraud()) {

                                    if (responseCode.equalsIgnoreCase("164")) {
                                        Log.d("TPTEST", "Get Fraud RC: " + responseCode + ", RM: " + responseMessage);
                                        RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);

                                    } else {
                                        ((DynamicForm2Activity) mContext).putExtraFraud();
                                        Log.d("TPTEST", "CHECKA B");
                                    }

                                } else if (responseCode.equalsIgnoreCase("00")) {

                                    // Ends the UPASS session once the change succeeded.
                                    UPASS.logout();

                                    JSONObject jsonObjectBody = jsonObject.getJSONObject("bodyResponse");
                                    // Only status, date and time are read from the body; all three
                                    // are required.
                                    String status = jsonObjectBody.getString("transactionStatus");
                                    String transactionDate = jsonObjectBody.getString("transactionDate");
                                    String transactionTime = jsonObjectBody.getString("transactionTime");

                                    TransferDetail.getInstance().setTrnxStatus(status);
                                    TransferDetail.getInstance().setTrnxDate(transactionDate);
                                    TransferDetail.getInstance().setTrnxTime(transactionTime);

                                    // Same routing as the transfer result: the card screen or the
                                    // security question screen receives control.
                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    } else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }

                                } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    ThirdPartyMaintainenceMF(updateNickname);

                                } else {
                                    RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                }
                            }
                            // Hides the overlay after every branch above.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Request failure shows the generic alert; nothing stored in
                        // TransferDetail changes.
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
     * Fills the shared responseCode and responseMessage from headerResponse. A missing header or
     * key throws JSONException, which each caller's catch turns into the generic alert.
     */
    private void getRequestStatus(JSONObject jsonObject) throws JSONException {
        responseCode = jsonObject.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = jsonObject.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Shows an alert on the UI thread, because the MobileFirst callbacks are not assumed to run
     * there. A null message gives the generic connection alert, and every call in this class
     * passes null.
     */
    private void msg(final String rm) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rm != null) {
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                } else {
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }

    /**
     * Posted to the UI thread and casts mContext to ToAccountActivity when it runs, so it only
     * works for loads started from that screen.
     */
    private void resetTrnxType() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ToAccountActivity) mContext).resetTrnxTypeSpinner();
            }
        });
    }

    /**
     * Deletes the current user from the session database through SessionManager, posted to the UI
     * thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }
}
