/*
 * Drives the interbank transfer flow against server adapters: fetching setup data, confirming and
 * submitting a transfer, and confirming then submitting a beneficiary maintenance request. Each
 * request method first obtains an access token, builds a JSON body through Request, POSTs it to an
 * adapter path, and reads the reply's header code into the rc and rm fields before branching on
 * "00". Parsed values go into the TransferDetail singleton, and control passes back by casting the
 * context to the hosting activity type. Order matters: setup stores the service code that confirm
 * and result read, and confirm stores the cqNumber that result encodes.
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

public class InterbankAccountLoaderMF {
    /**
     * Code and message of the latest reply, written by getRequestStatus just before each callback
     * branches; every branch treats "00" as success.
     */
    private String rc;
    private String rm;
    /**
     * Same object as mContext, cast in each constructor, so a context that is not an Activity
     * makes construction fail with ClassCastException.
     */
    private final Activity activity;
    private final CustomDialog customDialog = new CustomDialog();
    private final Context mContext;
    private final String transferType;
    /**
     * Held by reference: the confirm and result callbacks overwrite its account number with the
     * one the server returns, so the caller's object changes too.
     */
    private ToAccount toAccount;
    /**
     * Like toAccount, its account number is replaced by the server's value on a successful confirm
     * or result reply.
     */
    private FromAccount fromAccount;
    /**
     * Set only by the full constructor; the shorter constructors leave this, the following request
     * fields and fromAccount null.
     */
    private String amount;
    private String emailAddress;
    private String reference;

    private String transferMode;
    private WLClient client;
    private Dialog dialog;

    /**
     * Full constructor, needed by InterbankConfirmDataMF and InterbankResultDataMF, which
     * dereference both accounts and send amount, email, reference and mode to the server.
     */
    public InterbankAccountLoaderMF(Context mContext, ToAccount toAccount, FromAccount fromAccount, String amount, String emailAddress, String reference, String transferMode, String transferType) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
        this.emailAddress = emailAddress;
        this.reference = reference;
        this.transferMode = transferMode;
        this.transferType = transferType;
    }

    /**
     * Constructor for the maintenance calls; it copies the payee's bank id into TransferDetail at
     * once, because InterbankMaintainenceMF sends TransferDetail's bank code rather than reading
     * it from toAccount. A null toAccount throws NullPointerException here.
     */
    public InterbankAccountLoaderMF(Context mContext, ToAccount toAccount, String transferType) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.transferType = transferType;
        this.toAccount = toAccount;

        TransferDetail.getInstance().setBankCode(toAccount.getBankId());
    }

    /**
     * Constructor for loadInterBankAccountDataMF; both accounts stay null, and the load call reads
     * toAccount only on its "registered" branch.
     */
    public InterbankAccountLoaderMF(Context mContext, String transferType) {
        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.transferType = transferType;
    }

    /**
     * Reverse lookup that returns the key of the first entry whose value equals the given one, or
     * "" when none does. For example, with {"X1":"Alpha"} and "Alpha" it returns "X1". If two keys
     * share the value, which one wins depends on HashMap iteration order, and a null value stored
     * in the map throws NullPointerException when reached.
     */
    public static String getHashMapKey(HashMap<String, String> hashMap, String value) {
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                System.out.println(entry.getKey());
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Loads the setup data for a transfer form: source accounts, payment modes, beneficiary id
     * types, limit, service code and flags, stores them in TransferDetail and hands control back
     * to a ToAccountActivity host. Every failure path hides the overlay and resets that activity's
     * transfer type spinner.
     */
    public void loadInterBankAccountDataMF() {
        RestClientAdapter.getInstance(activity);
        // A null scope asks for a token for the default scope; the adapter request is only built
        // and sent inside onSuccess, so a token failure never reaches the adapter.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Body built by Request from the context and transferType alone; no account or
                // amount goes into this call.
                JSONObject jsonObject = Request.getInstance().getInterBankAccountList(mContext, transferType);

                URI path = null;
                try {
                    path = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundTransferDetails");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }

                WLResourceRequest request = new WLResourceRequest(path, WLResourceRequest.POST);


                request.send(jsonObject, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wResponse) {
                        try {
                            Log.d("RESPONSE IBG", "[" + wResponse + "]");
                            JSONObject object1;

                            String x = wResponse.getResponseJSON().toString();
                            // The reply is re-parsed from its string form so the code below works
                            // on its own JSONObject.
                            object1 = new JSONObject(x);

                            // Throws JSONException when headerResponse or its fields are missing,
                            // which the catch below turns into the generic connection error.
                            getRequestStatus(object1);

                            if (rc.equalsIgnoreCase("00")) {

                                // Every field and all three lists are read before any setter runs,
                                // so a missing key or a non-numeric futureTransactionFlag throws
                                // first and leaves TransferDetail unchanged.
                                Boolean isRentas = object1.getJSONObject("bodyResponse").getBoolean("isRentas");
                                String serviceCode = object1.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                                String maxLimitIBG = (object1).getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("maxLimit");
                                int futureFlag = Integer.parseInt(object1.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("futureTransactionFlag"));
                                JSONObject fromAccount = object1.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                                JSONObject modeOfTransfer = object1.getJSONObject("bodyResponse").getJSONObject("paymentTypeMap");
                                JSONObject beneficiaryList = object1.getJSONObject("bodyResponse").getJSONObject("beneficiaryIdTypeMap");

                                ArrayList<RecyclerGroupListItem> recyclerGroupListItem = new ArrayList<>();
                                ArrayList<SpinnerItem> modeOfTrnxList = new ArrayList<>();
                                ArrayList<SpinnerItem> beneficiaryListSpinner = new ArrayList<>();

                                // Placeholder with key "0" sits at index 0, ahead of the server's
                                // payment types; the beneficiary list gets no such entry.
                                modeOfTrnxList.add(new SpinnerItem("0", "Please Select"));

                                Iterator<String> subKeyFromAcct = fromAccount.keys();
                                Iterator<String> subKeyModeTrnx = modeOfTransfer.keys();
                                Iterator<String> subKeyBeneficiary = beneficiaryList.keys();

                                while (subKeyFromAcct.hasNext()) {
                                    String key = subKeyFromAcct.next();
                                    String value = fromAccount.getString(key);
                                    // Each map entry becomes one source account, with the map
                                    // value as the first constructor argument and the key as the
                                    // second.
                                    recyclerGroupListItem.add(new FromAccount(value, key));
                                }

                                while (subKeyModeTrnx.hasNext()) {
                                    String key = subKeyModeTrnx.next();
                                    String value = modeOfTransfer.getString(key);
                                    modeOfTrnxList.add(new SpinnerItem(key, value));
                                }

                                while (subKeyBeneficiary.hasNext()) {
                                    String key = subKeyBeneficiary.next();
                                    String value = beneficiaryList.getString(key);
                                    beneficiaryListSpinner.add(new SpinnerItem(key, value));

                                }

                                TransferDetail.getInstance().setPrimaryServiceCodes(serviceCode);
                                TransferDetail.getInstance().setRyclFromAccount(recyclerGroupListItem);
                                TransferDetail.getInstance().setMaxLimitIBG(maxLimitIBG);
                                TransferDetail.getInstance().setBeneficiaryList(beneficiaryListSpinner);
                                TransferDetail.getInstance().setModeOfTrnxList(modeOfTrnxList);
                                TransferDetail.getInstance().setIsRentas(isRentas);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureFlag);

                                // A "registered" payee is returned at once through sendResult; any
                                // other type rebuilds the mode spinner on the UI thread with
                                // "NEW".
                                if (transferType.equals("registered")) {
                                    ((ToAccountActivity) mContext).sendResult(toAccount);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ToAccountActivity) mContext).setupmodeOfTransferSpinner("NEW");
                                        }
                                    });
                                }


                            } else {
                                // A non-"00" code resets the spinner before the shared handler
                                // reacts to rc and rm.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // Reached on both code branches, so the overlay is cleared whatever
                            // the code was.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            // Catches parse and cast errors alike; the user sees the generic
                            // connection error and the spinner is reset.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            resetTrnxType();
                        }
                    }

                    // Network or adapter failure gets the same clean-up as a bad reply.
                    @Override
                    public void onFailure(final WLFailResponse wFailResponse) {
                        Log.d("MobileFirst Quick Start",
                                "Failure: " + wFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });
            }


            // Token failure clean-up, identical to a failed request.
            @Override
            public void onFailure(WLFailResponse wFailResponse) {
                Log.d("MobileFirst Quick Start",
                        "Failure: " + wFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();
            }
        });
    }


    /**
     * Asks the server to confirm and price a transfer. Needs the full constructor and a service
     * code already stored by loadInterBankAccountDataMF; on "00" it stores charges, cqNumber, jid
     * and the token requirement, then calls showNextStep on a DynamicForm1Activity host. Unlike
     * the setup call, failures here leave the spinner alone.
     */
    public void InterbankConfirmDataMF() {

        // These values are captured before the async call, so later changes to TransferDetail or
        // the accounts do not alter this request.
        final String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        final String fromAcctNumber = fromAccount.getAccountNo();
        final String toAcctNumber = toAccount.getAccountNo();
        final String bankCode = toAccount.getBankId();

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                JSONObject jsonObject = Request.getInstance().getInterBankAccountTransferConfirm(mContext, serviceCode, amount, fromAcctNumber, toAcctNumber, transferMode, bankCode, emailAddress, transferType);

                URI path = null;
                try {
                    path = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundtransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(path, WLResourceRequest.POST);

                request.send(jsonObject, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wResponse) {
                        try {
                            Log.d("RESPONSE", "[" + wResponse + "]");
                            JSONObject object1;

                            String x = wResponse.getResponseJSON().toString();
                            object1 = new JSONObject(x);

                            getRequestStatus(object1);

                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject headerResponse = object1.getJSONObject("headerResponse");
                                JSONObject bodyResponse = object1.getJSONObject("bodyResponse");
                                String fromAccount = bodyResponse.getString("fromAccountNumber");
                                String toAccount = bodyResponse.getString("toAccountNumber");
                                // This local amount shadows the field and holds totalCharges,
                                // which is stored as the commission fee; the transfer amount field
                                // is untouched.
                                String amount = bodyResponse.getString("totalCharges");
                                // Defaults apply only to cqNumber ("-"), reqToken (true) and
                                // gstCharges ("0"); the other fields are required and throw if
                                // absent.
                                String cq_confirm = bodyResponse.optString("cqNumber", "-");
                                Boolean reqToken = bodyResponse.optBoolean("reqToken",true);
                                String siChargesDisplay = bodyResponse.getString("siChargesDisplay");
                                String companyName = bodyResponse.getString("companyName");
                                String gstCharges = bodyResponse.optString("gstCharges", "0");
                                // companyName is stored before jid is read, so a reply lacking jid
                                // leaves companyName updated while the later setters never run.
                                TransferDetail.getInstance().setCompanyName(companyName);

                                String jidNo = object1.getJSONObject("headerResponse").getString("jid");
                                TransferDetail.getInstance().setJidNo(jidNo);

                                TransferDetail.getInstance().setCqConfirm(cq_confirm);
                                TransferDetail.getInstance().setCommissionFee(amount);
                                TransferDetail.getInstance().setReqToken(reqToken);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);
                                TransferDetail.getInstance().setGstCharges(gstCharges);

                                // The outer class is named explicitly because the local strings
                                // shadow the account fields.
                                InterbankAccountLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                InterbankAccountLoaderMF.this.toAccount.setAccountNo(toAccount);

                                ((DynamicForm1Activity) mContext).showNextStep();
                            }
                            else {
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
                    public void onFailure(final WLFailResponse wFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }


            @Override
            public void onFailure(WLFailResponse wFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Submits the confirmed transfer, sending the cqNumber from the confirm step encoded by
     * generateCR, plus the fraud question from the shared ResponseHeader and the answer held in
     * FraudProtectionSdk. A fraud flag in the reply sends a DynamicForm2Activity host to its fraud
     * step; otherwise the UPASS session ends, the receipt details are stored and the host is told
     * to show the result.
     */
    public void InterbankResultDataMF() {
        final String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        final String toAcctNumber = toAccount.getAccountNo();
        final String bankCode = toAccount.getBankId();
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        final String fraudQ = responseHeader.getFraudEncryptedQuestion();
        // Static field read once here; its value at call time is what the request carries.
        final String fraudA = FraudProtectionSdk.fraudAnswer;
        String finalFromAccount;
        Log.d("GALEFRAUD", "Fraud answer present: " + (fraudA != null));

        // A DynamicForm2Activity host sends the source card number; any other host sends the
        // account number.
        if (mContext instanceof DynamicForm2Activity)
            finalFromAccount = fromAccount.getCardNo();
        else
            finalFromAccount = fromAccount.getAccountNo();

        // Copied into a final local so the anonymous listener can capture it.
        final String fromAccNo = finalFromAccount;
        Log.d("GALEFRAUD", "From account present: " + (fromAccNo != null));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                // After a confirm reply this is at least "-", since confirm defaults it; only when
                // it is null does the empty base64Data go out.
                final String checkResult = TransferDetail.getInstance().getCqConfirm();
                String base64Data = "";
                if (checkResult != null) {
                    base64Data = SingletonUPASS.getInstance().getUmCrypto().generateCR(checkResult);
                }

                JSONObject jsonObject = Request.getInstance().getInterBankAccountTransferResult(mContext, serviceCode, amount, fromAccNo, toAcctNumber,
                        transferMode, bankCode, emailAddress, reference, base64Data,
                        fraudQ, fraudA);


                URI path = null;
                try {
                    path = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundtransferResult");
                    Log.d("URL_PATH", String.valueOf(path));

                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(path, WLResourceRequest.POST);
                // Uses the separate result timeout from GlobalVariable for this request only.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);

                request.send(jsonObject, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wResponse) {
                        try {
                            String x = wResponse.getResponseJSON().toString();
                            JSONObject object1 = new JSONObject(x);
                            Log.d("RESPONSE", "Result reply received");

                            // The header is bound into the shared ResponseHeader before branching,
                            // so getFraud reflects this reply and the next call picks up its fraud
                            // question.
                            getRequestStatus(object1);
                            JSONObject headerResponse = object1.getJSONObject("headerResponse");
                            responseHeader.bindData(headerResponse);

                            // Any non-"00" code goes to the shared handler; the fraud flag is
                            // checked only on "00".
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else {
                                if (responseHeader.getFraud()) {
                                    ((DynamicForm2Activity) mContext).putExtraFraud();
                                    Log.d("GALETEST", "CHECKA B");
                                } else if (rc.equalsIgnoreCase("00")) {

                                    // Logout comes before the body is parsed, so a reply missing a
                                    // required field still ends the UPASS session before the catch
                                    // shows the error.
                                    UPASS.logout();

                                    JSONObject bodyResponse = object1.getJSONObject("bodyResponse");

                                    String fromAccount = bodyResponse.getString("fromAccountNumber");
                                    String toAccount = bodyResponse.getString("toAccountNumber");
                                    String trnxStatus = bodyResponse.getString("transactionStatus");
                                    String trnxDate = bodyResponse.getString("transactionDate");
                                    String trnxTime = bodyResponse.getString("transactionTime");
                                    // Optional: a missing receiptMap yields null, which is stored
                                    // as is.
                                    JSONObject receiptMapJson = bodyResponse.optJSONObject("receiptMap");
                                    String gstCharges = bodyResponse.optString("gstCharges", "0");
                                    String errorMsg = bodyResponse.getString("statusMessage");
                                    String refNo = bodyResponse.getString("referenceNumber");
                                    // Fallback label when the receipt has no mode. For example,
                                    // SiPaymentMode "01" gives "Transfer Now", while any other
                                    // value, including null, gives "Transfer Later".
                                    String defaultTransfer = "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()) ? "Transfer Now" : "Transfer Later";

                                    // Local name shadows the transferMode field, which keeps the
                                    // value that was sent.
                                    String transferMode;

                                    if (receiptMapJson != null) {
                                        // A receiptMap without "Transfer Mode" gives the fallback.
                                        transferMode = receiptMapJson.optString("Transfer Mode", defaultTransfer);
                                    } else {
                                        transferMode = defaultTransfer;
                                    }

                                    Log.d("TAG", "onSuccessIBF: " + gstCharges);

                                    TransferDetail.getInstance().setReceiptMap(receiptMapJson);
                                    TransferDetail.getInstance().setTrnxDate(trnxDate);
                                    TransferDetail.getInstance().setTrnxTime(trnxTime);
                                    TransferDetail.getInstance().setGstCharges(gstCharges);
                                    TransferDetail.getInstance().setErrorMsg(errorMsg);
                                    TransferDetail.getInstance().setTransferMode(transferMode);
                                    TransferDetail.getInstance().setRefNo(refNo);

                                    InterbankAccountLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                    InterbankAccountLoaderMF.this.toAccount.setAccountNo(toAccount);

                                    TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                    // Only these two host types are notified; any other host gets
                                    // the stored data without a call.
                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    } else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }
                                } else {
                                    if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                        InterbankResultDataMF();
                                    } else {
                                        Log.d("GALETEST", "CHECKA B");
                                        RestUtils.getInstance().restResponseHandling(activity, rc, rm);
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
                    public void onFailure(final WLFailResponse wFailResponse) {
                        Log.d("MobileFirst Quick Start",
                                "Failure RESTful call: " + wFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wFailResponse) {
                Log.d("MobileFirst Quick Start",
                        "Failure AccessToken: " + wFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * First step of saving an interbank beneficiary: stores the alias as beneficiary name, sends
     * the details with the bank's key found by reverse lookup in the interbank map, saves the
     * returned cqNumber and then starts InterbankMaintainenceMF with the same alias.
     */
    public void InterbankConfirmMaintainenceMF(final String alias) {
        TransferDetail.getInstance().getPrimaryServiceCodes();
        final String toAcctValue = toAccount.getAccountNo();
        final String beneficiaryNickname = alias;
        // Stored first because the request below reads the name back from TransferDetail.
        TransferDetail.getInstance().setBeneficiaryName(beneficiaryNickname);

        RestClientAdapter.getInstance(activity);
        // Set on the shared authorization manager before the token request.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // The bank key comes from getHashMapKey, so a bank name missing from the interbank
                // map is sent as "".
                JSONObject jsonObject = Request.getInstance().getMaintainenceConfirmInterbank(mContext, toAccount.getBankName(),
                        TransferDetail.getInstance().getBeneficiaryName(), "", "",
                        TransferDetail.getInstance().getBeneficiaryId(),
                        TransferDetail.getInstance().getBeneficiaryTypeId(), toAcctValue,
                        getHashMapKey(TransferDetail.getInstance().getInterBankMap(), toAccount.getBankName()),
                        alias, TransferDetail.getInstance().getRecipientReference());

                URI path = null;
                try {
                    path = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundTransferConfirmMaintainence");
                    Log.d("URL_PATH", String.valueOf(path));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(path, WLResourceRequest.POST);
                request.send(jsonObject, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wResponse) {
                        try {
                            String x = wResponse.getResponseJSON().toString();
                            JSONObject object1 = new JSONObject(x);
                            Log.d("RESPONSE", "[" + object1.toString(2) + "]");

                            getRequestStatus(object1);

                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject headerResponse = object1.getJSONObject("headerResponse");
                                JSONObject bodyResponse = object1.getJSONObject("bodyResponse");

                                // Defaults to "-" so the next step has a non-null value to encode.
                                String cq_confirm = bodyResponse.optString("cqNumber", "-");
                                TransferDetail.getInstance().setCqConfirm(cq_confirm);

                                // The second step starts only after a "00" reply, from inside this
                                // callback.
                                InterbankMaintainenceMF(alias);

                            }
                            else {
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
                    public void onFailure(WLFailResponse wFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }


            @Override
            public void onFailure(WLFailResponse wFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Second step of saving a beneficiary: sends the encoded cqNumber with the fraud question and
     * answer, binds the reply header, and on "00" either routes a DynamicForm2Activity host to its
     * fraud step or ends the UPASS session, stores status, date and time and notifies the host.
     */
    public void InterbankMaintainenceMF(final String alias) {
        TransferDetail.getInstance().getPrimaryServiceCodes();
        final String toAcctValue = toAccount.getAccountNo();
        final String beneficiaryNickname = alias;

        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        final String fraudQ = responseHeader.getFraudEncryptedQuestion();
        final String fraudA = FraudProtectionSdk.fraudAnswer;
        Log.d("GALEFRAUD", "Fraud Q: " + fraudQ + ", fraudA present: " + (fraudA != null));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // Same cqNumber handling as in InterbankResultDataMF: encoded when present, empty
                // string otherwise.
                final String checkResult = TransferDetail.getInstance().getCqConfirm();
                String base64Data = "";
                if (checkResult != null) {
                    base64Data = SingletonUPASS.getInstance().getUmCrypto().generateCR(checkResult);
                }

                // Sends TransferDetail's bank code, set by the constructor that takes a ToAccount,
                // while the bank key is again looked up by name.
                JSONObject jsonObject = Request.getInstance().getMaintainenceInterbank(mContext, TransferDetail.getInstance().getBankCode(),
                        beneficiaryNickname, "", "",
                        TransferDetail.getInstance().getBeneficiaryId(),
                        TransferDetail.getInstance().getBeneficiaryTypeId(), toAcctValue,
                        getHashMapKey(TransferDetail.getInstance().getInterBankMap(), toAccount.getBankName()),
                        alias, TransferDetail.getInstance().getRecipientReference(), base64Data,
                        fraudQ, fraudA);

                URI path = null;
                try {
                    path = new URI("/adapters/bsn/IBInterbankFundTransferServices/fundTransferMaintainence");
                    Log.d("URL_PATH", String.valueOf(path));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(path, WLResourceRequest.POST);
                request.send(jsonObject, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wResponse) {
                        try {
                            String x = wResponse.getResponseJSON().toString();
                            JSONObject object1 = new JSONObject(x);
                            Log.d("RESPONSE", "[" + object1.toString(2) + "]");

                            getRequestStatus(object1);
                            JSONObject headerResponse = object1.getJSONObject("headerResponse");
                            // Bound before branching for the same reason as in
                            // InterbankResultDataMF.
                            responseHeader.bindData(headerResponse);

                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else {
                                // A fraud flag takes precedence over the success path.
                                if (responseHeader.getFraud()) {
                                    if (rc.equalsIgnoreCase("164")) {
                                        Log.d("GALETEST", "Get Fraud RC: " + rc + ", RM: " + rm);
                                        RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                    } else {
                                        ((DynamicForm2Activity) mContext).putExtraFraud();
                                        Log.d("GALETEST", "CHECKA B");
                                    }
                                } else if (rc.equalsIgnoreCase("00")) {

                                    // Ends the UPASS session before the body is parsed.
                                    UPASS.logout();

                                    JSONObject bodyResponse = object1.getJSONObject("bodyResponse");
                                    // Only status, date and time are kept from this reply.
                                    String trnxStatus = bodyResponse.getString("transactionStatus");
                                    String trnxDate = bodyResponse.getString("transactionDate");
                                    String trnxTime = bodyResponse.getString("transactionTime");

                                    TransferDetail.getInstance().setTrnxStatus(trnxStatus);
                                    TransferDetail.getInstance().setTrnxDate(trnxDate);
                                    TransferDetail.getInstance().setTrnxTime(trnxTime);

                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    } else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }
                                } else {
                                    if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                        InterbankMaintainenceMF(alias);
                                    } else {
                                        RestUtils.getInstance().restResponseHandling(activity, rc, rm);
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
                    public void onFailure(WLFailResponse wFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }


            @Override
            public void onFailure(WLFailResponse wFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Sets rc and rm from the reply's headerResponse; a missing object or field throws
     * JSONException, and since the fields are assigned in order, a missing responseMessage leaves
     * rc new and rm old.
     */
    private void getRequestStatus(JSONObject object1) throws JSONException {

        JSONObject headerResponse = object1.getJSONObject("headerResponse");
        rc = headerResponse.getString("responseCode");
        rm = headerResponse.getString("responseMessage");
    }

    /**
     * Posts the alert to the UI thread, since listener callbacks may run elsewhere; every call
     * here passes null, so users see the "Connection Error" text. The parameter shadows the rm
     * field.
     */
    private void msg(final String rm) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rm != null) {
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                } else {
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error",
                            "Failed to load data..");
                }

            }
        });
    }

    /**
     * Posts the spinner reset to the UI thread; the cast makes it work only with a
     * ToAccountActivity host, which is the host loadInterBankAccountDataMF expects.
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
     * Posts to the UI thread a call that removes the current user's record through SessionManager.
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
