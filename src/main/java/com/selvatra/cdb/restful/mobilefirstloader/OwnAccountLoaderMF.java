/*
 * Loads and submits own-account fund transfers through three MobileFirst adapter calls: one
 * fetches the account lists, one confirms a transfer and one posts its result. Each public method
 * first obtains an access token and then POSTs a JSON body built by Request to a fixed adapter
 * path. It reads responseCode and responseMessage into the shared rc and rm fields and, when the
 * code is "00", writes the parsed values into the TransferDetail singleton before calling back
 * into the hosting activity. Later calls read what earlier ones stored: the service codes from the
 * load step and the cq value from the confirm step. Failures hide the overlay and show a generic
 * connection alert on the UI thread.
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
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor casts the context to Activity, so passing a non-Activity context throws
 * ClassCastException at construction. Each callback also casts mContext to a specific screen
 * class, so the host must match the method being called.
 */
public class OwnAccountLoaderMF {
    private final Context mContext;
    private final Activity activity;
    /**
     * The confirm and result steps overwrite this account's number with the number the server
     * echoes back.
     */
    private final ToAccount toAccount;
    /**
     * Stays null when the two-argument constructor is used, so only loadOwnAccountDataMF is usable
     * from such an instance; the confirm and result methods dereference it immediately.
     */
    private FromAccount fromAccount;
    private String amount;
    /**
     * Response code and message of the most recent reply, set by getRequestStatus and read
     * straight after it by the same handler; each reply overwrites both.
     */
    private String rc,rm;
    private WLClient client;
    private Dialog dialog;
    private final CustomDialog customDialog = new CustomDialog();


    /**
     * Suits only the list-loading call, since fromAccount and amount are left unset.
     */
    public OwnAccountLoaderMF(Context context, ToAccount toAccount) {
        this.mContext = context;
        this.activity = (Activity) this.mContext;
        this.toAccount = toAccount;
    }

    /**
     * Stores the same fields as the four-argument constructor below; the two differ only in
     * parameter order.
     */
    public OwnAccountLoaderMF(Context context, ToAccount toAccount, FromAccount fromAccount, String amount) {
        this.mContext = context;
        this.activity = (Activity) this.mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
    }


    public OwnAccountLoaderMF(Context context, String amount, ToAccount toAccount, FromAccount fromAccount) {
        this.mContext = context;
        this.activity = (Activity) this.mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
    }

    /**
     * Fetches the destination and source account lists for the ToAccountActivity host and hands
     * them over through TransferDetail. Every success and reset path casts mContext to
     * ToAccountActivity.
     */
    public void loadOwnAccountDataMF() {
        // Called before any token request; its return value is discarded, so it runs only for
        // whatever the adapter sets up on first access.
        RestClientAdapter.getInstance(activity);
        // A null scope is passed, so the token is requested without naming a specific scope; the
        // request is sent only from inside the success callback.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // The body depends only on the context; the list call carries no amount or account
                // arguments.
                JSONObject jsonBody = Request.getInstance().getOwnAccountDetails(mContext);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBOwnFundTransferServices/fundTransferDetails");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }

                // Built after the try block, so it uses whatever adapterPath holds at that point.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                request.send(jsonBody, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE OWN ACC", "[" + wlResponse + "]");
                            String wlStrResponse = wlResponse.getResponseJSON().toString();
                            JSONObject mainJSON = new JSONObject(wlStrResponse);
                            // Throws JSONException when headerResponse or either field is missing;
                            // the catch below then shows the generic connection alert and resets
                            // the spinner.
                            getRequestStatus(mainJSON);

                            // check response code
                            if (rc.equalsIgnoreCase("00")) {

                                String serviceCodes = mainJSON.getJSONObject("bodyResponse")
                                        .getJSONObject("serviceInfoBean").getString("serviceCode");

                                // The flag arrives as a string and is parsed to int; a non-numeric
                                // value throws NumberFormatException, which falls to the same
                                // catch block.
                                int futureTransactionFlag  =  Integer.parseInt(mainJSON.getJSONObject("bodyResponse")
                                        .getJSONObject("serviceInfoBean").getString("futureTransactionFlag"));

                                JSONObject toAccountJSONObject = mainJSON.getJSONObject("bodyResponse")
                                        .getJSONObject("toAccountMap");

                                JSONObject fromAccountJSONObject = mainJSON.getJSONObject("bodyResponse")
                                        .getJSONObject("fromAccountMap");

                                // The destination list feeds a spinner, while the source list
                                // feeds a grouped recycler view.
                                ArrayList<SpinnerItem> toAccountList = new ArrayList<>();
                                ArrayList<RecyclerGroupListItem> fromAccountList = new ArrayList<>();


                                // iterate account number
                                Iterator<String> accNoToAccount = toAccountJSONObject.keys();
                                // In both maps each key is an account number and each value is its
                                // display label.
                                Iterator<String> accNoFromAccont = fromAccountJSONObject.keys();


                                // The placeholder goes first with key "0", so real destination
                                // accounts start at spinner position 1; an empty toAccountMap
                                // leaves only this entry.
                                toAccountList.add(new SpinnerItem("0", "Please Select"));
                                while (accNoToAccount.hasNext()) {
                                    String key = accNoToAccount.next();
                                    // SpinnerItem takes the key first and the label second.
                                    toAccountList.add(new SpinnerItem(key, toAccountJSONObject.getString(key)));
                                }

                                // iterate account number from
                                while (accNoFromAccont.hasNext()) {
                                    String key = accNoFromAccont.next();
                                    // FromAccount takes the label first and the account number
                                    // second, the reverse of SpinnerItem above; it is stored in a
                                    // RecyclerGroupListItem list.
                                    fromAccountList.add(new FromAccount(fromAccountJSONObject.getString(key), key));
                                }

                                //bind data to singleton
                                TransferDetail.getInstance().setPrimaryServiceCodes(serviceCodes);
                                TransferDetail.getInstance().setToAccountList(toAccountList);
                                TransferDetail.getInstance().setRyclFromAccount(fromAccountList);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureTransactionFlag);

                                // Posted to the UI thread because the response listener may run
                                // off the main thread and the spinner setup touches views.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ToAccountActivity) mContext).setupOwnAccountSpinnerRestful();
                                    }
                                });

                            } else {
                                // On a code other than "00" the transaction-type spinner is reset
                                // before RestUtils reports rc and rm.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // Reached after either branch, so the overlay is dismissed for both
                            // success and server-side error codes.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            // Catches any parse failure, missing key or cast failure from the
                            // success path and treats it like a connection failure.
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
                        // A transport failure resets the spinner just like an error code does, so
                        // the user must choose the transaction type again.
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

    // OwnAccountConfirmDataMF
    public void OwnAccountConfirmDataMF() {
        // Relies on loadOwnAccountDataMF having stored the service codes earlier. These values are
        // captured before the async work so the callbacks see a consistent set.
        final String serviceCodes = TransferDetail.getInstance().getPrimaryServiceCodes();
        final String fromAccountNo = fromAccount.getAccountNo();
        final String toAccountNo = toAccount.getAccountNo();

        RestClientAdapter.getInstance(activity);
        // Only this method sets a login timeout before requesting the token.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Sends the amount and both account numbers held by this instance, plus the
                // literal string "false" as the final argument.
                JSONObject jsonBody = Request.getInstance().getOwnAccountTransferConfirm(mContext, serviceCodes,
                        amount, fromAccountNo, toAccountNo, "false");
                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBOwnFundTransferServices/fundTransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();

                }
                // As in the load step, the request is built with whatever adapterPath holds after
                // the try block.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(jsonBody, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE OWN", "[" + wlResponse + "]");
                            String wlStrResponse = wlResponse.getResponseJSON().toString();
                            JSONObject mainJSON = new JSONObject(wlStrResponse);
                            // A missing header here also falls to the catch below, which shows the
                            // generic alert but, unlike the load step, does not reset any spinner.
                            getRequestStatus(mainJSON);
                            // check response code
                            if (rc.equalsIgnoreCase("00")) {

                                JSONObject headerResponse = mainJSON.getJSONObject("headerResponse");
                                JSONObject bodyResponse = mainJSON.getJSONObject("bodyResponse");
                                // These locals shadow the captured amount and account numbers; the
                                // values here come from the server's reply.
                                String amount = bodyResponse.getString("amount");
                                String fromAccountNo = bodyResponse.getString("fromAccountNo");
                                String toAccountNo = bodyResponse.getString("toAccountNo");
                                String commission = bodyResponse.getString("commissionFee");
                                String siChargesDisplay = bodyResponse.getString("siChargesDisplay");
                                // Defaults to "-" when absent, and backslashes are stripped before
                                // the string is parsed as JSON two lines below. If the key is
                                // absent, new JSONObject("-") throws, and the catch block shows
                                // the connection alert.
                                String cqString = bodyResponse.optString("cqString", "-").replace("\\","");
                                String jsonCqNo = bodyResponse.optString("cqNumber", "-");
                                // The jid from the header is stored so later screens can read it
                                // from TransferDetail.
                                String jidNumber = mainJSON.getJSONObject("headerResponse").getString("jid");
                                TransferDetail.getInstance().setJidNo(jidNumber);

                                JSONObject jsonCe = new JSONObject(cqString);

                                // cq defaults to "-" when the parsed object has no such key. The
                                // stored value is what the result step later turns into a response
                                // code.
                                String cq = jsonCe.optString("cq", "-");
                                String companyName = bodyResponse.getString("companyName");
                                // A missing gstCharges is stored as "0" rather than left unset.
                                String gstCharges = bodyResponse.optString("gstCharges", "0");

                                TransferDetail.getInstance().setCompanyName(companyName);
                                TransferDetail.getInstance().setCqConfirm(cq);
                                TransferDetail.getInstance().setCommissionFee(commission);
                                TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);
                                TransferDetail.getInstance().setGstCharges(gstCharges);
                                // The server's account numbers replace the caller's on the shared
                                // account objects, and the result step sends these numbers.
                                fromAccount.setAccountNo(fromAccountNo);
                                // The next step is called directly from the listener, and the cast
                                // requires the host to be DynamicForm1Activity.
                                toAccount.setAccountNo(toAccountNo);

                                ((DynamicForm1Activity) mContext).showNextStep();
                            } else {
                                // Error codes are passed to RestUtils without resetting any
                                // spinner, unlike the load step.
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
                        // Both failure callbacks only hide the overlay and show the generic alert;
                        // nothing in TransferDetail is changed.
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

    // OwnAccountResultDataMF

    public void OwnAccountResultDataMF() {
        // Posts the transfer result with a value derived from the stored cq and with the fraud
        // question and answer pair. The question comes from the ResponseHeader singleton and the
        // answer from a static field on FraudProtectionSdk, both captured before the async call.
        final String serviceCodes = TransferDetail.getInstance().getPrimaryServiceCodes();
        final ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        final String fraudQuestion = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;

        final String fromAccountNo;

        // When the host is DynamicForm2Activity the card number is debited instead of the account
        // number; every other host uses the account number.
        if (mContext instanceof DynamicForm2Activity) {
            fromAccountNo = fromAccount.getCardNo();
        } else {
            fromAccountNo = fromAccount.getAccountNo();
        }

        final String toAccountNo = toAccount.getAccountNo();

        // Logs which of the two debit identifiers was chosen above.
        Log.d("GALEFRAUD", "debit by card: " + (mContext instanceof DynamicForm2Activity));

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                // Reads the cq stored by the confirm step. If none was stored, cr stays the empty
                // string and is still sent.
                String cq = TransferDetail.getInstance().getCqConfirm();
                String cr = "";
                if (cq != null) {
                    // The response is derived from cq by the UPASS crypto helper held in
                    // SingletonUPASS.
                    cr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cq);
                }

                // Unlike confirm, this body also carries cr and the fraud question and answer.
                JSONObject jsonBody = Request.getInstance().getOwnAccountTransferResult(mContext, serviceCodes,
                        amount, fromAccountNo, toAccountNo, cr, "false", fraudQuestion, fraudAnswer);
                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBOwnFundTransferServices/fundTransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // The result call alone sets a per-request timeout, and it uses a separate result
                // timeout constant.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
                request.send(jsonBody, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE OWN ACC", "Result reply received");
                            String wlStrResponse = wlResponse.getResponseJSON().toString();
                            JSONObject mainJSON = new JSONObject(wlStrResponse);
                            getRequestStatus(mainJSON);
                            JSONObject headerResponse = mainJSON.getJSONObject("headerResponse");
                            // The header is bound before branching, so getFraud and getErrorCode
                            // below reflect this reply rather than an earlier one.
                            responseHeader.bindData(headerResponse);

                            // check response code
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            } else {
                                // A fraud flag on a "00" reply takes priority over storing the
                                // receipt, and the cast requires a DynamicForm2Activity host.
                                if (responseHeader.getFraud()) {
                                    ((DynamicForm2Activity) mContext).putExtraFraud();
                                    Log.d("GALETEST", "CHECKA B");
                                } else if (rc.equalsIgnoreCase("00")) {
                                    //Logout and clear session UPASS
                                    UPASS.logout();

                                    // Runs after UPASS.logout, so the session is cleared even if
                                    // parsing below throws and the catch shows an alert.
                                    JSONObject bodyResponse = mainJSON.getJSONObject("bodyResponse");
                                    String amount = bodyResponse.getString("amount");
                                    String fromAccountNo = bodyResponse.getString("fromAccountNo");
                                    String toAccountNo = bodyResponse.getString("toAccountNo");
                                    // The "fees" value is read, so a reply without it throws, but
                                    // it is not stored anywhere.
                                    String commRate = bodyResponse.getString("fees");
                                    String trnxStatus = bodyResponse.getString("transactionStatus");
                                    String trnxDate = bodyResponse.getString("transactionDate");
                                    String trnxTime = bodyResponse.getString("transactionTime");
                                    // getJSONObject throws when receiptMap is missing, which falls
                                    // to the catch block. Without a "Transfer Mode" entry the
                                    // payment-mode default below is kept.
                                    JSONObject receiptMap = bodyResponse.getJSONObject("receiptMap");
                                    String gstCharges = bodyResponse.optString("gstCharges", "0");

                                    // statusMessage is required and is stored as the error message
                                    // even on success.
                                    String errorMsg = bodyResponse.getString("statusMessage");
                                    String refNo = bodyResponse.getString("referenceNumber");
                                    String temp;
                                    String transferMode;

                                    // The fallback label depends only on the stored payment mode:
                                    // "01" gives "Transfer Now", while "02" or a null mode gives
                                    // "Transfer Later", because "01".equalsIgnoreCase(null) is
                                    // false.
                                    if("01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()))
                                        temp = "Transfer Now";
                                    else
                                        temp = "Transfer Later";

                                    if (receiptMap != null)
                                        transferMode = receiptMap.optString("Transfer Mode", temp);
                                    else
                                        transferMode = temp;

                                    // The singleton is fully updated, and both account objects
                                    // take the server's numbers, before the host is notified.
                                    TransferDetail.getInstance().setErrorMsg(errorMsg);
                                    TransferDetail.getInstance().setReceiptMap(receiptMap);
                                    TransferDetail.getInstance().setTrnxDate(trnxDate);
                                    TransferDetail.getInstance().setTrnxTime(trnxTime);
                                    TransferDetail.getInstance().setGstCharges(gstCharges);
                                    TransferDetail.getInstance().setTransferMode(transferMode);
                                    TransferDetail.getInstance().setRefNo(refNo);
                                    toAccount.setAccountNo(toAccountNo);
                                    fromAccount.setAccountNo(fromAccountNo);
                                    TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                    // The host is notified according to its type; a host that is
                                    // neither of these two gets no callback after the data is
                                    // stored.
                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    } else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }
                                } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    OwnAccountResultDataMF();
                                } else {
                                    Log.d("GALETEST", "CHECKA B");
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                }
                            }
                            // The overlay is hidden after every branch that parses without
                            // throwing.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Transport failures are logged with the library's error message and then
                        // shown only as the generic alert.
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failures are logged with the library's error message, hide the overlay and
                // show the same generic alert.
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * getString throws JSONException when headerResponse or either key is absent, so every
     * caller's catch block handles a malformed header.
     */
    private  void getRequestStatus(JSONObject response) throws JSONException {
        rc = response.getJSONObject("headerResponse").getString("responseCode");
        rm = response.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * A null message shows a "Connection Error" alert with fixed text, while a non-null one shows
     * "Error" with that text. All calls in this class pass null.
     */
    private void msg(final String rm){
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(rm!=null) {
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                }
                else
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
            }
        });
    }

    /**
     * The cast requires a ToAccountActivity host, and this is called only from the list-loading
     * paths.
     */
    private void resetTrnxType(){
        activity.runOnUiThread(() ->  ((ToAccountActivity)mContext).resetTrnxTypeSpinner());
    }

    /**
     * Deletes the current user record through SessionManager, posted to the UI thread like the
     * other view-related helpers.
     */
    private void kickOutUser(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }
}
