/*
 * Fetches the data for an inter-bank transfer and sends its confirm and result requests, each as
 * an asynchronous Messaging call whose JsonHttpResponseHandler runs when the reply arrives. The
 * constructor used decides which method can work: the two shorter ones set transferType for
 * loadInterBankAccountData, and the longest sets the accounts, amount, email, reference and mode
 * that InterbankConfirmData and InterbankResultData send. A successful load stores the service
 * code and the account and bank lists in the TransferDetail singleton, and confirm and result
 * later read that service code back. Each reply first goes through getRequestStatus to fill rc and
 * rm, then branches on rc. Every branch hides the overlay, then either hands control to the
 * calling activity (mContext cast to a specific activity class) or shows an error alert.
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

public class InterbankAccountLoader {

    /**
     * Used both as the dialog context and, on success, cast to the activity that must receive the
     * result, so it must be an instance of whichever activity class the called method casts to.
     */
    private Context mContext;
    private CustomDialog customDialog = new CustomDialog();
    /**
     * Written by getRequestStatus and read by the response callbacks right after. They are
     * instance fields, so one reply's values stay until the next reply overwrites them.
     */
    private String rc;
    private String rm;
    /**
     * username, credential, remoteIPAddress and deviceId are filled in every constructor and sent
     * with every request; any of them can stay null if the session lookup throws.
     */
    private String username;
    private String credential;
    private String remoteIPAddress;
    private String deviceId;
    /**
     * Set only by the two shorter constructors and read by loadInterBankAccountData; the
     * seven-argument constructor leaves it null.
     */
    private String transferType;

    /**
     * From transferMode through extrasReference, these values are set only by the seven-argument
     * constructor. fromAccountNo, toAccountNo and serviceCode are filled at the start of
     * InterbankConfirmData and InterbankResultData, not in any constructor.
     */
    private String transferMode;
    private FromAccount fromAccount;
    private ToAccount toAccount;
    private String extrasAmount;
    private String fromAccountNo;
    private String toAccountNo;
    private String serviceCode;
    private String extrasEmail;
    private String extrasReference;

    /**
     * Use this constructor for InterbankConfirmData and InterbankResultData, which read
     * fromAccount, toAccount and the extras; loadInterBankAccountData needs transferType, which
     * this constructor leaves null.
     */
    public InterbankAccountLoader(Context context, ToAccount toAccount, FromAccount fromAccount, String extrasAmount,
                                  String extrasEmail, String extrasReference, String transferMode) {

        // The four lookups run in sequence, so an exception skips the ones after it and leaves
        // those fields null. The catch hides any overlay and construction still finishes, because
        // the assignments below sit outside the try.
        try {
            credential = SessionManager.getInstance(context).getSessOTP();
            deviceId = SessionManager.getInstance(context).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(context).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        mContext = context;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.extrasAmount = extrasAmount;
        this.extrasEmail =extrasEmail;
        this.extrasReference =extrasReference;
        this.transferMode =transferMode;
    }

    /**
     * Sets transferType and toAccount, which is what loadInterBankAccountData needs to pass
     * toAccount back when transferType is "registered".
     */
    public InterbankAccountLoader(Context context, ToAccount toAccount, String stType) {

        try {
            credential = SessionManager.getInstance(context).getSessOTP();
            deviceId = SessionManager.getInstance(context).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(context).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        mContext = context;
        this.transferType = stType;
        this.toAccount = toAccount;
    }

    /**
     * With this constructor toAccount stays null, so a "registered" load would pass null to
     * ToAccountActivity.sendResult.
     */
    public InterbankAccountLoader(Context context, String stType) {

        try {
            credential = SessionManager.getInstance(context).getSessOTP();
            deviceId = SessionManager.getInstance(context).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(context).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        mContext = context;
        this.transferType = stType;

    }

    /**-------------------------------------------------------------------------------
     *
     * Method: Load InterBank Account
     *
     ---------------------------------------------------------------------------------*/
    public void loadInterBankAccountData() {

        // Only sends the request; the result is handled later in the callbacks. A reply with rc
        // "00" fills TransferDetail, and every path hides the overlay and shows an alert on error.
        try {

            Messaging.getInstance().getInterBankAccountList(mContext, username, remoteIPAddress, credential, deviceId, transferType,  new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseJSON) {
                    super.onSuccess(statusCode, headers, responseJSON);

                    try {
                        String ruser = responseJSON.toString();

                        // getRequestStatus must run before rc is compared. Otherwise rc would be
                        // null or still hold an earlier reply's code. A missing headerResponse
                        // makes it throw, and the outer catch shows the generic alert.
                        JSONObject rjson = new JSONObject(ruser);
                        getRequestStatus(rjson);

                        if (rc.equalsIgnoreCase("00")) {

                            String pservicecode ="";
                            JSONObject fromAccountMap,interbankMap,eibftbankmap;

                            try {
                                // All four values are read before anything is stored. If any key
                                // is missing, the JSONException skips the setters below and
                                // TransferDetail keeps its earlier contents.
                                pservicecode = rjson.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                                fromAccountMap = rjson.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                                interbankMap = rjson.getJSONObject("bodyResponse").getJSONObject("interbankMap");
                                eibftbankmap = rjson.getJSONObject("bodyResponse").getJSONObject("eibftBankMap");

                                String fai,bi,ebi,dai;
                                ArrayList<RecyclerGroupListItem> recyFromAccount = new ArrayList<>();

                                ArrayList<SpinnerItem> recyinterBank = new ArrayList<>();
                                ArrayList<SpinnerItem> recyeibftBank = new ArrayList<>();
                                // key "0" is the "Please Select" placeholder
                                recyinterBank.add(new SpinnerItem("0","Please Select"));
                                // Both bank lists start with the same placeholder. For example, an
                                // interbankMap of {"A":"Bank A","B":"Bank B"} gives a list of
                                // three items: "0"/Please Select, "A"/Bank A, "B"/Bank B.
                                recyeibftBank.add(new SpinnerItem("0","Please Select"));

                                Iterator<String> iterator = fromAccountMap.keys();

                                Iterator<String> interbankIterator = interbankMap.keys();

                                Iterator<String> eibftBankIterator = eibftbankmap.keys();

                                // Only the map values are used here, and each becomes a
                                // FromAccount with balance 0.00; the keys are dropped. A map
                                // {"k1":"123"} yields one FromAccount("123", 0.00).
                                while (iterator.hasNext()){
                                    fai = fromAccountMap.getString(iterator.next());
                                    recyFromAccount.add(new FromAccount(fai,0.00));
                                }
                                // Unlike the account loop, the bank loops keep the key as the
                                // spinner key and the value as its label; dai is reused as the
                                // label variable in both.
                                while (interbankIterator.hasNext()) {
                                    bi = interbankIterator.next();
                                    dai = interbankMap.getString(bi);
                                    recyinterBank.add(new SpinnerItem(bi,dai));
                                }
                                while (eibftBankIterator.hasNext()) {
                                    ebi = eibftBankIterator.next();
                                    dai = eibftbankmap.getString(ebi);
                                    recyeibftBank.add(new SpinnerItem(ebi,dai));
                                }
                                // These setters run only after all three lists are fully built.
                                // InterbankConfirmData and InterbankResultData read the service
                                // code back from here, so a successful load must come first or
                                // they send whatever code TransferDetail already holds.
                                TransferDetail.getInstance().setPrimaryServiceCodes(pservicecode);
                                TransferDetail.getInstance().setRyclFromAccount(recyFromAccount);
                                TransferDetail.getInstance().setInterBankList(recyinterBank);
                                TransferDetail.getInstance().setEibftBanklist(recyeibftBank);

                                // transferType is non-null only with the two shorter constructors.
                                // For "registered", mContext must be a ToAccountActivity and
                                // receives the toAccount given at construction; any other type
                                // only stores the lists.
                                if (transferType.equals("registered")) {
                                    ((ToAccountActivity) mContext).sendResult(toAccount);
                                }

                                // The overlay is hidden after the activity callback, so it stays
                                // shown while sendResult runs.
                                customDialog.getInstance().hideOverlay();
                            } catch (JSONException e) {
                                customDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }

                        } else if(rc.equalsIgnoreCase("90")) {
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        } else {
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    } catch (JSONException e) {

                        customDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                // The three onFailure overloads cover error bodies that arrive as a JSON object, a
                // JSON array or plain text; each calls the library's default first, then hides the
                // overlay and shows the same generic alert.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    customDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    customDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    customDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }
            });
        } catch (JSONException e) {
            // This catch sees only exceptions thrown while building or sending the request, since
            // the callbacks run later. It hides the overlay but shows no alert, unlike the failure
            // callbacks.
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**-------------------------------------------------------------------------------
     *
     * Method: Process InterBank Transfer Confirmation
     *
     ---------------------------------------------------------------------------------*/
    public void InterbankConfirmData(){

        // These reads run before the try, so fromAccount and toAccount must be non-null, which
        // only the seven-argument constructor guarantees; a null here throws to the caller with
        // the overlay still shown.
        serviceCode=TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo=fromAccount.getAccountNo();

        toAccountNo=toAccount.getAccountNo();

        try {
            // The destination bank id travels with the request alongside the account numbers,
            // amount, mode, email and reference from the constructor.
            String toaccount_bankid = toAccount.getBankId();
            Messaging.getInstance().getInterBankAccountTransferConfirm(mContext,username,serviceCode,extrasAmount,fromAccountNo,toAccountNo,transferMode,toaccount_bankid,
                    extrasEmail,extrasReference,remoteIPAddress,credential,deviceId,new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJSON) {
                            super.onSuccess(statusCode, headers, responseJSON);

                            try {
                                String ruser = responseJSON.toString();

                                JSONObject rjson = new JSONObject(ruser);
                                getRequestStatus(rjson);

                                if (rc.equalsIgnoreCase("00")) {

                                    try {

                                        JSONObject headerResponse = rjson.getJSONObject("headerResponse");
                                        // On "00", both body fields must be present or the inner
                                        // catch shows the generic alert. The returned numbers
                                        // overwrite the account numbers on the FromAccount and
                                        // ToAccount objects passed to the constructor, so later
                                        // steps see the server's values.
                                        JSONObject bodyResponse = rjson.getJSONObject("bodyResponse");
                                        String fromAccountNumber = bodyResponse.getString("fromAccountNumber");
                                        String toAccountNumber = bodyResponse.getString("toAccountNumber");

                                        fromAccount.setAccountNo(fromAccountNumber);
                                        toAccount.setAccountNo(toAccountNumber);

                                        ((DynamicForm1Activity) mContext).showNextStep();
                                        CustomDialog.getInstance().hideOverlay();

                                    } catch (JSONException e) {
                                        customDialog.getInstance().hideOverlay();

                                        e.printStackTrace();
                                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                    }

                                } else if (rc.equalsIgnoreCase("23")) {
                                    customDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);

                                } else if (rc.equalsIgnoreCase("24")) {
                                    customDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                                else {
                                    customDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }

                            } catch (JSONException e) {

                                customDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    });

        } catch (JSONException e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**-------------------------------------------------------------------------------
     *
     * Method: Process InterBank Transfer Result
     *
     ---------------------------------------------------------------------------------*/
    public void InterbankResultData(){

        // Same preconditions as InterbankConfirmData: fromAccount and toAccount must be set, and
        // the service code comes from an earlier successful load.
        serviceCode=TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo=fromAccount.getAccountNo();

        toAccountNo=toAccount.getAccountNo();

        try {
            String toaccount_bankid = toAccount.getBankId();

            // Sends the same fields as the confirm request plus a value from generateTOTP,
            // computed when this call is made rather than in a constructor.
            Messaging.getInstance().getInterBankAccountTransferResult(mContext,username,serviceCode,extrasAmount,fromAccountNo,toAccountNo,transferMode,toaccount_bankid,
                    extrasEmail,extrasReference,remoteIPAddress,credential,deviceId,SingletonUPASS.getInstance().getUmCrypto().generateTOTP(),new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJSON) {
                            super.onSuccess(statusCode, headers, responseJSON);

                            try {
                                String ruser = responseJSON.toString();

                                JSONObject rjson = new JSONObject(ruser);
                                getRequestStatus(rjson);

                                if (rc.equalsIgnoreCase("00")) {

                                    try {

                                        JSONObject headerResponse = rjson.getJSONObject("headerResponse");
                                        JSONObject bodyResponse = rjson.getJSONObject("bodyResponse");

                                        // All three fields must be present; if any is missing,
                                        // nothing is updated and the generic alert is shown.
                                        String fromAccountNumber = bodyResponse.getString("fromAccountNumber");
                                        String toAccountNumber = bodyResponse.getString("toAccountNumber");
                                        String transactionStatus = bodyResponse.getString("transactionStatus");

                                        fromAccount.setAccountNo(fromAccountNumber);
                                        toAccount.setAccountNo(toAccountNumber);
                                        // The transaction status is stored before putExtra runs,
                                        // so DynamicForm2Activity can read it from TransferDetail
                                        // there. mContext must be a DynamicForm2Activity at this
                                        // point.
                                        TransferDetail.getInstance().setTrnxStatus(transactionStatus);

                                        ((DynamicForm2Activity) mContext).putExtra();

                                        CustomDialog.getInstance().hideOverlay();

                                    } catch (JSONException e) {
                                        customDialog.getInstance().hideOverlay();

                                        e.printStackTrace();
                                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                    }

                                } else if (rc.equalsIgnoreCase("23")) {
                                    customDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);

                                } else if (rc.equalsIgnoreCase("24")) {
                                    customDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                                else {
                                    customDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }

                            } catch (JSONException e) {

                                // Reached when headerResponse, responseCode or responseMessage is
                                // missing, or the reply cannot be parsed again from its text.
                                customDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            customDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    });

        } catch (JSONException e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**-------------------------------------------------------------------------------
     *
     * Method: Get Request Status
     *
     ---------------------------------------------------------------------------------*/
    private void getRequestStatus(JSONObject json) throws JSONException {
        // Both values come from headerResponse, and a missing key throws JSONException to the
        // caller. If responseCode is found but responseMessage is not, rc is already updated while
        // rm keeps its previous value.
        rc = json.getJSONObject("headerResponse").getString("responseCode");
        rm = json.getJSONObject("headerResponse").getString("responseMessage");
    }

}
