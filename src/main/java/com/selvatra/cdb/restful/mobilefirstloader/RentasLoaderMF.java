/*
 * Runs the steps of a bank transfer against MobileFirst adapters. Each public method first obtains
 * an access token, then builds a JSON body through Request and POSTs it to a fixed adapter path.
 * It copies the responseCode and responseMessage from headerResponse into the shared rc and rm
 * fields, stores the parsed results in the TransferDetail singleton, and finally calls into the
 * hosting activity, which is cast to a concrete screen type. The confirm step stores a
 * confirmation code that the result step turns into a challenge response, and the account numbers
 * the confirm step writes back are the ones the result step sends. InterbankConfirmMaintainenceMF
 * chains into InterbankMaintainenceMF when it succeeds.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

public class RentasLoaderMF {

    private final CustomDialog customDialog = new CustomDialog();
    /**
     * mContext and activity always hold the same object, which each constructor sets from its
     * single context argument; the code casts one or the other to a specific activity type when it
     * needs a host callback.
     */
    private Context mContext;
    private Activity activity;
    private String transferType;
    /**
     * Null unless the eight-argument constructor is used. RentasConfirmDataMF and
     * RentasResultDataMF dereference it before any request is sent.
     */
    private FromAccount fromAccount;
    /**
     * Set by the eight- and three-argument constructors. The confirm, result and both maintenance
     * methods read its account number synchronously, and overwrite it with the server's values
     * once a reply succeeds.
     */
    private ToAccount toAccount;
    private String amount, emailAddress, reference, transferMode;
    /**
     * Response code and message from the most recent reply, written by getRequestStatus. Every
     * callback reads these fields right after parsing, so they only reflect the reply currently
     * being handled.
     */
    private String rc,rm;
    private Dialog dialog;
    private WLClient client;

    public RentasLoaderMF() {
    }

    /**
     * Used for the confirm and result steps, which need both accounts plus amount, email,
     * reference and mode. Casting context to Activity throws ClassCastException if a non-activity
     * context is passed.
     */
    public RentasLoaderMF(Context context, ToAccount toAccount, FromAccount fromAccount, String amount, String emailAddress, String reference, String transferMode, String transferType) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
        this.emailAddress = emailAddress;
        this.reference = reference;
        this.transferMode = transferMode;
        this.transferType = transferType;
    }

    /**
     * Leaves fromAccount and the amount fields null. Only paths that never read them, such as the
     * interbank maintenance calls, can run on an instance built this way.
     */
    public RentasLoaderMF(Context context, ToAccount toAccount, String transferType) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.transferType = transferType;
        this.toAccount = toAccount;


    }

    /**
     * Sets only the transfer type. This is enough for loadRentasAccountDataMF and openBeneType,
     * which read nothing else from the instance.
     */
    public RentasLoaderMF(Context context, String transferType) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.transferType = transferType;

    }

    /**
     * Reverse lookup: scans the entries and returns the key of the first one whose value equals
     * the given value, or "" if none match. For example, {"K1"->"A", "K2"->"B"} with "B" gives
     * "K2". If two keys share a value, which key is returned depends on HashMap iteration order. A
     * null entry value throws NullPointerException when compared.
     */
    public static String getHashMapKey(HashMap<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                System.out.println(entry.getKey());
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Fetches the list data for the transfer form: source accounts, payment types and beneficiary
     * ID types. It stores them in TransferDetail, and for service code "BFUNFRR" it also asks the
     * DynamicForm1Activity host to build its beneficiary type spinner.
     */
    public void loadRentasAccountDataMF() {
        RestClientAdapter.getInstance(activity);
        // Both callbacks arrive asynchronously, so this method returns before any data is loaded.
        // Success and failure each end by hiding the overlay, and every error path also resets the
        // transfer-type spinner.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // The request body depends only on the context and transferType, so this step can
                // run before any account is chosen.
                JSONObject jsonObjSend = Request.getInstance().getRentasAccountList(mContext, transferType);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBRentasFundTransferServices/fundTransferDetails");
                } catch (Exception e) {
                    // Applies the same cleanup as the failure callbacks: hide the overlay, then
                    // reset the transfer-type spinner on the ToAccountActivity host.
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();

                }

                Log.d("URL RENTAS=", String.valueOf(adapterPath));

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonObjSend, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            Log.d("RESPONSE RENTAS HERE", "["+response+"]");

                            String data  = response.getResponseJSON().toString();
                            JSONObject jsonObj = new JSONObject( data );

                            // Throws JSONException if headerResponse or either of its keys is
                            // missing. The catch below then shows the generic "Connection Error"
                            // dialog.
                            getRequestStatus(jsonObj);

                            // Only "00", compared case-insensitively, counts as success. Any other
                            // code is passed to RestUtils together with the message.
                            if (rc.equalsIgnoreCase("00")) {

                                //primaryservicecode
                                String primaryserviceCodes = jsonObj.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                                //FT Flag
                                int futureTransactionFlag = Integer.parseInt(jsonObj.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("futureTransactionFlag"));
                                //from Account
                                JSONObject jsonFromAccount = jsonObj.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                                //transfer mode
                                JSONObject jsonModeOfTrnx = jsonObj.getJSONObject("bodyResponse").getJSONObject("paymentTypeMap");
                                //beneficiary id type
                                JSONObject jsonBeneId = jsonObj.getJSONObject("bodyResponse").getJSONObject("beneficiaryIdTypeMap");


                                ArrayList<RecyclerGroupListItem> ryclFromAccount = new ArrayList<RecyclerGroupListItem>();
                                ArrayList<SpinnerItem> modeOfTrnxList = new ArrayList<SpinnerItem>();
                                ArrayList<SpinnerItem> beneficiaryList = new ArrayList<SpinnerItem>();
                                // Index 0 of the mode list is always the "0" prompt item, so real
                                // payment types start at index 1. The other two lists have no
                                // prompt.
                                modeOfTrnxList.add(new SpinnerItem("0", "Please Select"));

                                // Each list follows the order in which JSONObject.keys() returns
                                // the map's keys; nothing here sorts them.
                                Iterator<String> keys1 = jsonFromAccount.keys();
                                Iterator<String> keys2 = jsonModeOfTrnx.keys();
                                Iterator<String> keys3 = jsonBeneId.keys();

                                while (keys1.hasNext()) {
                                    final String key = keys1.next();
                                    final String value = jsonFromAccount.getString(key);
                                    // FromAccount receives the map value first and the key second,
                                    // which is the reverse argument order of the SpinnerItem calls
                                    // below.
                                    ryclFromAccount.add(new FromAccount(value, key));
                                }

                                while (keys2.hasNext()) {
                                    final String key = keys2.next();
                                    final String value = jsonModeOfTrnx.getString(key);
                                    modeOfTrnxList.add(new SpinnerItem(key, value));
                                }

                                while (keys3.hasNext()) {
                                    final String key = keys3.next();
                                    final String value = jsonBeneId.getString(key);
                                    beneficiaryList.add(new SpinnerItem(key, value));
                                }

                                // These singleton values are what the form screens and
                                // RentasConfirmDataMF read later. For example, the confirm step
                                // takes its service code from getPrimaryServiceCodes.
                                TransferDetail.getInstance().setPrimaryServiceCodes(primaryserviceCodes);
                                TransferDetail.getInstance().setRyclFromAccount(ryclFromAccount);
                                TransferDetail.getInstance().setRentasBeneficiaryList(beneficiaryList);
                                TransferDetail.getInstance().setModeOfTrnxList(modeOfTrnxList);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureTransactionFlag);
                                Log.d("TRX_CODE-AFTER LOADER", TransferDetail.getInstance().getPrimaryServiceCodes());

                                // Only the "BFUNFRR" service triggers the beneficiary spinner
                                // setup. It is posted to the main looper with a 1000 ms delay, and
                                // the host must be a DynamicForm1Activity because the cast happens
                                // before the try.
                                if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFRR")){
                                    Handler handler= new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DynamicForm1Activity dform1 = (DynamicForm1Activity) activity;
                                            try{
                                                dform1.setupBeneficiaryTypeSpinner();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }
                                    }, 1000);
                                }
                            } else {

                                // Unlike the confirm and result steps, a failed load also resets
                                // the transfer-type spinner, so the user has to choose the type
                                // again.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);

                            }

                            // Reached on both the "00" and the non-"00" branches. The catch hides
                            // the overlay separately, because an exception skips this line.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            // Any JSON, parse or cast error while handling the reply ends up here
                            // and is shown as the generic connection error.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            resetTrnxType();

                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse response) {
                        Log.d("MobileFirst Quick Start", "Failure: " + response.getErrorMsg());

                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // If the token cannot be obtained, no request is sent, and the user sees the same
                // cleanup and generic dialog as a transport failure.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());

                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();

            }
        });
    }


    /**
     * Sends the chosen accounts, amount, mode and bank to the confirm adapter. On success it
     * stores the charges, the confirmation code and the jid in TransferDetail, then tells the
     * DynamicForm1Activity host to show the next step.
     */
    public void RentasConfirmDataMF() {

        // The service code must already have been set, normally by loadRentasAccountDataMF. The
        // account numbers are read now, before the asynchronous token request begins.
        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        String fromAccNo = this.fromAccount.getAccountNo();
        String toAccNo = this.toAccount.getAccountNo();
        String bankCode = this.toAccount.getBankId();

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                JSONObject jsonObjSend = Request.getInstance().getRentasAccountTransferConfirm(mContext, serviceCode, amount, fromAccNo, toAccNo, transferMode, bankCode, emailAddress, transferType);
                URI adapterPath = null;

                try {
                    // If parsing fails, only the overlay is hidden. Unlike the load step, the
                    // spinner is not reset.
                    adapterPath = new URI("/adapters/bsn/IBRentasFundTransferServices/fundtransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();

                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonObjSend, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            Log.d("RESPONSE RENTAS CONFIRM", "["+response+"]");

                            String data  = response.getResponseJSON().toString();
                            JSONObject jsnobject = new JSONObject( data ) ;

                            getRequestStatus(jsnobject);

                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject headerResponse = jsnobject.getJSONObject("headerResponse");
                                String jid = jsnobject.getJSONObject("headerResponse").getString("jid");

                                JSONObject bodyResponse = jsnobject.getJSONObject("bodyResponse");
                                String fromAccountNumber = bodyResponse.getString("fromAccountNumber");
                                String toAccountNumber = bodyResponse.getString("toAccountNumber");
                                String totalCharges = bodyResponse.getString("totalCharges");
                                // Keys read with optString or optBoolean have defaults when
                                // absent: cqNumber becomes "-", reqToken becomes true and
                                // gstCharges becomes "0". Every getString key is mandatory, and a
                                // missing one sends control to the catch.
                                String cqNumber = bodyResponse.optString("cqNumber","-");
                                Boolean reqToken = bodyResponse.optBoolean("reqToken",true);
                                String siChargesDisplay = bodyResponse.getString("siChargesDisplay");
                                String companyName = bodyResponse.getString("companyName");
                                String gst = bodyResponse.optString("gstCharges", "0");


                                TransferDetail.getInstance().setCompanyName(companyName);
                                TransferDetail.getInstance().setCqConfirm(cqNumber);
                                TransferDetail.getInstance().setCommissionFee(totalCharges);
                                TransferDetail.getInstance().setReqToken(reqToken);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);
                                // The jid is taken from headerResponse rather than bodyResponse.
                                TransferDetail.getInstance().setJidNo(jid);
                                TransferDetail.getInstance().setGstCharges(gst);
                                // Replaces the user's account numbers with the server's echoed
                                // ones. RentasResultDataMF reads these fields synchronously, so
                                // the result request sends the server's values.
                                fromAccount.setAccountNo(fromAccountNumber);
                                // After storing all values, the host is cast to
                                // DynamicForm1Activity and told to move on. Any other host type
                                // throws ClassCastException, which the catch reports as a
                                // connection error.
                                toAccount.setAccountNo(toAccountNumber);


                                ((DynamicForm1Activity) mContext).showNextStep();

                            }else
                            {
                                // A non-"00" code does not advance the form. RestUtils decides how
                                // rc and rm are presented to the user.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);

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
     * Submits the transfer. It sends the challenge response and the fraud question and answer,
     * updates the shared ResponseHeader from the reply, and either records a fraud state or stores
     * the receipt data and completes through deliverResult.
     */
    public void RentasResultDataMF() {

        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        String bankCode = this.toAccount.getBankId();

        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        String encryptedQuestion = responseHeader.getFraudEncryptedQuestion();
        // The fraud answer is read once here, from a static field on FraudProtectionSdk, before
        // the token request starts. A value set later is not sent with this call.
        String fraudanswer = FraudProtectionSdk.fraudAnswer;

        String fromAccNo;
        // On a DynamicForm2Activity host the debit source is the card number of fromAccount; on
        // any other host it is the account number.
        if (mContext instanceof DynamicForm2Activity)
            fromAccNo = this.fromAccount.getCardNo();
        else
            fromAccNo = this.fromAccount.getAccountNo();

        String toAccNo = this.toAccount.getAccountNo();

        Log.d("GALEFRAUD", "debit by card: " + (mContext instanceof DynamicForm2Activity));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                // Challenge response for the confirmation code
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                // If no confirmation code is stored, cq stays "" and is sent as is. Otherwise the
                // UPASS crypto object derives the challenge response from the code.
                String cq = "";
                if (cqConfirm != null) {
                    cq = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                }

                JSONObject jsonObjSend = Request.getInstance().getRentasAccountTransferResult(mContext, serviceCode, amount, fromAccNo, toAccNo, transferMode, bankCode, emailAddress, reference, cq, encryptedQuestion, fraudanswer);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBRentasFundTransferServices/fundtransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();

                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // The result call uses GlobalVariable.ADAPTER_RESULT_TIMEOUT rather than the
                // request's default timeout; the confirm call sets no timeout.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
                request.send(jsonObjSend, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            String data = response.getResponseJSON().toString();
                            JSONObject jsnobject = new JSONObject( data ) ;

                            Log.d("RESPONSE RENTAS RESULT", "Result reply received");

                            getRequestStatus(jsnobject);

                            //transaction data here will be kept to TransferDetail data

                            JSONObject headerResponse = jsnobject.getJSONObject("headerResponse");
                            // Updates the shared ResponseHeader singleton from this reply.
                            // getFraud and getErrorCode below read what bindData stored, and later
                            // screens see the same instance.
                            responseHeader.bindData(headerResponse);

                            // A non-"00" code is handed to RestUtils, and no TransferDetail fields
                            // are updated.
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else {
                                // When the fraud flag is set on a "00" reply, the host must be a
                                // DynamicForm2Activity, which is told to go to the fraud step
                                // instead of the receipt.
                                if (responseHeader.getFraud()) {
                                    ((DynamicForm2Activity) mContext).putExtraFraud();
                                    Log.d("GALETEST", "CHECKA B");
                                } else {
                                    if (rc.equalsIgnoreCase("00")) {
                                        // UPASS.logout runs before the body is parsed. If a
                                        // mandatory body key is missing, the logout has already
                                        // happened when the catch shows the error.
                                        UPASS.logout();

                                        JSONObject bodyResponse = jsnobject.getJSONObject("bodyResponse");
                                        String transactionStatus = bodyResponse.getString("transactionStatus");
                                        // These locals shadow the request-side fromAccNo and
                                        // toAccNo captured above and hold the server's echoed
                                        // numbers.
                                        String fromAccNo = bodyResponse.getString("fromAccountNumber");
                                        String toAccNo = bodyResponse.getString("toAccountNumber");
                                        String trnxDate = bodyResponse.getString("transactionDate");
                                        String trnxTime = bodyResponse.getString("transactionTime");
                                        String gst = bodyResponse.optString("gstCharges", "0");
                                        String errorMsg = bodyResponse.getString("statusMessage");
                                        String refNo = bodyResponse.getString("referenceNumber");

                                        // optJSONObject returns null when receiptMap is absent or
                                        // is not an object. That null is stored as the receipt map
                                        // and also selects the default transfer mode below.
                                        JSONObject rpt = bodyResponse.optJSONObject("receiptMap");

                                        // The receiptMap's "Transfer Mode" is used when the server
                                        // sends one. Otherwise a payment mode of "01" gives
                                        // "Transfer Now", and any other value, including null,
                                        // gives "Transfer Later", as it does when receiptMap is
                                        // present without that key.
                                        String default_transfer_mode = "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()) ? "Transfer Now" : "Transfer Later";
                                        String transfer_mode = rpt != null ? rpt.optString("Transfer Mode", default_transfer_mode) : default_transfer_mode;

                                        TransferDetail.getInstance().setErrorMsg(errorMsg);
                                        TransferDetail.getInstance().setGstCharges(gst);
                                        TransferDetail.getInstance().setReceiptMap(rpt);
                                        TransferDetail.getInstance().setTrnxDate(trnxDate);
                                        TransferDetail.getInstance().setTrnxTime(trnxTime);
                                        // On this path the stored error code is always "00",
                                        // because the branch is reached only when rc equals "00".
                                        TransferDetail.getInstance().setErrorCode(rc);
                                        TransferDetail.getInstance().setTransferMode(transfer_mode);
                                        TransferDetail.getInstance().setRefNo(refNo);

                                        // The account objects shared with the host are updated so
                                        // the receipt shows the numbers the server reports.
                                        fromAccount.setAccountNo(fromAccNo);
                                        toAccount.setAccountNo(toAccNo);
                                        TransferDetail.getInstance().setTrnxStatus(transactionStatus);


                                        // Called directly inside the response listener. The
                                        // failure callbacks instead post deliverResult to the main
                                        // looper with a 1000 ms delay.
                                        deliverResult();
                                    } else {
                                        if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                            RentasResultDataMF();
                                        } else {
                                            Log.d("GALETEST", "CHECKA B");
                                            RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                            String transactionStatus = jsnobject.getJSONObject("bodyResponse").getString("transactionStatus");
                                            TransferDetail.getInstance().setTrnxStatus(transactionStatus);
                                            TransferDetail.getInstance().setErrorMsg(rm);
                                            TransferDetail.getInstance().setErrorCode(rc);
                                            Handler mHandler = new Handler(Looper.getMainLooper());
                                            mHandler.postDelayed(() -> ((DynamicForm2Activity) mContext).putExtra(), 1000);
                                        }
                                    }
                                }
                            }
                            // Runs after every branch of a parsed reply, including the fraud and
                            // RestUtils branches.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // On a parse error no transaction status is recorded and deliverResult
                            // is not called, so the host only sees the generic dialog.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    // A transport failure is recorded as an UNSUCCESSFUL transfer with "Connection
                    // Error". One second later, the host gets the same completion call as on the
                    // success path.
                    @Override
                    public void onFailure(WLFailResponse response) {
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + response.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        TransferDetail.getInstance().setErrorMsg("Connection Error");
                        TransferDetail.getInstance().setTrnxStatus("UNSUCCESSFUL");
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                deliverResult();
                            }
                        }, 1000);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse response) {
                // A token failure is recorded in the same way as a transport failure: "Connection
                // Error" and "UNSUCCESSFUL". The host is completed after 1000 ms without any
                // request having been sent.
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + response.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                TransferDetail.getInstance().setErrorMsg("Connection Error");
                TransferDetail.getInstance().setTrnxStatus("UNSUCCESSFUL");
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult();
                    }
                }, 1000);
            }
        });
    }

    /**
     * First step of saving an interbank beneficiary. It stores the name, posts the beneficiary
     * details to the confirm-maintenance adapter, saves the returned confirmation code, and then
     * starts InterbankMaintenanceMF with the same name.
     */
    public void InterbankConfirmMaintainenceMF(String beneficiaryName) {

        TransferDetail.getInstance().getPrimaryServiceCodes();
        String toAccNo = this.toAccount.getAccountNo();
        // The name is stored before the request, and the body below reads it back from
        // TransferDetail and also receives the parameter directly.
        TransferDetail.getInstance().setBeneficiaryName(beneficiaryName);

        RestClientAdapter.getInstance(activity);
        // Sets the login timeout on the shared WLAuthorizationManager instance before the token
        // request. Later token requests from any caller use the same setting.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // The bank code argument is found by reverse lookup of toAccount's bank name in
                // the interbank map. With no matching entry, getHashMapKey returns "" and that
                // empty code is sent.
                JSONObject jsonObjSend = Request.getInstance().getMaintainenceConfirmInterbank(mContext, toAccount.getBankName(), TransferDetail.getInstance().getBeneficiaryName(), "", "",
                        TransferDetail.getInstance().getBeneficiaryId(), TransferDetail.getInstance().getBeneficiaryTypeId(), toAccNo, getHashMapKey(TransferDetail.getInstance().getInterBankMap(), toAccount.getBankName()), beneficiaryName, TransferDetail.getInstance().getRecipientReference());

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundTransferConfirmMaintainence");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();

                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonObjSend, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            Log.d("RESPONSE CONFIRM FAV", "["+response+"]");
                            String data = response.getResponseJSON().toString();
                            JSONObject jsnobject = new JSONObject( data ) ;

                            getRequestStatus(jsnobject);

                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject headerResponse = jsnobject.getJSONObject("headerResponse");

                                JSONObject bodyResponse = jsnobject.getJSONObject("bodyResponse");
                                // A missing cqNumber is stored as "-". InterbankMaintainenceMF
                                // then feeds that stored value into generateCR, because it is not
                                // null.
                                String cqNumber = bodyResponse.optString("cqNumber","-");
                                TransferDetail.getInstance().setCqConfirm(cqNumber);
                                // Starts the second request asynchronously; this method does not
                                // wait for it. The overlay is hidden just below, before the
                                // chained call has replied.
                                InterbankMaintainenceMF(beneficiaryName);

                            } else {
                                // A failed confirm stops the chain here, so the maintenance
                                // request is never sent.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);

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
     * Second interbank step. It sends the challenge response, the fraud question and answer, and
     * the beneficiary details. On "00" without a fraud flag it logs out of UPASS, stores the
     * transaction status, date and time, and completes through deliverResult.
     */
    public void InterbankMaintainenceMF(String beneficiaryName) {

        TransferDetail.getInstance().getPrimaryServiceCodes();
        String toAccNo = this.toAccount.getAccountNo();

        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        String encryptedQuestion = responseHeader.getFraudEncryptedQuestion();
        String fraudanswer = FraudProtectionSdk.fraudAnswer;

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                // Challenge response for the confirmation code
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                String cq = "";
                // As in RentasResultDataMF, cq is "" only when no confirmation code is stored;
                // otherwise generateCR runs on the stored value.
                if (cqConfirm != null) {
                    cq = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                }

                // The first bank argument comes from TransferDetail.getBankCode, while the later
                // bank code argument comes from the reverse lookup of toAccount's bank name. The
                // two can differ.
                JSONObject jsonObjSend = Request.getInstance().getMaintainenceInterbank(mContext, TransferDetail.getInstance().getBankCode(), beneficiaryName, "", "",
                        TransferDetail.getInstance().getBeneficiaryId(), TransferDetail.getInstance().getBeneficiaryTypeId(), toAccNo, getHashMapKey(TransferDetail.getInstance().getInterBankMap(), toAccount.getBankName()), beneficiaryName, TransferDetail.getInstance().getRecipientReference(), cq, encryptedQuestion, fraudanswer);

                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundTransferMaintainence");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();

                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonObjSend, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {
                        try {
                            String data = response.getResponseJSON().toString();
                            JSONObject jsnobject = new JSONObject( data ) ;
                            Log.d("RESPONSE", "["+jsnobject.toString(2)+"]");

                            getRequestStatus(jsnobject);

                            JSONObject headerResponse = jsnobject.getJSONObject("headerResponse");
                            // This updates the same ResponseHeader singleton as the Rentas result
                            // step, so its fraud flag and error code reflect whichever of the two
                            // replied last.
                            responseHeader.bindData(headerResponse);

                            // A non-"00" reply goes to RestUtils, and TransferDetail is left
                            // unchanged.
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            } else {
                                if (responseHeader.getFraud()) {
                                    if (rc.equalsIgnoreCase("164")) {
                                        Log.d("GALETEST", "Get Fraud RC: " + rc + ", RM: " + rm);
                                        RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                    } else
                                    {
                                        ((DynamicForm2Activity) mContext).putExtraFraud();
                                        Log.d("GALETEST", "CHECKA B");
                                    }
                                } else {
                                    if (rc.equalsIgnoreCase("00")) {
                                        // Logout happens before the body keys are read. A missing
                                        // key still leaves the user logged out and shows the
                                        // generic dialog from the catch.
                                        UPASS.logout();

                                        JSONObject bodyResponse = jsnobject.getJSONObject("bodyResponse");
                                        String transactionStatus = bodyResponse.getString("transactionStatus");
                                        String trnxDate = bodyResponse.getString("transactionDate");
                                        String trnxTime = bodyResponse.getString("transactionTime");

                                        // Only the status, date and time are stored here. Unlike
                                        // the Rentas result step, no receipt, reference or account
                                        // numbers are written.
                                        TransferDetail.getInstance().setTrnxStatus(transactionStatus);
                                        TransferDetail.getInstance().setTrnxDate(trnxDate);
                                        TransferDetail.getInstance().setTrnxTime(trnxTime);

                                        // Completion depends on the host type, as described on
                                        // deliverResult.
                                        deliverResult();
                                    } else {
                                        if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                            InterbankMaintainenceMF(beneficiaryName);
                                        } else {
                                            RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                        }
                                    }
                                }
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
                        // No transaction status is recorded on this failure, and the host receives
                        // no completion callback, unlike the Rentas result step.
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
     * Reads both values from headerResponse and overwrites the shared fields. A missing
     * headerResponse, responseCode or responseMessage throws JSONException, which goes to the
     * caller's catch before rc is compared, so rc is never read stale from a failed parse.
     */
    private void getRequestStatus(JSONObject jsnobject) throws JSONException {
        rc = jsnobject.getJSONObject("headerResponse").getString("responseCode");
        rm = jsnobject.getJSONObject("headerResponse").getString("responseMessage");
    }

    //FOR ERROR DIALOG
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
     * Posted to the UI thread. The host must be a ToAccountActivity, otherwise the cast inside the
     * runnable throws on the UI thread.
     */
    private void resetTrnxType (){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ToAccountActivity) mContext).resetTrnxTypeSpinner();
            }
        });


    }

    /**
     * The completion callback depends on the host type. Any other host gets no callback.
     */
    private void deliverResult() {
        // The success paths call this directly from the response listener, while the transport and
        // token failures post it to the main looper with a 1000 ms delay.
        if (mContext instanceof DynamicForm2Activity) {
            ((DynamicForm2Activity) mContext).putExtra();
        } else if (mContext instanceof SecurityQuestionActivity) {
            ((SecurityQuestionActivity) mContext).invokeResult("");
        }
    }

    /**
     * Deletes the current user record through SessionManager on the UI thread, using the host
     * context.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);

            }
        });
    }

    /**
     * Sets up the beneficiary type spinner without a network call. Once any primary service code
     * is stored, the setup is posted to the main looper with a 1000 ms delay; the load path only
     * does this for "BFUNFRR".
     */
    public void openBeneType() {

        Log.d("TAG", "masuk open bene: ");
          // If no service code is stored yet, nothing is scheduled. The host must be a
          // DynamicForm1Activity, since the cast happens before the try.
          if(TransferDetail.getInstance().getPrimaryServiceCodes() != null){
              Handler handler= new Handler(Looper.getMainLooper());
              handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      DynamicForm1Activity dform1 = (DynamicForm1Activity) activity;
                      try{
                          dform1.setupBeneficiaryTypeSpinner();
                      }catch (Exception e){
                          e.printStackTrace();
                      }

                  }
              }, 1000);
         }

    }
}
