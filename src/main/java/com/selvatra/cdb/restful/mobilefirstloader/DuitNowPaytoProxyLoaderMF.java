/*
 * Sends DuitNow proxy transfer and proxy-maintenance requests to MobileFirst adapter procedures
 * and hands each reply to the screen that started it. Every public load method follows the same
 * pattern. It obtains an access token, builds a JSON body through Request, POSTs it to a fixed
 * adapter path, and reads the reply in a listener. The listener copies the header's response code
 * and message into this instance, then writes parsed fields into the shared TransferDetail
 * singleton or routes the error through RestUtils. A transfer normally runs in three steps. The
 * detail call fills the spinners and stores the service code and proxy type. The confirm call
 * stores the cq number, charges and proxy fields. The result call reads those stored values back
 * and performs the transfer. A nickname change runs the maintenance confirm, which then chains the
 * maintenance call itself.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries the data of a single flow, chosen by which constructor built it, and the
 * last reply's code and message. Callbacks read these fields later, on the library's callback
 * thread. The context must be the screen type each method casts it to, such as ToAccountActivity,
 * DynamicForm1Activity or DynamicForm2Activity.
 */
public class DuitNowPaytoProxyLoaderMF {

    /**
     * The calling screen. It is cast to a specific activity class whenever a reply is dispatched,
     * so it must match the flow being run.
     */
    private Context       mContext    = null;
    /**
     * The same object as mContext, cast to Activity once in the constructor, so that dialogs and
     * spinner updates can be posted with runOnUiThread.
     */
    private Activity      activity    = null;
    /**
     * Plain inputs from the constructors that are forwarded into request bodies. A constructor
     * that does not take one of them leaves it null.
     */
    private String        transferType, amount, reference, emailAddress, transferMode;
    private WLClient      client;
    /**
     * The destination account. The confirm reply overwrites its proxy value, and the result and
     * maintenance calls read its proxy id and account number.
     */
    private ToAccount     toAccount   = null;
    /**
     * The source account. The confirm and result replies replace its account number with the one
     * the server returns.
     */
    private FromAccount   fromAccount = null;
    /**
     * The response code from the most recent reply, written by getRequestStatus. "00" is the only
     * value treated as success.
     */
    private String        rc;
    /**
     * The response message paired with rc, which is passed to RestUtils when rc is not "00".
     */
    private String        rm;

    private final CustomDialog customDialog = new CustomDialog();

    /**
     * Leaves every field at its default. Every load method dereferences activity, so using this
     * instance for a request needs one of the other constructors.
     */
    public DuitNowPaytoProxyLoaderMF() {
    }

    /**
     * This Constructor used for loadDuitNowP2PGetConfirm API
     * Please pass the required parameters to the API
     * to successfully invoke the API.
     *
     * @param fromAccount - the object that hold the fromAccount.
     * @param toAccount   - the object that hold the data of the toAccount.
     * @param context     - the context of the object where this API is being run.
     * @param amount      - sending amount.
     * @param transferType - transfer type.
     */
    public DuitNowPaytoProxyLoaderMF(Context context, ToAccount toAccount, FromAccount fromAccount, String amount, String transferType) {
        this.mContext    = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException at
        // construction time.
        this.activity    = (Activity) mContext;
        this.toAccount   = toAccount;
        this.fromAccount = fromAccount;
        this.amount      = amount;
        // emailAddress, reference and transferMode stay null with this constructor. The confirm
        // call does not use them.
        this.transferType = transferType;
    }

    /*
    * This Constructor used for loadDuitNowP2PGetResult API
    * Please pass the required parameters to the API
    * to successfully invoke the API.
    *
    * @param toAccount    - the object that hold the data of the toAccount
    * @param fromAccount  - the object that hold the fromAccount.
    * @param context      - the context of the object where this API is being run.
    * @param amount       - sending amount.
    * @param emailAddress - beneficiary email address.
    * @param reference    - reference.
    * @param transferMode - transfer mode.
    * @param transferType - transfer type.
    * */
    public DuitNowPaytoProxyLoaderMF(Context context, ToAccount toAccount, FromAccount fromAccount, String amount,
                                  String emailAddress, String reference, String transferMode, String transferType) {
        this.mContext = context;
        // As in the other constructors, the cast requires an Activity context.
        this.activity = (Activity) mContext;

        this.toAccount    = toAccount;
        this.fromAccount  = fromAccount;
        this.amount       = amount;
        this.emailAddress = emailAddress;
        this.reference    = reference;
        this.transferMode = transferMode;
        // This is the only constructor that sets emailAddress and reference, which
        // loadDuitNowP2PGetResult sends in its request.
        this.transferType = transferType;

    }

    /**
     * this constructor is used for to call loadDuitNowP2PDetailMF API
     * @param context      - the context of the object where this API is being run.
     * @param toAccount    - the object that hold the data of the toAccount.
     * @param transferType - transfer type.
     */
    public DuitNowPaytoProxyLoaderMF(Context context, ToAccount toAccount, String transferType) {
        this.mContext = context;
        // fromAccount and amount stay null. The detail call only needs transferType, plus
        // toAccount for the registered case.
        this.activity = (Activity) mContext;

        this.transferType = transferType;
        this.toAccount    = toAccount;
    }

    /**
     * this constructor is used for to call loadDuitNowP2PDetailMF API
     * @param context      - the context of the object where this API is being run.
     * @param transferType - transfer type.
     */
    public DuitNowPaytoProxyLoaderMF(Context context, String transferType) {
        this.mContext = context;
        // toAccount stays null, so a detail call made through this constructor must not use the
        // "registered" transfer type, which passes toAccount on to sendResult.
        this.activity = (Activity) mContext;

        // Only transferType is set. It is read by the detail request and by the "registered" check
        // in its reply.
        this.transferType = transferType;
    }

    /**
     * This API function used to populate the duitnow spinner.
     */
    public void loadDuitNowP2PDetailMF(){
        // Passing false means the reply rebuilds both the bank name and DuitNow spinners on the
        // ToAccountActivity.
        loadDuitNowP2PDetailMF(false);
    }

    /**
     * This API function used to populate the duitnow spinner.
     */
    public void loadDuitNowP2PDetailMF(final boolean hasSetupSpinner) {

        // Called before the token request on every path in this file, with its return value
        // discarded.
        RestClientAdapter.getInstance(activity);

        // A token is requested with a null scope. The adapter request is built and sent only
        // inside onSuccess, so no request goes out without a token.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread only to log the connection. It does not touch
                        // any views.
                        Log.d("Connected To Server", "");
                    }
                });

                // [Step 1]
                // Generate RESTful request body with headers and body section
                JSONObject jsonRequest = Request.getInstance().getDuitNowP2PDetail(mContext, transferType);

                // [Step 2]
                // Construct the adapter procedure path
                URI adapterPath = null;
                try {
                    // The path is a constant. If URI parsing ever threw, the catch would hide the
                    // overlay and reset the transaction type spinner, just like the other failure
                    // branches of this call.
                    adapterPath = new URI("/adapters/bsn/IBDuitNowProxyFundTransferServices/fundTransferDetails");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }

                Log.d("URL =", String.valueOf(adapterPath));
                // All adapter procedures in this file are called with POST, and the JSON body is
                // attached by send.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // [Step 3]
                // Pass the jsonRequest to the adapter and get the response in callback
                request.send(jsonRequest, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        // Reset nad type payment mode.
                        TransferDetail.getInstance().setNadType(null);
                        // Any JSONException, a missing key, or a bad number in the parsing below
                        // lands in the catch. The catch hides the overlay, shows the connection
                        // error and resets the spinner.
                        try {
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(stringResponse);

                            Log.d("RESPONSE DuitNow Details", "[" + jsonResponse.toString(2) + "]");

                            // This must run before the rc check below. It fills rc and rm from
                            // headerResponse and throws, sending control to the catch, if the
                            // header or either field is missing.
                            getRequestStatus(jsonResponse);

                            // [Step 4]
                            // if response code is 00, push all bodyResponse data to TransferDetail
                            // and TransferDetail will get the values and store it to all pre-defined variable.
                            // if responsecode is not 00, call restResponseHandling
                            // which contains a generic restful api error message handling
                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject responseBody = jsonResponse.getJSONObject("bodyResponse");

                                // The service code is stored as the primary service code, and
                                // loadDuitNowP2PGetResult later reads it back into its request.
                                String primaryServiceCodes = responseBody
                                        .getJSONObject("serviceInfoBean").getString("serviceCode");

                                // The flag arrives as a string and is parsed to int, so "1"
                                // becomes 1. A non-numeric value throws NumberFormatException,
                                // which the catch handles.
                                int futureTransactionFlag = Integer.parseInt(jsonResponse
                                        .getJSONObject("bodyResponse").getJSONObject("serviceInfoBean")
                                        .getString("futureTransactionFlag"));

                                // This reads the same bodyResponse object again through
                                // jsonResponse. It holds the account keys and display values used
                                // for the from-account list.
                                JSONObject fromAccountMaps = jsonResponse.getJSONObject("bodyResponse")
                                        .getJSONObject("fromAccountMap");

                                JSONObject duitNowMaps = responseBody
                                        .getJSONObject("nadTypeMap");

                                // nadType here is a single value, unlike the nadTypeMap object
                                // above, and it is stored as the proxy type.
                                String  proxyType = responseBody.getString("nadType");
                                Log.d("GALETEST", "natTYpe is "+proxyType);

                                JSONObject bankNameMap = responseBody.getJSONObject("bankNameMap");

                                // Gson fills a raw HashMap, so the String type parameter is not
                                // checked. JSON string values come back as Strings.
                                HashMap<String, String> duitNowBankMap = new Gson().fromJson(
                                        bankNameMap.toString(),
                                        HashMap.class
                                );

                                // duitNowMap feeds the DuitNow spinner, and fAccountMap feeds the
                                // from-account recycler list.
                                ArrayList<SpinnerItem> duitNowMap     = new ArrayList<>();
                                ArrayList<RecyclerGroupListItem> fAccountMap = new ArrayList<>();

                                // The placeholder sits at index 0 with key "0", so real proxy
                                // types start at index 1. For a map {"A":"X","B":"Y"} the list is
                                // Please Select, X, Y.
                                duitNowMap.add(new SpinnerItem("0", "Please Select"));

                                // Android's JSONObject keeps keys in the order they were parsed,
                                // so the spinner and list follow the order of the server's maps.
                                Iterator<String> keysDuitNowMap    = duitNowMaps.keys();
                                Iterator<String> keysFAccountMap   = fromAccountMaps.keys();

                                while(keysDuitNowMap.hasNext()) {
                                    String key          = keysDuitNowMap.next();
                                    String value        = duitNowMaps.getString(key);
                                    SpinnerItem spinnerItem = new SpinnerItem(key, value);
                                    duitNowMap.add(spinnerItem);
                                }

                                while(keysFAccountMap.hasNext()) {
                                    String key = keysFAccountMap.next();
                                    String value = fromAccountMaps.getString(key);
                                    // Note the argument order: the map value is passed first and
                                    // the key second.
                                    FromAccount fAccount = new FromAccount(value, key);
                                    fAccountMap.add(fAccount);
                                }
                                // Everything is written only after all reads above have succeeded,
                                // so a parse failure leaves the previous TransferDetail contents
                                // in place.
                                TransferDetail.getInstance().setNadTypeMap(duitNowMap);
                                TransferDetail.getInstance().setRyclFromAccount(fAccountMap);

                                TransferDetail.getInstance().setPrimaryServiceCodes(primaryServiceCodes);
                                TransferDetail.getInstance().setProxyType(proxyType);
                                TransferDetail.getInstance().setFutureTransactionFlag(futureTransactionFlag);
                                TransferDetail.getInstance().setDuitNowBankMap(duitNowBankMap);

                                // When hasSetupSpinner is true, only TransferDetail is refreshed
                                // and the existing spinners are left alone. Otherwise both
                                // spinners are rebuilt on the UI thread.
                                if (!hasSetupSpinner){
                                    // The bank name spinner is posted before the DuitNow spinner.
                                    // Both runnables go to the same UI thread queue, so they run
                                    // in that order.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ToAccountActivity) mContext).setupBankNameSpinner(true);
                                        }
                                    });

                                    //Load DuitNow Spinner
                                    activity.runOnUiThread(new Runnable() {
                                        // The DuitNow spinner is built from the nadTypeMap list
                                        // stored above, after the placeholder has been added.
                                        @Override
                                        public void run() {
                                            ((ToAccountActivity) mContext).setupDuitNowSpinner();
                                        }
                                    });
                                }

                                // For a registered transfer, the toAccount from the constructor is
                                // handed back through sendResult. Unlike the spinner calls, this
                                // call is made directly on the callback thread.
                                if (transferType.equals("registered")) {
                                    ((ToAccountActivity) mContext).sendResult(toAccount);
                                }
                            } else {
                                // The spinner is reset before the generic handler shows the
                                // message for rc and rm.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }

                            // The overlay is hidden after both the success and the error-code
                            // branches. Only the catch hides it separately.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // This is reached for malformed JSON, missing keys or a non-numeric
                            // flag. The user sees the fixed connection error text, not rm.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                            resetTrnxType();
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The adapter request itself failed. The handling matches the catch above:
                        // hide the overlay, show the connection error and reset the spinner.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()
                                + wlFailResponse.getErrorStatusCode());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // No access token was obtained, so no adapter request was sent. The cleanup is the
                // same as for a failed request.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()
                        + wlFailResponse.getErrorStatusCode());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();
            }
        });
    }

    /**
     * this api is used to getConfirm from the API.
     */
    public void loadDuitNowP2PGetConfirm(){

        // This needs the first constructor. The request below reads fromAccount.getAccountNo(),
        // toAccount, amount and transferType.
        RestClientAdapter.getInstance(activity);

        // As in the detail call, the request is built and sent only once a token has been
        // obtained.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // [Step 1]
                // Generate RESTful request body with headers and body section
                JSONObject jsonRequest = Request.getInstance().getDuitNowP2PConfirm(mContext, toAccount,  fromAccount.getAccountNo(),
                        amount, transferType);

                // [Step 2]
                // Construct the adapter procedure path
                URI adapterPath = null;
                try {
                    // Unlike the detail call, a failure here does not reset the transaction type
                    // spinner, because this flow runs on a different screen.
                    adapterPath = new URI("/adapters/bsn/IBDuitNowProxyFundTransferServices/fundtransferConfirm");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                Log.d("URL =", String.valueOf(adapterPath));
                // The path may be null if the catch above ran. The request is built from it either
                // way.
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // [Step 3]
                // Pass the jsonRequest to the adapter and get the response in callback
                request.send(jsonRequest, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        // Any missing required key in the reply sends control to the catch, which
                        // shows the connection error.
                        try {
                            Log.d("RESPONSE", "["+ wlResponse +"]");
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(stringResponse);

                            getRequestStatus(jsonResponse);

                            // The confirm fields are parsed only for "00". Any other code goes to
                            // RestUtils with the message from the header.
                            if (rc.equalsIgnoreCase("00")) {
                                JSONObject bodyResponse  = jsonResponse.getJSONObject("bodyResponse");
                                // This local fromAccount and the local amount below shadow the
                                // fields. That is why the field is written later through
                                // DuitNowPaytoProxyLoaderMF.this.
                                String fromAccount    = bodyResponse.getString("fromAccount");
                                // An absent cqNumber is stored as "-". Because it is then
                                // non-null, the result call still runs it through generateCR.
                                String cqNumber       = bodyResponse.optString("cqNumber", "-");
                                // An absent reqToken counts as true, so a token step is assumed
                                // unless the server says otherwise.
                                Boolean reqToken      = bodyResponse.optBoolean("reqToken", true);
                                String nadId          = bodyResponse.getString("nadId");
                                String nadType        = bodyResponse.getString("nadType");
                                String nadTypeDisplay = bodyResponse.getString("nadTypeDisplay");
                                String companyName    = bodyResponse.getString("companyName");
                                // An absent gstCharges is stored as "0". The other charge fields
                                // are required and throw if missing.
                                String gstCharges     = bodyResponse.optString("gstCharges", "0");
                                String beneName       = bodyResponse.getString("beneficiaryName");
                                String payMode        = bodyResponse.getString("payMode");
                                String totalCharges   = bodyResponse.getString("totalCharges");
                                String enquiryCount   = bodyResponse.getString("enquiryCount");
                                String registrationId = bodyResponse.getString("registrationId");
                                String financialId    = bodyResponse.getString("financialId");
                                String agtId          = bodyResponse.getString("agtId");
                                String siCharges      = bodyResponse.getString("siChargesDisplay");
                                // This is the server's amount. It is stored only as the display
                                // amount, and the amount field sent by the result call is left as
                                // given.
                                String amount         = bodyResponse.getString("amount");
                                String acctId         = bodyResponse.getString("acctId");

                                // All values are read before any write, so a missing key aborts
                                // before TransferDetail, toAccount or fromAccount changes.
                                TransferDetail.getInstance().setCompanyName(companyName);
                                TransferDetail.getInstance().setBeneficiaryName(beneName);
                                TransferDetail.getInstance().setCqConfirm(cqNumber);
                                TransferDetail.getInstance().setReqToken(reqToken);
                                TransferDetail.getInstance().setSiChargesDisplay(siCharges);
                                TransferDetail.getInstance().setProxyId(nadId);
                                // The server's nadId is written both to toAccount's proxy value
                                // and, above, to TransferDetail's proxy id.
                                toAccount.setProxyValue(nadId);
                                TransferDetail.getInstance().setProxyType(nadType);
                                TransferDetail.getInstance().setProxyName(nadTypeDisplay);
                                TransferDetail.getInstance().setPayMode(payMode);
                                TransferDetail.getInstance().setTotalCharges(totalCharges);
                                TransferDetail.getInstance().setEnquiryCount(enquiryCount);
                                TransferDetail.getInstance().setRegistrationId(registrationId);
                                TransferDetail.getInstance().setFinancialId(financialId);
                                TransferDetail.getInstance().setAgtId(agtId);
                                TransferDetail.getInstance().setAmountDisplay(amount);
                                TransferDetail.getInstance().setAcctId(acctId);
                                TransferDetail.getInstance().setGstCharges(gstCharges);
                                // The server's account number replaces the one the request was
                                // built from.
                                DuitNowPaytoProxyLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                ((DynamicForm1Activity) mContext).showNextStep();

                            } else {
                                // The next step is not shown, and the generic handler reports rc
                                // and rm.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // The overlay is hidden after both branches. showNextStep has already
                            // been called on the success path.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            // Parse errors show the fixed connection error, not the server's
                            // message.
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The confirm request failed in transport. There is no spinner reset here,
                        // unlike in the detail flow.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()
                                + wlFailResponse.getErrorStatusCode());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure: the overlay is hidden and the connection error is shown.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()
                        + wlFailResponse.getErrorStatusCode());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });

    }

    /**
     * this core api is used to call the core funds transfer result.
     */
    public void loadDuitNowP2PGetResult() {

        // These values are read when the method is called, not in the callback. The service code
        // comes from the detail reply, and the proxy id from toAccount.
        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        String proxyID     = toAccount.getProxyId();
        // ResponseHeader is a shared singleton. The encrypted question here is whatever the last
        // bound header held, and it is sent back with the user's answer.
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        String encQuestion   = responseHeader.getFraudEncryptedQuestion();
        // The answer is read from a static field on FraudProtectionSdk. Only whether it is
        // non-null is logged, never its value.
        String fraudAnswer   = FraudProtectionSdk.fraudAnswer;
        Log.d("GALEFRAUD", "Fraud answer provided: " + (fraudAnswer != null));

        String accNo;
        // When debiting from DynamicForm2Activity, the card number is sent as the source. Every
        // other screen sends the account number.
        if (mContext instanceof DynamicForm2Activity) {
            accNo = fromAccount.getCardNo();
        }
        else {
            accNo = fromAccount.getAccountNo();
        }

        // The destination's account number is sent as the to-account, next to the proxy id.
        String toCardNo = toAccount.getAccountNo();
        Log.d("GALEFRAUD", "debit by card: " + (mContext instanceof DynamicForm2Activity));

        RestClientAdapter.getInstance(activity);

        // These final copies are captured by the anonymous listeners below.
        final String fromAccountNo = accNo;
        final String toAccountNo   = toCardNo;

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                // [Step 1]
                // Generate RESTful request body with headers and body section
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                // With no stored cq number, the challenge response is sent as an empty string.
                // Otherwise, generateCR is applied to the stored value, including the "-" default
                // from the confirm call.
                String crVal = "";
                if (cqConfirm != null){
                    crVal = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                }
                JSONObject jsonRequest = Request.getInstance().getDuitNowP2PResult(mContext, serviceCode,  amount,  fromAccountNo,  toAccountNo,  transferType, proxyID, emailAddress, reference, crVal, encQuestion, fraudAnswer);

                // [Step 2]
                // Construct the adapter procedure path
                URI adapterPath = null;
                try {
                    // This path is for the result procedure, which performs the transfer after the
                    // confirm step.
                    adapterPath = new URI("/adapters/bsn/IBDuitNowProxyFundTransferServices/fundtransferResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // Only the result request sets its own timeout, from
                // GlobalVariable.ADAPTER_RESULT_TIMEOUT. The other requests keep the library
                // default.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);

                // [Step 3]
                // Pass the jsonRequest to the adapter and get the response in callback
                request.send(jsonRequest, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(stringResponse);
                            Log.d("RESPONSE", "Result reply received");

                            // getRequestStatus sets rc and rm. The header is then bound into the
                            // shared ResponseHeader, so the fraud flag checked below, and the
                            // question read by the next call, come from this reply.
                            getRequestStatus(jsonResponse);
                            JSONObject headerResponse = jsonResponse.getJSONObject("headerResponse");
                            responseHeader.bindData(headerResponse);

                            // A code other than "00" goes straight to the generic handler, and the
                            // fraud flag is not checked.
                            if (!rc.equalsIgnoreCase("00")) { //call a handler to handle all the RC
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            }

                            else {
                                // With "00" and the fraud flag set, no result data is stored.
                                // Instead, DynamicForm2Activity is told to open the fraud step, so
                                // mContext must be that activity here.
                                if (responseHeader.getFraud()) {
                                    ((DynamicForm2Activity) mContext).putExtraFraud();
                                    Log.d("GALETEST", "CHECKA B");
                                }
                                else if(rc.equalsIgnoreCase("00")) {
                                    // The UPASS session is logged out as soon as a successful
                                    // result arrives, before the body is parsed.
                                    UPASS.logout();  //call after getting RC 00 to logout the token
                                    JSONObject responseBody = jsonResponse.getJSONObject("bodyResponse");
                                    String fromAccount    = responseBody.getString("fromAccount");
                                    String nadId          = responseBody.getString("nadId");
                                    String trnxStatus     = responseBody.getString("transactionStatus");
                                    String trnxDate       = responseBody.getString("transactionDate");
                                    String trnxTime       = responseBody.getString("transactionTime");
                                    // receiptMap is optional. When it is absent it stays null, and
                                    // null is stored in TransferDetail.
                                    JSONObject receiptMap = responseBody.optJSONObject("receiptMap");
                                    String statusMessage  = responseBody.getString("statusMessage");
                                    String refNo          = responseBody.getString("referenceNumber");
                                    String transferMode;
                                    // A payment mode of "01" gives "Transfer Now". Any other
                                    // value, including null, gives "Transfer Later". For example,
                                    // "02" becomes "Transfer Later".
                                    if("01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode())){
                                        transferMode = "Transfer Now";
                                    } else {
                                        transferMode = "Transfer Later";
                                    }

                                    // A receipt map's "Transfer Mode", when present, overrides the
                                    // computed mode.
                                    if (receiptMap != null) {
                                        transferMode = receiptMap.optString("Transfer Mode", transferMode);
                                    }

                                    // statusMessage is stored as the error message even on
                                    // success, so the receipt screen can show the server's status
                                    // text.
                                    TransferDetail.getInstance().setErrorMsg(statusMessage);
                                    TransferDetail.getInstance().setReceiptMap(receiptMap);
                                    TransferDetail.getInstance().setTrnxDate(trnxDate);
                                    TransferDetail.getInstance().setTrnxTime(trnxTime);
                                    TransferDetail.getInstance().setTransferMode(transferMode);
                                    TransferDetail.getInstance().setRefNo(refNo);

                                    // As in the confirm step, the server's source account number
                                    // replaces the field's value.
                                    DuitNowPaytoProxyLoaderMF.this.fromAccount.setAccountNo(fromAccount);
                                    TransferDetail.getInstance().setProxyId(nadId);
                                    TransferDetail.getInstance().setTrnxStatus(trnxStatus);

                                    // The reply is dispatched by screen type. DynamicForm2Activity
                                    // gets putExtra, and SecurityQuestionActivity gets
                                    // invokeResult with an empty string. Any other context gets
                                    // neither.
                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    }
                                    else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }
                                }
                                else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    loadDuitNowP2PGetResult();
                                }
                                else {
                                    Log.d("GALETEST", "CHECKA B");
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                }
                            }
                            // The overlay is hidden once the whole branch has run. It is hidden in
                            // both the handled-code and the success paths.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            // Failures while parsing the body also land here, including after the
                            // logout above has already run.
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The log labels this as a RESTful call failure, to tell it apart from the
                        // token failure below.
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // No token means the result request was never sent, so no transfer was submitted
                // by this call.
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });

    }

    /**
     * this core api is used to call the p2p Maintainence for nickname changes
     * @param nickname api caller supply the nickname to confirm the p2p Maintainence
     */
    public void P2PConfirmMaintainenceMF(final String nickname) {

        TransferDetail.getInstance().getPrimaryServiceCodes();
        toAccount.getAccountNo();

        RestClientAdapter.getInstance(activity);

        // The login timeout is set on the shared authorization manager before the token request,
        // using GlobalVariable.ADAPTER_TIMEOUT.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        // The nickname change is done in two requests. This one confirms first, and its success
        // starts P2PMaintainenceMF with the same nickname.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {

                // [Step 1]
                // Generate RESTful request body with headers and body section
                JSONObject jsonRequest = Request.getInstance().getMaintainenceConfirmDuitNowP2P(mContext, toAccount.getProxyId(), nickname, TransferDetail.getInstance().getProxyId());

                // [Step 2]
                // Construct the adapter procedure path
                URI adapterPath = null;
                try {
                    // This is the confirm procedure for proxy maintenance. It returns the cq
                    // number that the next call turns into a challenge response.
                    adapterPath = new URI("/adapters/bsn/IBDuitNowProxyFundTransferServices/rppProxyConfirmMaintainence");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                Log.d("URL =", String.valueOf(adapterPath));
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // [Step 3]
                // Pass the jsonRequest to the adapter and get the response in callback
                request.send(jsonRequest, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE", "["+ wlResponse +"]");
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(stringResponse);
                            getRequestStatus(jsonResponse);
                            // On "00", the cq number is stored ("-" when absent) before
                            // P2PMaintainenceMF is started, because that method reads it back to
                            // build its challenge response.
                            if (rc.equalsIgnoreCase("00")) {
                                jsonResponse.getJSONObject("headerResponse");
                                JSONObject responseBody = jsonResponse.getJSONObject("bodyResponse");
                                String cqConfirm = responseBody.optString("cqNumber", "-");
                                TransferDetail.getInstance().setCqConfirm(cqConfirm);
                                P2PMaintainenceMF(nickname);

                            } else {
                                // A non-"00" code stops the chain, so P2PMaintainenceMF is not
                                // called.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // P2PMaintainenceMF has only started its asynchronous token request at
                            // this point, so the overlay is hidden while the second call is still
                            // in flight.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            // A parse error here also means the maintenance call is never started.
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The confirm request failed in transport: the overlay is hidden and the
                        // connection error is shown.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()+" "
                                + wlFailResponse.getErrorStatusCode());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure for the confirm step. No request was sent.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()+" "
                        + wlFailResponse.getErrorStatusCode());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });

    }

    /**
     * this core api is used to call the p2p Maintainence for nickname changes
     * @param nickname api caller supply the nickname to confirm the p2p Maintainence
     */
    public void P2PMaintainenceMF(final String nickname) {

        TransferDetail.getInstance().getPrimaryServiceCodes();
        toAccount.getAccountNo();

        // As in the result call, the encrypted question and fraud answer are read at call time
        // from the shared header and the static SDK field.
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
        String encQuestion   = responseHeader.getFraudEncryptedQuestion();
        String fraudAnswer   = FraudProtectionSdk.fraudAnswer;

        RestClientAdapter.getInstance(activity);

        // The same login timeout as the confirm step is set again before this token request.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                // [Step 1]
                // Generate RESTful request body with headers and body section
                String cqConfirm = TransferDetail.getInstance().getCqConfirm();
                // The challenge response is built from the cq number that the maintenance confirm
                // stored. If nothing was stored, an empty string is sent.
                String crVal = "";
                if (cqConfirm != null){
                    crVal = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
                }
                // Note the order: TransferDetail's proxy id is passed second and toAccount's proxy
                // id fourth, the reverse of the maintenance confirm request.
                JSONObject jsonRequest = Request.getInstance().getMaintainenceDuitNowP2P(mContext, TransferDetail.getInstance().getProxyId(), nickname, toAccount.getProxyId(), crVal,
                        TransferDetail.getInstance().getBankCode(), encQuestion, fraudAnswer);

                // [Step 2]
                // Construct the adapter procedure path
                URI adapterPath = null;
                try {
                    // This procedure applies the nickname change. Unlike the transfer result, no
                    // custom timeout is set.
                    adapterPath = new URI("/adapters/bsn/IBDuitNowProxyFundTransferServices/rppProxyMaintainence");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);

                // [Step 3]
                // Pass the jsonRequest to the adapter and get the response in callback
                request.send(jsonRequest, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(stringResponse);
                            Log.d("RESPONSE", "[" + jsonResponse.toString(2) + "]");

                            // The header is bound into the shared ResponseHeader before branching,
                            // so the fraud flag below reflects this reply.
                            getRequestStatus(jsonResponse);
                            JSONObject headerResponse = jsonResponse.getJSONObject("headerResponse");
                            responseHeader.bindData(headerResponse);

                            // A code other than "00" goes to the generic handler without checking
                            // the fraud flag.
                            if (!rc.equalsIgnoreCase("00")) {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                Log.d("GALETEST", "CHECKA A");
                            }

                            else {
                                //If the question activity is triggered
                                if (responseHeader.getFraud()) {
                                    if (rc.equalsIgnoreCase("164")) {
                                        Log.d("GALETEST", "Get Fraud RC: " + rc + ", RM: " + rm);
                                        RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                    } else {
                                        ((DynamicForm2Activity) mContext).putExtraFraud();
                                        Log.d("GALETEST", "CHECKA B");
                                    }
                                }
                                else if(rc.equalsIgnoreCase("00")) {
                                    // The UPASS session is logged out once maintenance succeeds,
                                    // before the body is parsed.
                                    UPASS.logout();  //call after getting RC 00 to logout the token
                                    // Only status, date and time are stored. A maintenance reply
                                    // carries no reference number or receipt map here.
                                    JSONObject responseBody = jsonResponse.getJSONObject("bodyResponse");
                                    String trnxStatus     = responseBody.getString("transactionStatus");
                                    String trnxDate       = responseBody.getString("transactionDate");
                                    String trnxTime       = responseBody.getString("transactionTime");

                                    TransferDetail.getInstance().setTrnxStatus(trnxStatus);
                                    TransferDetail.getInstance().setTrnxDate(trnxDate);
                                    TransferDetail.getInstance().setTrnxTime(trnxTime);

                                    // The same dispatch as the transfer result:
                                    // DynamicForm2Activity gets putExtra, SecurityQuestionActivity
                                    // gets invokeResult(""), and any other context gets neither.
                                    if (mContext instanceof DynamicForm2Activity) {
                                        ((DynamicForm2Activity) mContext).putExtra();
                                    }
                                    else if (mContext instanceof SecurityQuestionActivity) {
                                        ((SecurityQuestionActivity) mContext).invokeResult("");
                                    }
                                }
                                else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    P2PMaintainenceMF(nickname);
                                }
                                else {
                                    RestUtils.getInstance().restResponseHandling(activity, rc, rm);

                                }
                            }
                            // The overlay is hidden after all non-exception branches.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            // Malformed replies show the fixed connection error text.
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The maintenance request failed in transport: the overlay is hidden and
                        // the connection error is shown.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()+" "
                                + wlFailResponse.getErrorStatusCode());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failure for the maintenance call. No request was sent.
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg()+" "
                        + wlFailResponse.getErrorStatusCode());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });

    }

    /**
     * this method is used to get the response code and message.
     * @param jsonResponse the adapter response
     * @throws JSONException
     */
    private void getRequestStatus (JSONObject jsonResponse) throws JSONException {
        // headerResponse, responseCode and responseMessage are all required, and any missing one
        // throws JSONException to the caller's catch. For example,
        // {"headerResponse":{"responseCode":"00","responseMessage":"OK"}} sets rc to "00" and rm
        // to "OK". Each call overwrites the values from the previous reply on this instance.
        JSONObject  headerResponse = jsonResponse.getJSONObject("headerResponse");
        rc = headerResponse.getString("responseCode");
        rm = headerResponse.getString("responseMessage");
    }

    /**
     * this api used to pop out the error message.
     * @param rm the message to show, or null for a connection error
     */
    private void msg(final String rm){
        // The dialog is posted to the UI thread because callers run on the callback thread. Every
        // call in this file passes null, so the shown text is always the connection error.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rm!=null)
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                else
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
            }
        });
    }

    /**
     * this api is to reset the transaction Spinner.
     */
    private void resetTrnxType() {
        // This casts mContext to ToAccountActivity inside the runnable. It is called only from the
        // detail flow, which runs on that screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ToAccountActivity) mContext).resetTrnxTypeSpinner();
            }
        });
    }

    /**
     * this api deletes the current user from the DB.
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
