/*
 * Runs a three-step fund transfer over MobileFirst adapters: a detail step loads accounts and
 * option lists, a confirm step validates the transfer and fetches charges, and a result step
 * submits it. Each step first obtains an access token and only then POSTs a JSON body built by
 * Request. The reply's header code and message are read into rc and rm. Successful replies are
 * copied into the TransferDetail singleton and the hosting activity is told to move on, while
 * errors hide the overlay and show a dialog. The result step reads the service code stored by the
 * detail step and the cqNumber stored by the confirm step, so it runs after both.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DuitNowLoaderMF {

    private final CustomDialog customDialog = new CustomDialog();
    private final Context mContext;
    /**
     * Set by getRequestStatus from the latest reply header and read right after it in the same
     * callback to choose the success or error branch.
     */
    private String rc, rm;
    private final String transferType;
    /**
     * The same object as mContext, cast once, so callbacks on network threads can post UI work
     * through runOnUiThread.
     */
    private final Activity activity;
    private ToAccount toAccount;
    private FromAccount fromAccount;
    private String amount, emailAddress, reference, transferMode;
    private Dialog dialog;
    private WLClient client;


    /**
     * Full constructor for the confirm and result steps, which read both accounts, the amount, the
     * e-mail address and the reference. The context must be an Activity, because the cast throws
     * ClassCastException otherwise.
     */
    public DuitNowLoaderMF(Context mContext, ToAccount toAcc, FromAccount fromAcc, String amount, String emailAddr,
                           String reference, String transferMode, String transferType) {
        this.mContext = mContext;
        activity = (Activity) mContext;

        this.toAccount = toAcc;
        this.fromAccount = fromAcc;
        this.amount = amount;
        this.emailAddress = emailAddr;
        this.reference = reference;
        this.transferMode = transferMode;
        this.transferType = transferType;
    }

    /**
     * Leaves fromAccount, amount and the other transfer fields null. It fits loadDuitNowDetailMF,
     * which reads neither account, but not the confirm or result steps, which dereference
     * fromAccount.
     */
    public DuitNowLoaderMF(Context mContext, ToAccount toAcc, String transferType) {
        this.mContext = mContext;
        activity = (Activity) mContext;

        this.transferType = transferType;
        this.toAccount = toAcc;
    }


    /**
     * Sets only the context and transfer type, which are the only inputs loadDuitNowDetailMF
     * reads.
     */
    public DuitNowLoaderMF(Context mContext, String transferType) {
        this.mContext = mContext;
        activity = (Activity) mContext;

        this.transferType = transferType;

    }

    /**
     * Logs the text in 4000-character pieces by recursion, and each call first writes the
     * "longLog: " marker. For example, 9,500 characters log 0–4000 and then 4000–8000, and the
     * last 1,500 go out through the else branch.
     */
    public static void longLog(String str) {
        Log.d("RESPONSE DETAIL", "longLog: ");
        if (str.length() > 4000) {
            Log.d("", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.d("", str);
    }

    /**
     * Scans the entries and returns the first key whose value equals findByValue, or an empty
     * string when none matches. Because HashMap order is unspecified, duplicate values make which
     * key comes back undefined.
     */
    public static String getHashMapKey(HashMap<String, String> hashMap, String findByValue) {

        for (Map.Entry<String, String> e : hashMap.entrySet())
            if (e.getValue().equals(findByValue)) {

                System.out.println(e.getKey());
                return e.getKey();

            }
        String emptyResponse = "";
        return emptyResponse;
    }

    /**
     * Loads transfer details for transferType and fills TransferDetail with the service code, the
     * source accounts, the payment modes, the beneficiary ID types, a default reference and the
     * future-transaction flag. Every failure path resets the transfer-type spinner.
     */
    public void loadDuitNowDetailMF() {
        RestClientAdapter.getInstance(activity);

        // The request is built and sent only inside onSuccess, so nothing reaches the adapter if
        // no token is granted.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                JSONObject body = Request.getInstance().getDuitNowDetail(mContext
                        , transferType);
                Log.d("Request Duitnow Detail", "onSuccess: " + body.toString());
                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBRppFundTransferServices/fundTransferDetails");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();

                    e.printStackTrace();
                    resetTrnxType();
                }

                Log.d("URL =", String.valueOf(adapterPath));

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(body, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE", "[".concat(String.valueOf(wlResponse)).concat("]"));

                            String getJson = wlResponse.getResponseJSON().toString();
                            Log.d("response duitnowdetail", "onSuccess: " + getJson);
                            longLog(getJson);

                            System.out.println("RESPONSE FULL" + wlResponse);

                            JSONObject jsonObject = new JSONObject(getJson);
                            // Fills rc and rm before the code check. A reply without
                            // headerResponse or its fields throws JSONException and lands in the
                            // catch below.
                            getRequestStatus(jsonObject);

                            if (rc.equalsIgnoreCase("00")) {
                                String trnx_code = jsonObject.getJSONObject("bodyResponse").
                                        getJSONObject("serviceInfoBean").getString("serviceCode");
                                // The flag arrives as a string. A non-numeric value throws
                                // NumberFormatException, which sends control to the catch path.
                                int futureTransactionFlag = Integer.parseInt(jsonObject.getJSONObject("bodyResponse").
                                        getJSONObject("serviceInfoBean").getString("futureTransactionFlag"));
                                JSONObject fromAccountMap = jsonObject.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                                JSONObject paymentTypeMap = jsonObject.getJSONObject("bodyResponse").getJSONObject("paymentTypeMap");
                                JSONObject beneficiaryIdTypeMap = jsonObject.getJSONObject("bodyResponse").getJSONObject("beneficiaryIdTypeMap");
                                String reference = jsonObject.getJSONObject("bodyResponse").getString("reference");
                                Log.d("DEFAULT REF", "onSuccess: " + reference);

                                ArrayList<RecyclerGroupListItem> ryclFromAccount = new ArrayList<RecyclerGroupListItem>();
                                ArrayList<SpinnerItem> duitnowmodeOfTrnxList = new ArrayList<>();
                                ArrayList<SpinnerItem> duitnowBeneficiaryList = new ArrayList<SpinnerItem>();

                                // The "Please Select" item with key "0" is placed first only in
                                // the payment-mode list, so that list is always one longer than
                                // the server's paymentTypeMap. The beneficiary list gets no such
                                // entry.
                                SpinnerItem nullBeneficiaryList = new SpinnerItem("0", "Please Select");
                                duitnowmodeOfTrnxList.add(nullBeneficiaryList);

                                Iterator<String> iteratorAcc = fromAccountMap.keys();
                                Iterator<String> iteratorMode = paymentTypeMap.keys();
                                Iterator<String> iteratorbeneficiary = beneficiaryIdTypeMap.keys();

                                // FromAccount receives the map value first and the key second, the
                                // reverse of the key-then-value order used for SpinnerItem below.
                                while (iteratorAcc.hasNext()) {
                                    String key = iteratorAcc.next();
                                    String value = fromAccountMap.getString(key);
                                    RecyclerGroupListItem recyclerFromAccount = new FromAccount(value, key);
                                    ryclFromAccount.add(recyclerFromAccount);
                                }

                                while (iteratorMode.hasNext()) {

                                    String key = iteratorMode.next();
                                    String value = paymentTypeMap.getString(key);
                                    SpinnerItem spinnerMode = new SpinnerItem(key, value);
                                    duitnowmodeOfTrnxList.add(spinnerMode);

                                }

                                while (iteratorbeneficiary.hasNext()) {

                                    String key = iteratorbeneficiary.next();
                                    String value = beneficiaryIdTypeMap.getString(key);
                                    SpinnerItem spinnerBeneficiary = new SpinnerItem(key, value);
                                    duitnowBeneficiaryList.add(spinnerBeneficiary);

                                }


                                // Stores the results in the shared singleton, where later steps
                                // and screens read them. DuitNowResultDataMF, for instance, reads
                                // the primary service code.
                                TransferDetail.getInstance().setPrimaryServiceCodes(trnx_code);
                                TransferDetail.getInstance().setRyclFromAccount(ryclFromAccount);
                                TransferDetail.getInstance().setDuitNowBeneficiaryList(duitnowBeneficiaryList);
                                TransferDetail.getInstance().setDuitnowmodeOfTrnxList(duitnowmodeOfTrnxList);
                                TransferDetail.getInstance().setDefaultRef(reference);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureTransactionFlag);

                                Log.d("TRX_CODE-AFTER LOADER", TransferDetail.getInstance().getPrimaryServiceCodes());
                                // Only the "BFUNFEDUITNOW" service code updates the screen,
                                // through a cast to DynamicForm1Activity on the UI thread. Any
                                // other code stores the data but leaves the screen as it is.
                                if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFEDUITNOW")) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DynamicForm1Activity mActivity = (DynamicForm1Activity) activity;


                                            // Exceptions thrown while filling the form are caught
                                            // here on the UI thread. They never reach the outer
                                            // catch, so they neither reset the spinner nor show a
                                            // dialog.
                                            try {
                                                mActivity.setRecipientFav(TransferDetail.getInstance().getDefaultRef());

                                                mActivity.setupBeneficiaryTypeSpinner();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }

                            } else {

                                // On a non-"00" code the spinner is reset before RestUtils shows
                                // the server's code and message.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // The overlay is hidden after both the success and the error branch.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            // Any parse or cast failure hides the overlay, shows the generic
                            // connection error, because msg gets null, and resets the spinner.
                            CustomDialog.getInstance().hideOverlay();

                            e.printStackTrace();
                            msg(null);
                            resetTrnxType();
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // A transport failure after the token is granted gets the same handling as
                        // a parse failure.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();

                        msg(null);
                        resetTrnxType();
                    }

                });

            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // A failed token request gets the same handling as a failed adapter call, and no
                // request is sent.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();

                msg(null);
                resetTrnxType();
            }
        });
    }

    /**
     * Sends the transfer for confirmation, stores the charges, names and flags the server returns,
     * and advances the form by calling showNextStep on the context cast to DynamicForm1Activity.
     * Both accounts must be set, because their numbers are read here, before the token request
     * starts.
     */
    public void DuitNowConfirmDataMF() {
        TransferDetail.getInstance().getPrimaryServiceCodes();
        final String fromAccNo = this.fromAccount.getAccountNo();
        final String toAccNo = this.toAccount.getAccountNo();
        // The bank code comes from TransferDetail here, while the result step takes it from
        // toAccount.getBankId().
        String BankID = TransferDetail.getInstance().getBankCode();


        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });


                JSONObject body = Request.getInstance().getDuitNowConfirm(mContext, toAccount
                        , fromAccNo, BankID, toAccNo, amount, transferType, emailAddress);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBRppFundTransferServices/fundtransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();

                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(body, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE", "[".concat(String.valueOf(wlResponse)).concat("]"));

                            String getJson = wlResponse.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(getJson);
                            getRequestStatus(jsonObject);

                            // Keys read with getString are required, and a missing one throws into
                            // the catch. Keys read with opt* fall back to the defaults given
                            // instead.
                            if (rc.equalsIgnoreCase("00")) {

                                jsonObject.getJSONObject("headerResponse");
                                JSONObject bodyResponse = jsonObject.getJSONObject("bodyResponse");
                                String fromAccNo = bodyResponse.getString("fromAccountNumber");
                                String toAccNo = bodyResponse.getString("toAccountNumber");
                                String totalCharges = bodyResponse.getString("totalCharges");
                                // When the reply has no cqNumber, "-" is stored. Because that
                                // value is not null, the result step still calls generateCR with
                                // it.
                                String cqStatus = bodyResponse.optString("cqNumber", "-");
                                // A missing reqToken is stored as true.
                                Boolean tokenCR = bodyResponse.optBoolean("reqToken", true);
                                String siChargesDisplay = bodyResponse.getString("siChargesDisplay");
                                String toAccDisplay = bodyResponse.getString("toAccountDisplay");
                                String nadType = bodyResponse.optString("nadTypeDisplay");
                                String beneficiaryName = bodyResponse.getString("beneficiaryName");
                                TransferDetail.getInstance().setBeneficiaryName(beneficiaryName);
                                String companyName = bodyResponse.getString("companyName");
                                String gstCharges = bodyResponse.optString("gstCharges", "0");
                                TransferDetail.getInstance().setCompanyName(companyName);
                                String jid = jsonObject.getJSONObject("headerResponse").getString("jid");
                                TransferDetail.getInstance().setJidNo(jid);
                                String bankName = bodyResponse.optString("bankName");
                                TransferDetail.getInstance().setBankName(bankName);
                                TransferDetail.getInstance().setNadType(nadType);
                                TransferDetail.getInstance().setAccountHolderName(toAccDisplay);
                                TransferDetail.getInstance().setCqConfirm(cqStatus);
                                TransferDetail.getInstance().setCommissionFee(totalCharges);
                                TransferDetail.getInstance().setReqToken(tokenCR);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);
                                TransferDetail.getInstance().setGstCharges(gstCharges);
                                // Overwrites the account numbers with the values the server echoes
                                // back. These are the same objects the caller passed in, so the
                                // caller and the later result step see the new numbers.
                                fromAccount.setAccountNo(fromAccNo);
                                toAccount.setAccountNo(toAccNo);

                                ((DynamicForm1Activity) mContext).showNextStep();
                            } else {

                                // Unlike the detail step, a non-"00" code here does not reset the
                                // transfer-type spinner.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);

                            }
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            // Parse failures, and a host that is not a DynamicForm1Activity, end
                            // here with the generic connection error.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);

                        }

                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // A transport failure hides the overlay and shows the generic connection
                        // error.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();

                        msg(null);

                    }

                });

            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // A failed token request shows the same error, and no request is sent.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();

                msg(null);

            }
        });
    }

    /**
     * Submits the transfer with the fraud question and answer and a value derived from the confirm
     * step's cqNumber. It then routes the reply to fraud handling, error handling or the receipt
     * screen. The service code, bank ID, fraud fields and account numbers are read here, before
     * the token request.
     */
    public void DuitNowResultDataMF() {

        String trnx_code = TransferDetail.getInstance().getPrimaryServiceCodes();
        // The bank ID comes from the destination account, not from TransferDetail as in the
        // confirm step.
        String BankID = this.toAccount.getBankId();

        Log.d("BANK_ID_RESULT", BankID);

        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        // The question comes from the header singleton as filled by an earlier reply. The answer
        // is a static field that may be null, and either is passed on as is.
        final String fraudQuestion = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;

        Log.d("GALEFRAUD", "Fraud answer present: " + (fraudAnswer != null));

        final String fromAccNo;

        // When the host is DynamicForm2Activity, the source card number is sent. Any other host,
        // such as SecurityQuestionActivity, sends the source account number.
        if (mContext instanceof DynamicForm2Activity) {
            fromAccNo = this.fromAccount.getCardNo();
        } else {
            fromAccNo = this.fromAccount.getAccountNo();
        }

        final String toAccNo = this.toAccount.getAccountNo();

        Log.d("GALEFRAUD", "fromCardNo present: " + (this.fromAccount.getCardNo() != null) + ", fromAccNo present: " + (this.fromAccount.getAccountNo() != null));

        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                JSONObject body;
                String cr;
                // cr is an empty string only when the confirm step stored no value. For example, a
                // confirm reply without cqNumber stores "-", so generateCR("-") runs here.
                String cr_confirm = TransferDetail.getInstance().getCqConfirm();

                if (cr_confirm != null) {
                    cr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cr_confirm);
                } else {
                    cr = "";
                }

                body = Request.getInstance().getDuitNowResult(mContext, trnx_code, amount, fromAccNo
                        , toAccNo, transferType, BankID, emailAddress, reference, cr, fraudQuestion, fraudAnswer);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBRppFundTransferServices/fundtransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // Only the result request gets the ADAPTER_RESULT_TIMEOUT value; the detail and
                // confirm requests keep the client default.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);


                request.send(body, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String getJson = wlResponse.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(getJson);

                            Log.d("RESPONSE", "Result reply received");
                            getRequestStatus(jsonObject);

                            JSONObject headerResponse = jsonObject.getJSONObject("headerResponse");

                            // The header singleton is rebound from this reply before the branches,
                            // so getFraud and getErrorCode reflect this reply rather than an older
                            // one.
                            responseHeader.bindData(headerResponse);

                            // The checks run in order: an error code first, then the fraud flag on
                            // a "00" reply, and only then the normal success path. A flagged reply
                            // therefore skips the receipt and goes to putExtraFraud, which needs a
                            // DynamicForm2Activity host.
                            if (!rc.equalsIgnoreCase("00")) {

                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else if (responseHeader.getFraud()) {

                                ((DynamicForm2Activity) mContext).putExtraFraud();
                                Log.d("GALETEST", "CHECKA B");

                            } else if (rc.equalsIgnoreCase("00")) {
                                // Logout happens before the body is parsed, so it has already run
                                // even if a required field below is missing and the catch runs.
                                UPASS.logout();
                                JSONObject bodyResponse = jsonObject.getJSONObject("bodyResponse");
                                String fromAccNo = bodyResponse.getString("fromAccountNumber");
                                String toAccNo = bodyResponse.getString("toAccountNumber");
                                String trnxStatus = bodyResponse.getString("transactionStatus");
                                String trnxDate = bodyResponse.getString("transactionDate");
                                String trnx_time = bodyResponse.getString("transactionTime");
                                // The receipt map is optional and is stored as null when absent.
                                JSONObject receiptMap = bodyResponse.optJSONObject("receiptMap");
                                String gstCharges = bodyResponse.optString("gstCharges", "0");
                                String errorMsg = bodyResponse.getString("statusMessage");
                                String refNo = bodyResponse.getString("referenceNumber");
                                // For example, a stored payment mode of "01" gives "Transfer Now",
                                // and any other value, including null, gives "Transfer Later".
                                // This label is used when the reply's receiptMap has no mode.
                                String transferMode = "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()) ? "Transfer Now" : "Transfer Later";
                                String transferMode_res;

                                // When receiptMap is present without "Transfer Mode", the label
                                // above is used too.
                                if (receiptMap != null) {

                                    transferMode_res = receiptMap.optString("Transfer Mode", transferMode);
                                } else {
                                    transferMode_res = transferMode;
                                }


                                // Stores the receipt fields in TransferDetail, where the receipt
                                // screen can read them.
                                TransferDetail.getInstance().setErrorMsg(errorMsg);
                                TransferDetail.getInstance().setReceiptMap(receiptMap);
                                TransferDetail.getInstance().setTrnxDate(trnxDate);
                                TransferDetail.getInstance().setTrnxTime(trnx_time);
                                TransferDetail.getInstance().setGstCharges(gstCharges);
                                TransferDetail.getInstance().setTransferMode(transferMode_res);
                                TransferDetail.getInstance().setRefNo(refNo);
                                // The account numbers are replaced with the server's values, as in
                                // the confirm step.
                                fromAccount.setAccountNo(fromAccNo);
                                toAccount.setAccountNo(toAccNo);
                                TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                // A DynamicForm2Activity host receives putExtra, and a
                                // SecurityQuestionActivity host receives invokeResult with an
                                // empty string. Any other host gets no further call, though the
                                // data is stored.
                                if (mContext instanceof DynamicForm2Activity) {
                                    ((DynamicForm2Activity) mContext).putExtra();
                                } else if (mContext instanceof SecurityQuestionActivity) {
                                    ((SecurityQuestionActivity) mContext).invokeResult("");
                                }

                            } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                DuitNowResultDataMF();

                            } else {
                                Log.d("GALETEST", "CHECKA B");
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }

                            // The overlay is hidden after every branch of the reply handling.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            // Parse failures and wrong-host casts show the generic connection
                            // error. The spinner is not reset here.
                            CustomDialog.getInstance().hideOverlay();

                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // A transport failure of the result request shows the generic connection
                        // error.
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);

                    }

                });

            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // A failed token request shows the same error, and nothing is submitted.
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Both values come from headerResponse. getString throws JSONException when either is missing,
     * and each caller catches that as a general failure.
     */
    private void getRequestStatus(JSONObject jsonObject) throws JSONException {

        rc = jsonObject.getJSONObject("headerResponse").getString("responseCode");
        rm = jsonObject.getJSONObject("headerResponse").getString("responseMessage");

    }

    /**
     * The parameter shadows the field rm. A non-null text is shown under an "Error" title, and
     * null gives the fixed connection-error text, which is what every call in this class passes.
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
     * Runs on the UI thread and casts the context to ToAccountActivity. It is called only from the
     * detail step's failure paths.
     */
    private void resetTrnxType() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToAccountActivity mActivity = (ToAccountActivity) mContext;
                mActivity.resetTrnxTypeSpinner();
            }
        });
    }

    /**
     * Deletes the current user's stored record through SessionManager, posted to the UI thread.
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
