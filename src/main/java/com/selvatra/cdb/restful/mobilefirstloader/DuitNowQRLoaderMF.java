/*
 * Runs the DuitNow QR payment and QR-generation requests against MobileFirst adapters. Each public
 * load method first obtains an access token, then POSTs a JSON body built by Request to one
 * adapter path and handles the JSON reply in the listener. The payment calls run in a fixed order.
 * The detail lookup stores the service code, recipient, bank and amount in the DuitNowQRData
 * singleton. The confirm call reads them back and stores cqNumber in TransferDetail, and the
 * result call passes that value through generateCR before submitting. Token, transport and parsing
 * failures all end in the same connection-error alert from msg.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.QRBean;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRActivity;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRAmountActivity;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRConfirmationActivity;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRGenerator;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRScannerFragment;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.DuitNowQRData;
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
import com.google.gson.Gson;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is tied to the Activity it was built with. Replies share the rc and rm fields,
 * which each listener sets through getRequestStatus and reads right after. On success a method
 * hands control back by casting the context to the screen expected for that step.
 */
public class DuitNowQRLoaderMF {
    DuitNowQRData duitNowQRData;
    /**
     * Holds the scanned payload that loadDuitNowQRDetailMF sends. Both generate methods overwrite
     * it with each list entry's qrString, so after either runs it holds the last entry's value, or
     * "-" if that key was missing.
     */
    private String qrString;
    private final CustomDialog customDialog = new CustomDialog();
    private WLClient client;
    private ToAccount toAccount;
    private String reference;
    /**
     * rm and rc are written only by getRequestStatus. "00" in rc, compared ignoring case, is the
     * only success code checked in this class.
     */
    private String rm;
    private String rc;
    private TransferDetail transferDetail;
    private final Context mContext;
    private final Activity activity;
    private Dialog dialog;
    private FromAccount fromAccount;
    private String transferMode;
    /**
     * merchantName, accountNo, maskAccountNo and amount are working fields for the QR generation
     * calls. amount is copied from DuitNowQRData before the request, and the other three hold the
     * values of the list entry parsed most recently.
     */
    private String merchantName;
    private String accountNo;
    private String amount;
    private String emailAddress;
    private String maskAccountNo;

    /**
     * Scan path. The context must be an Activity, otherwise the cast throws ClassCastException
     * here. qrString is the payload that loadDuitNowQRDetailMF will send.
     */
    public DuitNowQRLoaderMF(Context mContext, String qrString) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.qrString = qrString;
    }

    public DuitNowQRLoaderMF(Context mContext, ToAccount toAccount, String qrString) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.qrString = qrString;
        this.toAccount = toAccount;
    }

    /**
     * qrString stays null with this constructor, so loadDuitNowQRDetailMF on such an instance
     * passes null to Request. The confirm and result calls take the payload from DuitNowQRData
     * instead.
     */
    public DuitNowQRLoaderMF(Context mContext, DuitNowQRData duitNowQRData) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.duitNowQRData = duitNowQRData;
    }


    /**
     * Logs in chunks of at most 4000 characters, recursing on the remainder, because logcat
     * truncates long entries. Example: a 9000-character reply is logged as 4000, 4000 and 1000
     * characters, each chunk preceded by a marker line. An empty string logs one empty entry, and
     * a null argument throws NullPointerException.
     */
    public static void longLog(String str) {
        Log.d("RESPONSE DETAIL", "longLog: ");
        if (str.length() > 4000) {
            Log.d("", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else Log.d("", str);
    }

    /**
     * Reverse lookup: returns the first key whose value equals type, or "" when no value matches.
     * HashMap iteration order is unspecified, so if two keys share the value, either may be
     * returned. A null value in the map throws NullPointerException at the equals call.
     */
    public static String getHashMapKey(HashMap<String, String> bioParamsMap, String type) {
        for (Map.Entry<String, String> entry : bioParamsMap.entrySet()) {
            if (entry.getValue().equals(type)) {
                System.out.println(entry.getKey());
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * First step of a scanned payment: sends the qrString field to fundTransferDetails. On "00" it
     * fills DuitNowQRData with the source-account list, service code, recipient, bank and amount,
     * then calls showNextStep on the DuitNowQRActivity. On any other code it hands rc and rm to
     * RestUtils and restarts scanning.
     */
    public void loadDuitNowQRDetailMF() {
        final String trxType = null;
        RestClientAdapter.getInstance(activity);
        // No adapter call is made until the token listener succeeds; the request is built entirely
        // inside onSuccess.
        WLAuthorizationManager.getInstance().obtainAccessToken(trxType, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken trxType) {
                activity.runOnUiThread(() -> {

                });

                // The body comes from this object's qrString field, not from DuitNowQRData, so
                // this call relies on a constructor that took the payload.
                JSONObject jsonParams = Request.getInstance().getDuitNowQRDetail(mContext, qrString);
                Log.d("Request Duitnow QR", "onSuccess: " + jsonParams.toString());

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBDuitNowQRFundTransferServices/fundTransferDetails");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                // Create a resource request to call the adapter.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // Adapter results, including rejected ones, are told apart by responseCode inside
                // onSuccess. onFailure only logs and shows the generic alert.
                request.send(jsonParams, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE", "[" + wlResponse + "]");
                            // The reply is converted to text and parsed again so the org.json
                            // getters below can be used. A null or malformed body throws into the
                            // catch, which shows the connection-error alert.
                            final String result = wlResponse.getResponseJSON().toString();
                            Log.d("response duitnowdetail", "onSuccess: " + result);
                            longLog(result);
                            System.out.println("RESPONSE FULL" + wlResponse);

                            JSONObject jsonObject = new JSONObject(result);

                            // Must run before the rc check. A missing headerResponse, responseCode
                            // or responseMessage throws JSONException into the catch before rc is
                            // compared.
                            getRequestStatus(jsonObject);

                            if (rc.equalsIgnoreCase("00")) {
                                // Every getString here is strict. If any of serviceCode,
                                // fromAccountMap, reference, recipientName, toAccount, bankName,
                                // bankCode or amount is missing, the success path aborts into the
                                // catch before anything is stored in DuitNowQRData.
                                String TRX_CODE = jsonObject.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                                JSONObject accListJson = jsonObject.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                                HashMap<String, String> fromAccList = new Gson().fromJson(accListJson.toString(), HashMap.class);
                                String recipientRef = jsonObject.getJSONObject("bodyResponse").getString("reference");
                                String recipientName = jsonObject.getJSONObject("bodyResponse").getString("recipientName");
                                String toAccount = jsonObject.getJSONObject("bodyResponse").getString("toAccount");
                                String bankName = jsonObject.getJSONObject("bodyResponse").getString("bankName");
                                String bankCode = jsonObject.getJSONObject("bodyResponse").getString("bankCode");
                                String amount = jsonObject.getJSONObject("bodyResponse").getString("amount");

                                // Each fromAccountMap entry becomes one SpinnerItem of key and
                                // value. For example, {"A1":"Savings"} gives SpinnerItem("A1",
                                // "Savings"). getString turns non-string values into their text
                                // form.
                                Iterator<String> keys = accListJson.keys();
                                ArrayList<SpinnerItem> accList = new ArrayList<>();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    accList.add(new SpinnerItem(key, accListJson.getString(key)));
                                }


                                // Results go into the DuitNowQRData singleton rather than this
                                // object, so DuitNowQRConfirmDataMF can read serviceCode, bankCode
                                // and amount back even on another instance.
                                DuitNowQRData.getInstance().setFromAccList(accList);
                                DuitNowQRData.getInstance().setServiceCode(TRX_CODE);
                                DuitNowQRData.getInstance().setRecipientRef(recipientRef);
                                DuitNowQRData.getInstance().setRecipientName(recipientName);
                                DuitNowQRData.getInstance().setBankCode(bankCode);
                                DuitNowQRData.getInstance().setBankName(bankName);
                                DuitNowQRData.getInstance().setToAccount(toAccount);
                                DuitNowQRData.getInstance().setAmount(amount);
                                Log.d("TRX_CODE-AFTER LOADER", DuitNowQRData.getInstance().getServiceCode());

                                ((DuitNowQRActivity) mContext).showNextStep();
                            } else {
                                // On a non-"00" code the message is handed to RestUtils with rc
                                // and rm, and DuitNowQRScannerFragment.continueScan is posted to
                                // the UI thread.
                                RestUtils.getInstance().restResponseHandling((activity), rc, rm);
                                activity.runOnUiThread(DuitNowQRScannerFragment::continueScan);
                            }

                            // Reached on both branches. The catch repeats the call because an
                            // exception skips this line.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wLFailResponse) {
                        // Handle failure for the resource request to call the adapter
                        Log.d("MobileFirst Quick Start", "Failure: " + wLFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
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
     * Second payment step: sends the service code, chosen source account, bank code, amount and
     * payload to fundtransferConfirm. On "00" it stores the confirmed transfer in DuitNowQRData
     * and the jid, cqNumber, charges and reqToken flag in TransferDetail, then calls putExtra on
     * the DuitNowQRAmountActivity.
     */
    public void DuitNowQRConfirmDataMF() {
        // These values are read from DuitNowQRData once, when the method is called. Changes to the
        // singleton while the token or request is pending are not sent.
        final String TRX_CODE = DuitNowQRData.getInstance().getServiceCode();
        final String fromAccount = DuitNowQRData.getInstance().getAccountId();
        final String bankCode = DuitNowQRData.getInstance().getBankCode();
        final String qrString = DuitNowQRData.getInstance().getQrString();
        final String amount = DuitNowQRData.getInstance().getAmount();

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(transferMode, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken transferMode) {
                activity.runOnUiThread(() -> {

                });

                // accountId and qrString must already be in DuitNowQRData; this class only sets
                // accountId after a confirm or result reply.
                JSONObject jsonParams = Request.getInstance().getDuitNowQRConfirm(mContext, TRX_CODE, fromAccount, bankCode, amount, qrString);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBDuitNowQRFundTransferServices/fundtransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));

                // Create a resource request to call the adapter.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonParams, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {

                            Log.d("RESPONSE CONFIRM", "[" + wlResponse + "]");
                            final String result = wlResponse.getResponseJSON().toString();

                            Log.d("response duitnowdetail", "onSuccess: " + result);
                            longLog(result);
                            System.out.println("RESPONSE FULL" + wlResponse);

                            JSONObject jsonObject = new JSONObject(result);

                            getRequestStatus(jsonObject);
                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject headerResp = jsonObject.getJSONObject("headerResponse");

                                JSONObject bodyResp = jsonObject.getJSONObject("bodyResponse");
                                String srcAccNo = bodyResp.getString("fromAccount");
                                String toAccount = bodyResp.getString("toAccount");
                                String amount = bodyResp.getString("amount");
                                String amountDisplay = bodyResp.getString("amountDisplay");
                                String merchantName = bodyResp.getString("recipientName");
                                String referenceNo = bodyResp.getString("reference");
                                String siCharges = bodyResp.getString("totalCharges");
                                // Only these four fields are optional. A missing cqNumber or
                                // cqString becomes "-", reqToken defaults to true and gstCharges
                                // to "0". Every other getString here throws into the outer catch.
                                String cqNumber = bodyResp.optString("cqNumber", "-");
                                String cqString = bodyResp.optString("cqString", "-");
                                Boolean reqToken = bodyResp.optBoolean("reqToken", true);
                                String gstCharges = bodyResp.optString("gstCharges", "0");
                                String bankName = bodyResp.getString("bankName");
                                String bankCode = bodyResp.getString("bankCode");





                                // All five reads come before the first setter, so a missing msgId,
                                // merchantId, qrSof, qrCat or jid leaves both singletons
                                // untouched. The catch then hides the overlay, shows the alert and
                                // returns, which skips putExtra and the outer hideOverlay.
                                try {
                                    String msgId = bodyResp.getString("msgId");
                                    String merchantId = bodyResp.getString("merchantId");
                                    String qrSof = bodyResp.getString("qrSof");
                                    String qrCat = bodyResp.getString("qrCat");

                                    String jidNumber = headerResp.getString("jid");
                                    TransferDetail.getInstance().setJidNo(jidNumber);

                                    DuitNowQRData.getInstance().setRecipientRef(referenceNo);
                                    DuitNowQRData.getInstance().setRecipientName(merchantName);
                                    DuitNowQRData.getInstance().setBankCode(bankCode);
                                    DuitNowQRData.getInstance().setBankName(bankName);
                                    DuitNowQRData.getInstance().setToAccount(toAccount);
                                    DuitNowQRData.getInstance().setAccountId(srcAccNo);
                                    DuitNowQRData.getInstance().setAmount(amount);
                                    DuitNowQRData.getInstance().setAmountDisplay(amountDisplay);
                                    DuitNowQRData.getInstance().setCqString(cqString);
                                    DuitNowQRData.getInstance().setMsgId(msgId);
                                    // cqNumber is stored as cqConfirm for DuitNowQRResultDataMF. A
                                    // default "-" is stored the same way and later reaches
                                    // generateCR, because only null counts as absent there.
                                    TransferDetail.getInstance().setCqConfirm(cqNumber);
                                    TransferDetail.getInstance().setSiChargesDisplay(siCharges);
                                    TransferDetail.getInstance().setReqToken(reqToken);

                                    DuitNowQRData.getInstance().setMerchantId(merchantId);
                                    DuitNowQRData.getInstance().setQrSof(qrSof);
                                    DuitNowQRData.getInstance().setQrCat(qrCat);

                                } catch (Exception e) {
                                    CustomDialog.getInstance().hideOverlay();
                                    e.printStackTrace();
                                    msg(null);
                                    return;
                                }

                                ((DuitNowQRAmountActivity) mContext).putExtra();

                            } else {
                                // A rejected confirmation stays on the amount screen; RestUtils
                                // receives rc and rm, and nothing is written to the singletons.
                                RestUtils.getInstance().restResponseHandling((activity), rc, rm);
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
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failures: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Final payment step: posts the transfer with the cr value and the fraud question and answer
     * to fundtransferResult. It then binds the reply header into ResponseHeader and routes the
     * outcome by responseCode, the fraud flag and the calling screen.
     */
    public void DuitNowQRResultDataMF() {
        final String TRX_CODE = DuitNowQRData.getInstance().getServiceCode();
        final String fromAccount = DuitNowQRData.getInstance().getAccountId();
        final String bankCode = DuitNowQRData.getInstance().getBankCode();
        final String qrString = DuitNowQRData.getInstance().getQrString();
        final String amount = DuitNowQRData.getInstance().getAmount();
        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        // The fraud question and answer are read when the method is called, before this reply's
        // header is bound. They therefore reflect state left by earlier calls, not by this reply.
        final String fraudQuestion = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;


        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(transferMode, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken transferMode) {
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                // If cqConfirm is null, cr is sent as an empty string and generateCR is not
                // called. Any non-null value, including "-" from the confirm defaults, goes
                // through generateCR.
                String cr = cqConfirm != null ? SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm) : "";

                JSONObject jsonParams = Request.getInstance().getDuitNowQRResult(mContext, TRX_CODE, fromAccount, bankCode, amount, qrString, cr, fraudQuestion, fraudAnswer);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBDuitNowQRFundTransferServices/fundtransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));

                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                // Create a resource request to call the adapter.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // Only the result call sets its own timeout
                // (GlobalVariable.ADAPTER_RESULT_TIMEOUT); the detail, confirm and list calls use
                // the request defaults.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);

                request.send(jsonParams, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String result = wlResponse.getResponseJSON().toString();
                            JSONObject jsonObject = new JSONObject(result);
                            Log.d("RESPONSE", "Result reply received");
                            getRequestStatus(jsonObject);

                            JSONObject headerResp = jsonObject.getJSONObject("headerResponse");
                            // bindData runs before any branch, so the fraud flag read below comes
                            // from this reply. A missing headerResponse has already thrown in
                            // getRequestStatus.
                            responseHeader.bindData(headerResp);


                            // Order matters. A failed code is handled first, and the fraud flag is
                            // checked only when rc is "00". A "00" reply marked as fraud goes to
                            // putExtraFraud without logging out or storing receipt data.
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling((activity), rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else if (responseHeader.getFraud()) {
                                ((DuitNowQRConfirmationActivity) mContext).putExtraFraud();
                                Log.d("GALETEST", "CHECKA B");

                            } else if (rc.equalsIgnoreCase("00")) {
                                // The UPASS logout happens before the body is parsed. If a
                                // required field below is missing, the user is still logged out
                                // while the catch shows the connection-error alert.
                                UPASS.logout();

                                JSONObject bodyResp = jsonObject.getJSONObject("bodyResponse");
                                String srcAccNo = bodyResp.getString("fromAccount");
                                String toAccount = bodyResp.getString("toAccount");
                                String amount = bodyResp.getString("amount");
                                String transactionStatus = bodyResp.getString("transactionStatus");
                                String transactionDate = bodyResp.getString("transactionDate");
                                String transactionTime = bodyResp.getString("transactionTime");
                                // receiptMap is optional. optJSONObject yields null when it is
                                // absent or not an object, and that null is what TransferDetail
                                // receives.
                                JSONObject receiptMap = bodyResp.optJSONObject("receiptMap");
                                String bankName = bodyResp.getString("bankName");
                                String bankCode = bodyResp.getString("bankCode");
                                String recipientName = bodyResp.getString("recipientName");
                                String recipientRef = bodyResp.getString("reference");

                                TransferDetail.getInstance().setReceiptMap(receiptMap);
                                TransferDetail.getInstance().setTrnxDate(transactionDate);
                                TransferDetail.getInstance().setTrnxTime(transactionTime);

                                DuitNowQRData.getInstance().setRecipientRef(recipientRef);
                                DuitNowQRData.getInstance().setRecipientName(recipientName);
                                DuitNowQRData.getInstance().setBankCode(bankCode);
                                DuitNowQRData.getInstance().setBankName(bankName);
                                DuitNowQRData.getInstance().setToAccount(toAccount);
                                DuitNowQRData.getInstance().setAccountId(srcAccNo);
                                DuitNowQRData.getInstance().setAmount(amount);

                                TransferDetail.getInstance().setTrnxStatus(transactionStatus);

                                // The calling screen decides where the result goes.
                                // DuitNowQRConfirmationActivity gets putExtra,
                                // SecurityQuestionActivity gets invokeResult with an empty string,
                                // and any other context keeps the stored data without navigating.
                                if (mContext instanceof DuitNowQRConfirmationActivity) {
                                    ((DuitNowQRConfirmationActivity) mContext).putExtra();
                                } else if (mContext instanceof SecurityQuestionActivity) {
                                    ((SecurityQuestionActivity) mContext).invokeResult("");
                                }

                            } else {

                                if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    DuitNowQRResultDataMF();
                                } else {
                                    RestUtils.getInstance().restResponseHandling((activity), rc, rm);
                                }
                            }

                            // Runs after every branch of the routing above. The catch hides the
                            // overlay separately because an exception skips this line.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }

                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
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
     * Fetches the duitNowQrList entries for the amount already in DuitNowQRData and hands them to
     * a DuitNowQRGenerator screen. It differs from loadDuitNowQRGenerateDetailMFSingle only in the
     * screen methods called at the end.
     */
    public void loadDuitNowQRGenerateDetailMF() {
        // The amount is read before the token request, so it is the value in DuitNowQRData at call
        // time.
        amount = DuitNowQRData.getInstance().getAmount();

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(transferMode, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken transferMode) {
                activity.runOnUiThread(() -> {
                });

                JSONObject jsonParams = Request.getInstance().getDuitNowQRGenerateDetail(mContext, amount);
                Log.d("Request Duitnow QR", "onSuccess: " + jsonParams.toString());

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBDuitNowQRFundTransferServices/duitNowQrList");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));

                // Create a resource request to call the adapter.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonParams, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            final String result = wlResponse.getResponseJSON().toString();
                            longLog(result);
                            JSONObject jsonObject = new JSONObject(result);
                            getRequestStatus(jsonObject);
                            Log.d("RESPONSE", "[" + jsonObject.toString(2) + "]");

                            if (rc.equalsIgnoreCase("00")) {

                                // qrBeanList is required: a missing list throws into the outer
                                // catch. An empty list stores an empty QRBean list and still runs
                                // the screen setup.
                                JSONArray qrBeanList = jsonObject.getJSONObject("bodyResponse").getJSONArray("qrBeanList");
                                ArrayList<QRBean> qrList = new ArrayList<>();

                                for (int i = 0; i < qrBeanList.length(); i++) {
                                    // A non-object element throws JSONException here and is
                                    // skipped without adding a QRBean; the loop continues with the
                                    // next index. Missing keys become "-", so
                                    // {"merchantName":"Shop"} gives QRBean("Shop", "-", "-").
                                    try {
                                        JSONObject qrData = qrBeanList.getJSONObject(i);

                                        merchantName = qrData.optString("merchantName", "-");
                                        accountNo = qrData.optString("accountNo", "-");
                                        maskAccountNo = qrData.optString("maskAccountNo", "-");
                                        qrString = qrData.optString("qrString", "-");

                                        QRBean qrBean = new QRBean(merchantName, maskAccountNo, qrString);
                                        qrList.add(qrBean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("merchantName: " + merchantName);
                                    System.out.println("maskAccountNo: " + maskAccountNo);
                                    System.out.println("qrString: " + qrString);
                                }

                                // The list is stored in the singleton before the UI-thread block
                                // is posted, so it is in place when the screen methods run.
                                DuitNowQRData.getInstance().setQrBeanList(qrList);

                                activity.runOnUiThread(() -> {
                                    // The activity must be a DuitNowQRGenerator. The cast runs
                                    // later on the UI thread, outside this try, so a mismatch is
                                    // not turned into the alert by the catch below.
                                    DuitNowQRGenerator g = (DuitNowQRGenerator) activity;
                                    g.generateRetsfulQR();
                                    g.setupSpinnerToAccount();
                                });
                            } else {
                                RestUtils.getInstance().restResponseHandling((activity), rc, rm);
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
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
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
     * Same request and parsing as loadDuitNowQRGenerateDetailMF. The finished list goes to a
     * DuitNowQRActivity through getQrSetup instead of the generator screen's two setup calls.
     */
    public void loadDuitNowQRGenerateDetailMFSingle() {
        amount = DuitNowQRData.getInstance().getAmount();

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(transferMode, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken transferMode) {
                activity.runOnUiThread(() -> {
                });

                JSONObject jsonParams = Request.getInstance().getDuitNowQRGenerateDetail(mContext, amount);
                Log.d("Request Duitnow QR", "onSuccess: " + jsonParams.toString());

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBDuitNowQRFundTransferServices/duitNowQrList");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));

                // Create a resource request to call the adapter.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonParams, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            final String result = wlResponse.getResponseJSON().toString();
                            longLog(result);
                            JSONObject jsonObject = new JSONObject(result);
                            getRequestStatus(jsonObject);
                            Log.d("RESPONSE", "[" + jsonObject.toString(2) + "]");

                            if (rc.equalsIgnoreCase("00")) {

                                JSONArray qrBeanList = jsonObject.getJSONObject("bodyResponse").getJSONArray("qrBeanList");
                                ArrayList<QRBean> qrList = new ArrayList<>();

                                for (int i = 0; i < qrBeanList.length(); i++) {
                                    try {
                                        JSONObject qrData = qrBeanList.getJSONObject(i);

                                        merchantName = qrData.optString("merchantName", "-");
                                        accountNo = qrData.optString("accountNo", "-");
                                        maskAccountNo = qrData.optString("maskAccountNo", "-");
                                        // Like the multi-screen variant, this overwrites the
                                        // qrString field that loadDuitNowQRDetailMF sends.
                                        qrString = qrData.optString("qrString", "-");

                                        QRBean qrBean = new QRBean(merchantName, maskAccountNo, qrString);
                                        qrList.add(qrBean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("merchantName: " + merchantName);
                                    System.out.println("maskAccountNo: " + maskAccountNo);
                                    System.out.println("qrString: " + qrString);
                                }

                                DuitNowQRData.getInstance().setQrBeanList(qrList);

                                activity.runOnUiThread(() -> {
                                    // The cast happens inside the posted block, so a context that
                                    // is not a DuitNowQRActivity throws on the UI thread rather
                                    // than in this try.
                                    DuitNowQRActivity g = (DuitNowQRActivity) activity;
                                    g.getQrSetup();
                                });
                            } else {
                                RestUtils.getInstance().restResponseHandling((activity), rc, rm);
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
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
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
     * Fills rc and rm from headerResponse. Both are strict getString reads, so a reply without
     * headerResponse, responseCode or responseMessage throws JSONException to the caller's catch
     * and the status fields keep their previous values.
     */
    private void getRequestStatus(JSONObject jsonObject) throws JSONException {
        JSONObject headerResp = jsonObject.getJSONObject("headerResponse");
        rc = headerResp.getString("responseCode");
        rm = headerResp.getString("responseMessage");
    }

    /**
     * Shows the alert on the UI thread, since listeners call it from their callbacks. A null
     * message selects the generic "Connection Error" text, and every call in this class passes
     * null.
     */
    private void msg(String msg) {
        activity.runOnUiThread(() -> {
            if (msg != null)
                CustomDialog.restfulLoadAlert(mContext, "Error", msg);
            else
                CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
        });
    }

    private void resetTrnxType() {
        activity.runOnUiThread(() -> ((ToAccountActivity) mContext).resetTrnxTypeSpinner());
    }

    private void kickOutUser() {
        activity.runOnUiThread(() -> SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext));
    }

}
