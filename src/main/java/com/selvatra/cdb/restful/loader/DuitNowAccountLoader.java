/*
 * Fetches the interbank transfer setup lists and sends the interbank confirm and result requests
 * through the Messaging singleton. Each JSON reply becomes state on the TransferDetail singleton
 * and on the held account objects, and then the hosting activity is moved forward. Every success
 * callback first copies the header's responseCode and responseMessage into the rc and rm fields
 * through getRequestStatus, then branches on rc: "00" means success, and any other code hides the
 * overlay and shows an error alert. The session credential, device id, username and local IP
 * address are captured once in the constructors and reused by every request.
 * loadDuitNowAccountData must succeed before the confirm or result step, because those two read
 * back the primary service code it stores in TransferDetail.
 */
package com.selvatra.cdb.restful.loader;

import android.content.Context;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuitNowAccountLoader {

    /**
     * obj initialization
     */
    private Context mContext;
    /**
     * This instance shows the error alerts, while the loading overlay is always hidden through the
     * CustomDialog singleton.
     */
    private CustomDialog customDialog = new CustomDialog();
    private ToAccount toAccount;
    private FromAccount fromAccount;
    /**
     * serviceCode, fromAccountNo and toAccountNo are filled at the start of each confirm or result
     * call from TransferDetail and the account objects; extrasAmount and transferMode are only set
     * by the seven-argument constructor.
     */
    private String serviceCode,extrasAmount,fromAccountNo,toAccountNo,transferMode;
    private String extrasEmail,extrasReference;
    /**
     * These are captured in every constructor and sent with each request; if a session lookup
     * throws, the ones not yet assigned stay null.
     */
    private String username,credential,deviceId;
    /**
     * rc and rm are overwritten by each reply in getRequestStatus and read right afterwards in the
     * same callback, so they always reflect the latest response handled.
     */
    private String rc,rm,remoteIPAddress,transferType;

    /**
     * Constructor
     * @param mContext
     */
    public DuitNowAccountLoader(Context mContext,ToAccount toAccount,String transferType) {

        // A failure in any lookup is swallowed after the overlay is hidden, and construction goes
        // on, so the context, transfer type and target account below are still assigned.
        try {
            // the session is looked up before the context field is assigned
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            // The address is sent as the remote IP parameter of every request this loader makes.
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.transferType = transferType;
        this.toAccount = toAccount;
    }

    /**
     * Here toAccount stays null, so this form fits list loads whose transferType is not
     * "registered", where no account is handed back to the activity.
     */
    public DuitNowAccountLoader(Context mContext,String transferType) {

        try {
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.transferType = transferType;
    }

    /**
     * This form carries both accounts and the transfer extras needed by InterbankConfirmData and
     * InterbankResultData; it does not set transferType, so it is meant for those two steps rather
     * than the list load.
     */
    public DuitNowAccountLoader(Context mContext,ToAccount toAccount,
                                FromAccount fromAccount,
                                String extrasAmount,
                                String extrasEmail,
                                String extrasReference,
                                String transferMode) {

        try {
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.extrasAmount = extrasAmount;
        this.extrasEmail = extrasEmail;
        this.extrasReference = extrasReference;
        this.transferMode = transferMode;
    }

    /**
     * Requests the from-account list, the interbank bank list and the eibft bank list for the
     * current transferType, then stores them in TransferDetail for the form screens.
     */
    public void loadDuitNowAccountData() {
        try {


            // The request runs asynchronously, so the outer catch blocks only see errors raised
            // while building or sending it; reply errors are handled in the callbacks.
            Messaging.getInstance().getInterBankAccountList(mContext, username, remoteIPAddress, credential, deviceId, transferType,
                    new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        String jsonString = response.toString();
                        // The reply is parsed again from its text into a new JSONObject, and all
                        // later reads use that copy.
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // This has to run before the rc checks; a reply without headerResponse
                        // throws JSONException and ends in the catch below, which shows the
                        // generic error.
                        getRequestStatus(jsonObject);

                        if(rc.equalsIgnoreCase("00")){

                            // All four objects under bodyResponse are required, so a reply missing
                            // any one of them throws before any list is stored, and TransferDetail
                            // keeps its earlier values.
                            String primaryServiceCode = jsonObject.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                            JSONObject jsonFromAccountMap = jsonObject.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                            JSONObject jsonInterbankMap = jsonObject.getJSONObject("bodyResponse").getJSONObject("interbankMap");
                            JSONObject jsonEibftBankMap = jsonObject.getJSONObject("bodyResponse").getJSONObject("eibftBankMap");

                            ArrayList<RecyclerGroupListItem> mFromAccount = new ArrayList<>();
                            ArrayList<SpinnerItem> mInterBank = new ArrayList<>();
                            ArrayList<SpinnerItem> mEibftBank = new ArrayList<>();

                            // A "Please Select" entry with id "0" is always placed first; for
                            // example, a reply with two interbank entries yields a three-item
                            // spinner list.
                            mInterBank.add(new SpinnerItem("0", "Please Select"));
                            mEibftBank.add(new SpinnerItem("0", "Please Select"));

                            Iterator<String> keysFromAccountMap = jsonFromAccountMap.keys();
                            Iterator<String> keysBankList = jsonInterbankMap.keys();
                            Iterator<String> keysEibftList = jsonEibftBankMap.keys();

                            while (keysFromAccountMap.hasNext()) {
                                String fromAccountKey = keysFromAccountMap.next();
                                String fromAccountValue = jsonFromAccountMap.getString(fromAccountKey);
                                // Only the map values are kept as account labels and the keys are
                                // dropped; the balance starts at 0.00 because the reply carries
                                // none.
                                mFromAccount.add(new FromAccount(fromAccountValue, 0.00));
                            }

                            while (keysBankList.hasNext()) {
                                String BankListKey = keysBankList.next();
                                String BankListValue = jsonInterbankMap.getString(BankListKey);
                                // The JSON key becomes the spinner item id and the value its
                                // visible label, so the selected id can be sent back to the server
                                // later.
                                mInterBank.add(new SpinnerItem(BankListKey, BankListValue));
                            }

                            while (keysEibftList.hasNext()) {
                                String EibftListKey = keysEibftList.next();
                                String EibftListValue = jsonEibftBankMap.getString(EibftListKey);
                                mEibftBank.add(new SpinnerItem(EibftListKey, EibftListValue));
                            }

                            // These singleton values outlive this loader; the confirm and result
                            // steps read the primary service code from here.
                            TransferDetail.getInstance().setPrimaryServiceCodes(primaryServiceCode);
                            TransferDetail.getInstance().setRyclFromAccount(mFromAccount);
                            TransferDetail.getInstance().setInterBankList(mInterBank);
                            TransferDetail.getInstance().setEibftBanklist(mEibftBank);

                            // When the type is "registered" the chosen account is passed back to
                            // the screen, and the context must then be a ToAccountActivity for the
                            // cast to work.
                            if(transferType.equals("registered"))
                                ((ToAccountActivity) mContext).sendResult(toAccount);

                            CustomDialog.getInstance().hideOverlay();

                        }else if(rc.equalsIgnoreCase("90")) {
                            // Code "90" shows the server's own message rm, while any other
                            // non-success code shows the generic text.
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        }else{
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    } catch (JSONException e) {
                        // A malformed or incomplete body is treated like a failed load: the
                        // overlay is hidden and the generic alert is shown.
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                // The three onFailure overloads cover error bodies that arrive as a JSON object, a
                // JSON array or plain text, and all of them end the same way.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }
            });

        } catch (JSONException e) {
            // Reached only if the request could not be built or sent, in which case no alert is
            // shown and the overlay is simply hidden.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Sends the transfer details for server-side confirmation and, on success, moves the
     * DynamicForm1Activity to its next step.
     */
    public void InterbankConfirmData() {

        // The service code comes from the earlier list load; fromAccount and toAccount must be
        // set, which only the seven-argument constructor does.
        serviceCode  = TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo = fromAccount.getAccountNo();
        toAccountNo = toAccount.getAccountNo();

        try {
            String toBankId = toAccount.getBankId();

            // The amount, mode, target bank id, email and reference are passed exactly as given to
            // the constructor, with no checks made here.
            Messaging.getInstance().getInterBankAccountTransferConfirm(mContext, username,
                    serviceCode, extrasAmount, fromAccountNo, toAccountNo, transferMode, toBankId, extrasEmail, extrasReference,
                    remoteIPAddress, credential,deviceId,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {

                                JSONObject jsonObject = new JSONObject(response.toString());

                                getRequestStatus(jsonObject);

                                if(rc.equalsIgnoreCase("00")){

                                    jsonObject.getJSONObject("headerResponse");
                                    JSONObject jsonBodyResponse = jsonObject.getJSONObject("bodyResponse");

                                    String fromAccountNumber = jsonBodyResponse.getString("fromAccountNumber");
                                    String toAccountNumber = jsonBodyResponse.getString("toAccountNumber");

                                    // The account numbers returned by the server replace the local
                                    // ones, so a later InterbankResultData call on the same
                                    // objects sends the server's values.
                                    fromAccount.setAccountNo(fromAccountNumber);
                                    toAccount.setAccountNo(toAccountNumber);
                                    ((DynamicForm1Activity)mContext).showNextStep();

                                    // The overlay is hidden after showNextStep has been called on
                                    // the activity.
                                    CustomDialog.getInstance().hideOverlay();

                                }else if(rc.equalsIgnoreCase("23")){
                                    // Codes "23" and "24" are handled the same way, showing the
                                    // server's message rm; every other non-success code gets the
                                    // generic text.
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }else if(rc.equalsIgnoreCase("24")){
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }else {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }

                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Same request flow as InterbankConfirmData, but it also sends a TOTP and on success stores
     * the transaction status before the DynamicForm2Activity passes its result on.
     */
    public void InterbankResultData() {

        serviceCode  = TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo = fromAccount.getAccountNo();
        toAccountNo = toAccount.getAccountNo();

        try {
            String toBankId = toAccount.getBankId();

            // The TOTP is generated while the request is being built, so each call to this method
            // sends a newly generated value.
            Messaging.getInstance().getInterBankAccountTransferResult(mContext, username,
                    serviceCode, extrasAmount, fromAccountNo, toAccountNo, transferMode, toBankId, extrasEmail, extrasReference,
                    remoteIPAddress, credential,deviceId, SingletonUPASS.getInstance().getUmCrypto().generateTOTP(),
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());

                                getRequestStatus(jsonObject);

                                if(rc.equalsIgnoreCase("00")){

                                    jsonObject.getJSONObject("headerResponse");
                                    JSONObject jsonBodyResponse = jsonObject.getJSONObject("bodyResponse");

                                    String fromAccountNumber = jsonBodyResponse.getString("fromAccountNumber");
                                    String toAccountNumber = jsonBodyResponse.getString("toAccountNumber");
                                    // transactionStatus is required in a success reply; if it is
                                    // missing, the catch below runs and no account number or
                                    // status is updated.
                                    String transactionStatus = jsonBodyResponse.getString("transactionStatus");

                                    fromAccount.setAccountNo(fromAccountNumber);
                                    toAccount.setAccountNo(toAccountNumber);
                                    // The status is written to TransferDetail before putExtra is
                                    // called, so the activity can read it from there.
                                    TransferDetail.getInstance().setTrnxStatus(transactionStatus);

                                    ((DynamicForm2Activity)mContext).putExtra();

                                    // The overlay is hidden after putExtra has returned.
                                    CustomDialog.getInstance().hideOverlay();

                                }else if(rc.equalsIgnoreCase("23")){
                                    CustomDialog.getInstance().hideOverlay();
                                    // The rejection message rm comes from getRequestStatus, which
                                    // read it from this same reply.
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }else if(rc.equalsIgnoreCase("24")){
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }else {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }

                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Copies responseCode into rc and responseMessage into rm from headerResponse; if either key
     * is missing it throws JSONException, which the calling callback catches and reports with the
     * generic alert.
     */
    private void getRequestStatus(JSONObject jsonObject) throws JSONException {

        rc = jsonObject.getJSONObject("headerResponse").getString("responseCode");
        rm = jsonObject.getJSONObject("headerResponse").getString("responseMessage");
    }
}
