/*
 * Drives an own-account card transfer through three server steps, each sent as a POST to an
 * adapter path after WLAuthorizationManager supplies an access token. loadOwnAccountCardDataMF
 * fetches the service code, amount options and future-transaction flag;
 * OwnAccountConfirmCardDataMF sends the amount and accounts for confirmation;
 * OwnAccountResultCardDataMF or FraudOwnAccountResultCardDataMF then submits the final transfer.
 * The steps share state through the TransferDetail singleton, so each must run after the one
 * before it: confirm and result read the service code stored by load, and result reads the cq
 * stored by confirm. Every reply is parsed by getRequestStatus into the rc and rm fields, a
 * responseCode of "00" selects the success path, and other codes go to
 * RestUtils.restResponseHandling. Every transport failure and every caught exception in a reply
 * handler hides the CustomDialog overlay and shows a generic alert through msg.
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
 * Each instance holds one transfer's accounts and amount. The rc and rm fields are rewritten by
 * every reply, so overlapping requests on one instance would read each other's codes.
 */
public class OwnAccountCardLoaderMF {
    private final CustomDialog customDialog = new CustomDialog();
    String AccountNo;
    private final Context mContext;
    private final Activity activity;
    private WLClient client;
    private final ToAccount toAccount;
    private FromAccount fromAccount;
    /**
     * Amount as given to the constructor, sent unchanged in the confirm and result requests; the
     * first constructor leaves it null.
     */
    private String amount;
    /**
     * Response code of the latest reply's headerResponse, set by getRequestStatus; "00" is treated
     * as success everywhere in this class.
     */
    private String rc;
    /**
     * Response message paired with rc and passed with it to restResponseHandling.
     */
    private String rm;
    private Dialog dialog;

    /**
     * Sets only the target account and leaves fromAccount and amount null, so such an instance
     * suits loadOwnAccountCardDataMF alone, since the other three request methods dereference
     * fromAccount. The cast requires mContext to be an Activity.
     */
    public OwnAccountCardLoaderMF(final Context mContext, ToAccount toAccount) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.toAccount = toAccount;
    }

    /**
     * Full constructor for the confirm and result steps.
     */
    public OwnAccountCardLoaderMF(final Context mContext, final ToAccount toAccount, final FromAccount fromAccount, final String amount) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
    }

    /**
     * Sets the same fields as the constructor above; only the position of amount in the argument
     * list differs.
     */
    public OwnAccountCardLoaderMF(final Context mContext, final String amount, final ToAccount toAccount, final FromAccount fromAccount) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
    }

    /**
     * First step: asks the server for the target card's transfer setup and stores it in
     * TransferDetail for the later steps. On every failure path it also resets the
     * transaction-type spinner through resetTrnxType, which requires mContext to be a
     * ToAccountActivity.
     */
    public void loadOwnAccountCardDataMF() {
        RestClientAdapter.getInstance(activity);
        // The token is requested with a null scope, and the POST is built and sent only inside
        // onSuccess, so no request goes out without a token.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @SuppressWarnings("All")
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(() -> {
                });

                // The request body is built by Request from the target account alone.
                JSONObject jsonParams = Request.getInstance().getOwnAccountCardDetails(mContext, toAccount);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBOwnFundTransferServices/fundTransferForward");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonParams, new WLResponseListener() {
                    @SuppressWarnings("All")
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE CARD DETAILS", "[" + wlResponse + "]");

                            String json = wlResponse.getResponseJSON().toString();
                            JSONObject response = new JSONObject(json);

                            // Sets rc and rm; a reply without headerResponse or either code throws
                            // here and lands in the catch below.
                            getRequestStatus(response);
                            if (rc.equalsIgnoreCase("00")) {

                                JSONObject sInfo = response.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean");
                                String sCode = sInfo.getString("serviceCode");
                                // The flag arrives as a string and is parsed to int, e.g. "1"
                                // gives 1; a non-numeric value throws NumberFormatException, which
                                // the catch below handles like a JSON error.
                                int futureFlag = Integer.parseInt(response.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("futureTransactionFlag"));

                                Log.d("SERVICE CODE", "CARD: " + sCode);

                                // Each entry of amountOptionMap becomes one SpinnerItem built as
                                // (value, key), so {"K1":"Full"} yields SpinnerItem("Full", "K1").
                                // Items follow the order that keys() returns.
                                JSONObject obj = response.getJSONObject("bodyResponse").getJSONObject("amountOptionMap");

                                ArrayList<SpinnerItem> amountOptions = new ArrayList<>();
                                Iterator<String> iter = obj.keys();

                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    amountOptions.add(new SpinnerItem(obj.getString(key), key));
                                }

                                // The service code stored here is the one every later step in this
                                // class reads and sends.
                                TransferDetail.getInstance().setPrimaryServiceCodes(sCode);
                                TransferDetail.getInstance().setAmountOptionList(amountOptions);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureFlag);
                            } else {
                                // A non-"00" code first resets the spinner, then hands rc and rm
                                // to the shared response handler.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }

                            // Hides the overlay on both the success path and the server-error
                            // path; the catch below does the same for parse errors.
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
                        // Transport failure of the POST: there is no reply to parse, so the
                        // generic connection alert is shown.
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Reached when no access token is obtained, in which case the request is never
                // sent.
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();
            }
        });

    }

    /**
     * Second step: sends the stored service code, the amount and both account numbers for
     * confirmation. It then stores what the server returns for the result step and advances
     * DynamicForm1Activity. It needs fromAccount, so an instance built with the first constructor
     * cannot run it.
     */
    public void OwnAccountConfirmCardDataMF() {
        // These values are read at call time, before the token request. The anonymous callbacks
        // can use them because they are effectively final.
        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        String FromAccountNo = fromAccount.getAccountNo();
        String ToAccountNo = toAccount.getAccountNo();
        // Sent as the literal string "false", not as a boolean, in both the confirm and the result
        // requests.
        String transferBy = "false";

        RestClientAdapter.getInstance(activity);
        // The login timeout is set on the shared WLAuthorizationManager instance, so it also
        // applies to later token requests.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @SuppressWarnings("All")
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(() -> {
                });

                // The service code here is the one read from TransferDetail above, so the first
                // step must already have stored it.
                JSONObject jsonParams = Request.getInstance().getOwnAccountCardTransferConfirm(mContext, serviceCode, amount, FromAccountNo, ToAccountNo, transferBy);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBCorpCardFundTransferServices/fundTransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonParams, new WLResponseListener() {
                    @SuppressWarnings("All")
                    @Override
                    public void onSuccess(WLResponse wlResponse)
                    {
                        try
                        {
                            Log.d("RESPONSE CARD CONFIRM", "[" + wlResponse + "]");
                            String json = wlResponse.getResponseJSON().toString();
                            JSONObject response = new JSONObject(json);

                            getRequestStatus(response);

                            if (rc.equalsIgnoreCase("00")) {
                                String amount, fromAccountNo, toAccountNo, cqString, cq, commissionFee, siChargesDisplay;

                                JSONObject headerRes = response.getJSONObject("headerResponse");
                                JSONObject rp = response.getJSONObject("bodyResponse");

                                // These fields are read with getString and are therefore required.
                                // A missing one throws before any TransferDetail value is stored,
                                // and the catch shows the connection alert.
                                amount = rp.getString("amount");
                                fromAccountNo = rp.getString("fromAccountNo");
                                toAccountNo = rp.getString("toAccountNo");
                                commissionFee = rp.getString("commissionFee");
                                siChargesDisplay = rp.getString("siChargesDisplay");
                                // The cq object arrives as a string that may carry escaping
                                // backslashes. Stripping them lets it parse below, e.g.
                                // {\"cq\":\"X1\"} becomes {"cq":"X1"}. If the field is absent, the
                                // "-" default is not a JSON object, so the parse below throws and
                                // the catch shows the connection alert.
                                cqString = rp.optString("cqString", "-").replace("\\", "");
                                rp.optString("cqNumber", "-");


                                String jId;
                                JSONObject hr = response.getJSONObject("headerResponse");

                                // The jid is stored right away, before cq is parsed, so it is kept
                                // even if that parse fails.
                                jId = hr.getString("jid");
                                TransferDetail.getInstance().setJidNo(jId);
                                // The cq stored below is what the result step turns into the cr
                                // value; a parsed object without "cq" yields "-".
                                cq = new JSONObject(cqString).optString("cq", "-");

                                String companyName = rp.getString("companyName");

                                TransferDetail.getInstance().setCompanyName(companyName);
                                TransferDetail.getInstance().setCqConfirm(cq);
                                TransferDetail.getInstance().setCommissionFee(commissionFee);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);

                                // The caller's account objects are overwritten with the numbers
                                // the server echoes back. The form then advances, which requires
                                // mContext to be a DynamicForm1Activity.
                                fromAccount.setAccountNo(fromAccountNo);
                                toAccount.setAccountNo(toAccountNo);


                                ((DynamicForm1Activity) mContext).showNextStep();
                            } else {
                                // Unlike the first step, server errors here do not reset the
                                // spinner.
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
                        // Failure of the POST itself: the server's error text is only logged, and
                        // the user sees the generic alert.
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
     * Final step for transfers started from DynamicForm2Activity or SecurityQuestionActivity. It
     * sends the transfer with a cr derived from the stored cq and the pending fraud question and
     * answer, then routes the reply to a fraud hand-off, to a receipt or to the error handler. The
     * question comes from the ResponseHeader singleton and the answer from FraudProtectionSdk,
     * both read once at call time.
     */
    public void OwnAccountResultCardDataMF() {
        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        ResponseHeader fraudInstance = ResponseHeader.Companion.getInstance();
        String fraudQuestion = fraudInstance.getFraudEncryptedQuestion();
        String fraudAnswer = FraudProtectionSdk.fraudAnswer;
        String transferBy = "false";

        // Card transfers started from the second form are debited by card number
        String fromAccountNo = mContext instanceof DynamicForm2Activity ? fromAccount.getCardNo() : fromAccount.getAccountNo();
        String toAccountNo = toAccount.getAccountNo();

        Log.d("GALEFRAUD", "debit by card: " + (mContext instanceof DynamicForm2Activity));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @SuppressWarnings("All")
            @Override
            public void onSuccess(AccessToken accessToken) {
                // cr stays empty when the confirm step stored no cq; otherwise the UPASS crypto
                // helper derives it from that cq.
                String cr = "";
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                if (cqConfirm != null) {
                    cr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                }

                // Same builder as FraudOwnAccountResultCardDataMF; the only difference in the data
                // sent is which source account number is passed.
                JSONObject jsonParams = Request.getInstance().getOwnAccountCardTransferResult(mContext, serviceCode, amount, fromAccountNo, toAccountNo, cr, transferBy, fraudQuestion, fraudAnswer);
                URI adapterPath = null;

                try {
                    adapterPath = new URI("/adapters/bsn/IBCorpCardFundTransferServices/fundTransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // This request gets its own ADAPTER_RESULT_TIMEOUT, set on this request only.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
                request.send(jsonParams, new WLResponseListener() {
                    @SuppressWarnings("All")
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String json = wlResponse.getResponseJSON().toString();
                            JSONObject response = new JSONObject(json);

                            Log.d("RESPONSE", "Result reply received");
                            // rc and rm are read first, and then the whole headerResponse is bound
                            // into the shared ResponseHeader, so the fraud flag and error code
                            // checked below describe this reply.
                            getRequestStatus(response);
                            JSONObject headerRes = response.getJSONObject("headerResponse");
                            fraudInstance.bindData(headerRes);

                            // Any non-"00" code goes straight to the shared handler; the fraud and
                            // receipt handling below runs only for "00".
                            if (!rc.equalsIgnoreCase("00")) {
                                Log.d("GALETEST", "Not 00 RC: " + rc + ", RM: " + rm);
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else {
                                // A reply flagged as fraud hands control to putExtraFraud instead
                                // of building a receipt, which requires mContext to be a
                                // DynamicForm2Activity.
                                if (fraudInstance.getFraud()) {
                                    if (rc.equalsIgnoreCase("164")) {
                                        Log.d("GALETEST", "Get Fraud RC: " + rc + ", RM: " + rm);
                                        RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                    } else {
                                        ((DynamicForm2Activity) mContext).putExtraFraud();
                                        Log.d("GALETEST", "CHECKA B");
                                    }
                                } else {
                                    if (rc.equalsIgnoreCase("00")) {
                                        // UPASS logout runs before the body is parsed, so it has
                                        // already happened if a required field below is missing
                                        // and throws.
                                        UPASS.logout();
                                        String amount, fromAccountNo, toAccountNo, fees;
                                        String trnxDate, trnxTime, trnxStatus, statusMessage, referenceNumber, transferMode;
                                        JSONObject rp = response.getJSONObject("bodyResponse");

                                        amount = rp.getString("amount");
                                        fromAccountNo = rp.getString("fromAccountNo");
                                        toAccountNo = rp.getString("toAccountNo");
                                        fees = rp.getString("fees");
                                        trnxStatus = rp.getString("transactionStatus");
                                        trnxDate = rp.getString("transactionDate");
                                        trnxTime = rp.getString("transactionTime");
                                        JSONObject receiptMap = rp.getJSONObject("receiptMap");
                                        statusMessage = rp.getString("statusMessage");
                                        referenceNumber = rp.getString("referenceNumber");

                                        // The default mode comes from the stored payment mode:
                                        // "01" gives "Transfer Now", and any other value,
                                        // including null, gives "Transfer Later", e.g. "02" gives
                                        // "Transfer Later".
                                        transferMode = "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()) ? "Transfer Now" : "Transfer Later";
                                        // getJSONObject throws when receiptMap is absent, so it is
                                        // present here. Without a "Transfer Mode" entry the
                                        // payment-mode default above is kept.
                                        if (receiptMap != null) {
                                            transferMode = receiptMap.optString("Transfer Mode", transferMode);
                                        }

                                        // statusMessage is stored through setErrorMsg even on
                                        // success, next to the receipt map.
                                        TransferDetail.getInstance().setErrorMsg(statusMessage);
                                        TransferDetail.getInstance().setReceiptMap(receiptMap);

                                        TransferDetail.getInstance().setTrnxDate(trnxDate);
                                        TransferDetail.getInstance().setTrnxTime(trnxTime);
                                        TransferDetail.getInstance().setTransferMode(transferMode);
                                        TransferDetail.getInstance().setRefNo(referenceNumber);


                                        // As in the confirm step, the account objects take the
                                        // numbers the server echoes back.
                                        fromAccount.setAccountNo(fromAccountNo);
                                        toAccount.setAccountNo(toAccountNo);
                                        TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                        // Only these two activity types are notified; with any
                                        // other context the data is stored but no screen moves on.
                                        if (mContext instanceof DynamicForm2Activity) {
                                            ((DynamicForm2Activity) mContext).putExtra();
                                        } else if (mContext instanceof SecurityQuestionActivity) {
                                            ((SecurityQuestionActivity) mContext).invokeResult("");
                                        }

                                    } else {
                                        if (Objects.equals(fraudInstance.getErrorCode(), "answer.error")) {
                                            OwnAccountResultCardDataMF();
                                        } else {
                                            Log.d("GALETEST", "CHECKA B");
                                            RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                        }
                                    }
                                }
                            }
                            // Runs after every branch above, so the overlay is hidden whichever
                            // handler ran.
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
     * Result-step variant used from DynamicForm2Activity. It always debits by card number and has
     * no fraud hand-off: a "00" reply stores the receipt data and calls putExtra, and any other
     * code goes to restResponseHandling. Unlike OwnAccountResultCardDataMF, it does not store the
     * status message, transfer mode or reference number.
     */
    public void FraudOwnAccountResultCardDataMF() {
        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        // Always the card number, whatever the context, unlike the context-dependent choice in
        // OwnAccountResultCardDataMF.
        String fromAccountNo = fromAccount.getCardNo();
        String toAccountNo = toAccount.getAccountNo();
        ResponseHeader fraudInstance = ResponseHeader.Companion.getInstance();
        String fraudQuestion = fraudInstance.getFraudEncryptedQuestion();
        String fraudAnswer = FraudProtectionSdk.fraudAnswer;
        String transferBy = "false";

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @SuppressWarnings("All")
            @Override
            public void onSuccess(AccessToken accessToken) {
                // Same cr derivation as the other result method: empty when the confirm step
                // stored no cq.
                String cr = "";
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                if (cqConfirm != null) {
                    cr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                }

                JSONObject jsonParams = Request.getInstance().getOwnAccountCardTransferResult(mContext, serviceCode, amount, fromAccountNo, toAccountNo, cr, transferBy, fraudQuestion, fraudAnswer);

                URI adapterPath = null;

                try {

                    adapterPath = new URI("/adapters/bsn/IBCorpCardFundTransferServices/fundTransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
                request.send(jsonParams, new WLResponseListener() {
                    @SuppressWarnings("All")
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {

                            String json = wlResponse.getResponseJSON().toString();
                            JSONObject response = new JSONObject(json);

                            Log.d("RESPONSE", "Result reply received");
                            getRequestStatus(response);
                            JSONObject headerRes = response.getJSONObject("headerResponse");
                            // The header is bound into ResponseHeader here too, though this method
                            // routes on rc alone.
                            fraudInstance.bindData(headerRes);
                            if (rc.equalsIgnoreCase("00")) {
                                // Logout happens before the receipt fields are read, as in the
                                // other result method.
                                UPASS.logout();
                                String amount, fromAccountNo, toAccountNo, fees;
                                String trnxDate, trnxTime, trnxStatus;
                                JSONObject rp = response.getJSONObject("bodyResponse");

                                amount = rp.getString("amount");
                                fromAccountNo = rp.getString("fromAccountNo");
                                toAccountNo = rp.getString("toAccountNo");
                                fees = rp.getString("fees");
                                trnxStatus = rp.getString("transactionStatus");
                                trnxDate = rp.getString("transactionDate");
                                trnxTime = rp.getString("transactionTime");
                                // receiptMap is required here as well, since getJSONObject throws
                                // when it is missing.
                                JSONObject receiptMap = rp.getJSONObject("receiptMap");

                                TransferDetail.getInstance().setReceiptMap(receiptMap);
                                TransferDetail.getInstance().setTrnxDate(trnxDate);
                                TransferDetail.getInstance().setTrnxTime(trnxTime);


                                fromAccount.setAccountNo(fromAccountNo);
                                toAccount.setAccountNo(toAccountNo);
                                TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                ((DynamicForm2Activity) mContext).putExtra();

                            } else {
                                if (Objects.equals(fraudInstance.getErrorCode(), "answer.error")) {
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                } else {
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);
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
     * Copies responseCode and responseMessage from headerResponse into rc and rm. Every reply
     * handler calls it first, and a missing key throws JSONException into that handler's catch.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {
        rc = response.getJSONObject("headerResponse").getString("responseCode");
        rm = response.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Posts the alert to the UI thread so it can be called from the network callbacks. A non-null
     * message appears under "Error", and null gives the fixed connection-error text; every call in
     * this class passes null.
     */
    private void msg(final String rm) {
        Log.d("GALETEST","msg: OwnAccountCardLoaderMF");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(rm != null){
                    CustomDialog.restfulLoadAlert(mContext, "Error" ,rm);
                }else{
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });

    }
    /**
     * Resets the transaction-type spinner on the UI thread. It is called only from
     * loadOwnAccountCardDataMF, whose context must therefore be a ToAccountActivity.
     */
    private void resetTrnxType() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ToAccountActivity)mContext).resetTrnxTypeSpinner();
            }
        });
    }
    /**
     * Deletes the current user's record through SessionManager, running the deletion on the UI
     * thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager sm = SessionManager.getInstance(mContext);
                sm.deleteCurrentUserFromDB(mContext);
            }
        });
    }
}
