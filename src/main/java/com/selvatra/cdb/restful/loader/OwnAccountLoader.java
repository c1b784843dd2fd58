/*
 * Runs an own-account transfer against the server through Messaging in three asynchronous steps.
 * loadOwnAccountData fetches the destination and source account maps and the primary service code.
 * OwnAccountConfirmData sends the chosen accounts and amount for confirmation, and
 * OwnAccountResultData submits the transfer. Each step's callback parses the response header
 * through getRequestStatus into the shared rc and rm fields, branches on rc, hides the overlay,
 * and then either hands control to the hosting activity or shows an error alert. The steps share
 * state through the TransferDetail singleton and the FromAccount and ToAccount objects, so they
 * must run in that order.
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

/**
 * Holds session values captured at construction, plus the accounts and amount of one transfer. An
 * instance is tied to a single Context, and each step casts that Context to a specific activity
 * type.
 */
public class OwnAccountLoader {

    public static final String TAG = "ToAccountActivity";

    /**
     * Session values are read once in the constructor and reused by every request. rc and rm are
     * overwritten by getRequestStatus on each response and read right after, in the same callback.
     */
    private String credential, deviceId, remoteIPAddress, username, serviceCode, extrasAmount, fromAccountNo, toAccountNo, rc, rm;
    Context mContext;
    private FromAccount fromAccount;
    private ToAccount toAccount;

    private CustomDialog customDialog = new CustomDialog();

    /**
     * Leaves fromAccount and extrasAmount null, so an instance built this way fits
     * loadOwnAccountData only. The confirm and result steps dereference fromAccount before their
     * try block.
     */
    public OwnAccountLoader(Context mContext, ToAccount toAccount) {
        try {
            credential = SessionManager.getInstance(mContext).getSessOTP();
            deviceId = SessionManager.getInstance(mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(mContext).getCurrentUsername();
        } catch (Exception e) {
            // If any session lookup throws, the fields after it stay null and the overlay is
            // hidden. Construction still completes, keeping those null values.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.toAccount = toAccount;
    }

    /**
     * Sets every field the three steps need. It differs from the next constructor only in
     * parameter order.
     */
    public OwnAccountLoader(Context mContext, ToAccount toAccount, FromAccount fromAccount, String extrasAmount) {
        try {
            credential = SessionManager.getInstance(mContext).getSessOTP();
            deviceId = SessionManager.getInstance(mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.extrasAmount = extrasAmount;
    }

    public OwnAccountLoader(Context mContext, String extrasAmount, ToAccount toAccount, FromAccount fromAccount) {
        try {
            credential = SessionManager.getInstance(mContext).getSessOTP();
            deviceId = SessionManager.getInstance(mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.extrasAmount = extrasAmount;
    }

    /**
     * Requires mContext to be a ToAccountActivity, because a successful response is handed to its
     * setupOwnAccountSpinnerRestful.
     */
    public void loadOwnAccountData(){

        try {

            // The request only starts here. The handler's methods run after the response arrives,
            // so the catch blocks below cover only errors raised while issuing the call.
            Messaging.getInstance().getOwnAccountList(mContext, username, remoteIPAddress, credential, deviceId, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try
                    {
                        // Re-parsing the string gives a separate JSONObject for the getters below.
                        JSONObject newObject = new JSONObject(response.toString());

                        // This must run before any rc check. A missing header throws
                        // JSONException, which hides the overlay and shows the generic alert.
                        getRequestStatus(newObject);

                        if (rc.equalsIgnoreCase("00")) {

                            // bodyResponse must hold serviceInfoBean, toAccountMap and
                            // fromAccountMap. A missing key makes getJSONObject throw
                            // JSONException, which leads to the generic alert.
                            String primaryServiceCode =newObject.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                            JSONObject toAccountAliasList= newObject.getJSONObject("bodyResponse").getJSONObject("toAccountMap");
                            JSONObject fromAccountList= newObject.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                            ArrayList<SpinnerItem> toAccountSpinnerList = new ArrayList<SpinnerItem>();
                            ArrayList<RecyclerGroupListItem> fromAccountRyclList = new ArrayList<RecyclerGroupListItem>();
                            Iterator<String>toAccountListKeys = toAccountAliasList.keys();
                            Iterator<String>fromAccountListKeys = fromAccountList.keys();
                            // The placeholder goes in first so it sits at index 0, and every real
                            // destination account follows from index 1 onward. With an empty
                            // toAccountMap the list holds only this entry.
                            toAccountSpinnerList.add(new SpinnerItem("0","Please Select"));
                            while(toAccountListKeys.hasNext()){
                                String key = toAccountListKeys.next();
                                // Each map entry becomes a SpinnerItem built from its value, then
                                // its key. This is the same argument order as the placeholder's
                                // ("0", "Please Select").
                                toAccountSpinnerList.add(new SpinnerItem(toAccountAliasList.getString(key),key));
                            }
                            while(fromAccountListKeys.hasNext()){
                                String key = fromAccountListKeys.next();
                                // Only the map values are kept for source accounts. The keys are
                                // dropped, and each item gets 0.00 as its second argument.
                                // FromAccount is added to a RecyclerGroupListItem list, so it is a
                                // subtype of it.
                                fromAccountRyclList.add(new FromAccount(fromAccountList.getString(key),0.00));
                            }

                            // OwnAccountConfirmData and OwnAccountResultData read back the service
                            // code stored here, so this request must succeed before either of them
                            // runs.
                            TransferDetail.getInstance().setPrimaryServiceCodes(primaryServiceCode);
                            TransferDetail.getInstance().setToAccountList(toAccountSpinnerList);
                            TransferDetail.getInstance().setRyclFromAccount(fromAccountRyclList);

                            ((ToAccountActivity) mContext).setupOwnAccountSpinnerRestful();
                            CustomDialog.getInstance().hideOverlay();

                        } else if (rc.equalsIgnoreCase("999")) {
                            // Only "999" shows the server's responseMessage. Any other code that
                            // is not "00" gets the fixed message.
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(mContext,"Error", rm);
                        } else {
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                        }
                    } catch (JSONException e) {
                        // Reached when the header or any body key is missing or of the wrong type,
                        // since getJSONObject and getString throw instead of returning null.
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                    }
                }

                // The three onFailure overloads cover error bodies that parse as a JSON object, as
                // a JSON array, or not as JSON at all. Each one hides the overlay, so no failure
                // leaves it on screen.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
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
     * Requires a FromAccount, a ToAccount and extrasAmount, and mContext must be a
     * DynamicForm1Activity. It reads the service code that loadOwnAccountData stored.
     */
    public void OwnAccountConfirmData(){
        serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo = fromAccount.getCardNo(); //from account is cardNo
        toAccountNo = toAccount.getAccountNo(); //to account is AccountNo

        try {

            // Sends the source card number and destination account number captured just above.
            Messaging.getInstance().getOwnAccountTransferConfirm(mContext,username, serviceCode, extrasAmount,fromAccountNo, toAccountNo, remoteIPAddress, credential, deviceId, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try
                    {
                        JSONObject newObject = new JSONObject(response.toString());

                        getRequestStatus(newObject);

                        // For this step and the result step, the server message is shown for "90"
                        // rather than "999" as in the list load.
                        if (rc.equalsIgnoreCase("00")) {

                            JSONObject headerResponse= newObject.getJSONObject("headerResponse");
                            JSONObject bodyResponse= newObject.getJSONObject("bodyResponse");
                            // All four body keys must be present. Otherwise getString throws and
                            // the generic alert is shown instead of advancing to the next step.
                            String amount = bodyResponse.getString("amount");
                            String fromAccountNo = bodyResponse.getString("fromAccountNo");
                            String toAccountNo = bodyResponse.getString("toAccountNo");
                            String fees = bodyResponse.getString("commissionFee");

                            // Overwrites both models with the server's account numbers. The result
                            // step reads getAccountNo() from both, so it sends what the server
                            // returned here instead of the card number sent above.
                            fromAccount.setAccountNo(fromAccountNo);
                            toAccount.setAccountNo(toAccountNo);

                            ((DynamicForm1Activity)mContext).showNextStep();
                            CustomDialog.getInstance().hideOverlay();

                        }  else if(rc.equalsIgnoreCase("90")){
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(mContext,"Error", rm);
                        }else {
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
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
     * Must follow a successful OwnAccountConfirmData on the same FromAccount and ToAccount
     * objects, which supplies the account numbers read below. mContext must be a
     * DynamicForm2Activity.
     */
    public void OwnAccountResultData(){
        serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo = fromAccount.getAccountNo();
        toAccountNo = toAccount.getAccountNo();

        try {

            // Only this final step sends the extra value from generateTOTP(), which is computed
            // when the request is built.
            Messaging.getInstance().getOwnAccountTransferResult(mContext, username, serviceCode, extrasAmount,fromAccountNo, toAccountNo, remoteIPAddress, credential, deviceId, SingletonUPASS.getInstance().getUmCrypto().generateTOTP(), new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try
                    {
                        JSONObject newObject = new JSONObject(response.toString());

                        getRequestStatus(newObject);

                        if (rc.equalsIgnoreCase("00")) {

                            JSONObject headerResponse= newObject.getJSONObject("headerResponse");
                            JSONObject bodyResponse= newObject.getJSONObject("bodyResponse");
                            String amount = bodyResponse.getString("amount");
                            String fromAccountNo = bodyResponse.getString("fromAccountNo");
                            String toAccountNo = bodyResponse.getString("toAccountNo");
                            // This response names the fee key "fees", whereas the confirm response
                            // uses "commissionFee". It must also carry transactionStatus.
                            String fees = bodyResponse.getString("fees");
                            String trnxSts = bodyResponse.getString("transactionStatus");

                            fromAccount.setAccountNo(fromAccountNo);
                            toAccount.setAccountNo(toAccountNo);
                            // The status string is stored in TransferDetail before the activity's
                            // putExtra is called.
                            TransferDetail.getInstance().setTrnxStatus(trnxSts);

                            // Here the overlay is hidden before control passes to the activity,
                            // whereas the other two steps call the activity first.
                            CustomDialog.getInstance().hideOverlay();
                            ((DynamicForm2Activity)mContext).putExtra();

                        }  else if(rc.equalsIgnoreCase("90")){
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(mContext,"Error", rm);
                        }else {
                            CustomDialog.getInstance().hideOverlay();
                            CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    CustomDialog.restfulLoadAlert(mContext,"Error", "Failed to load data..");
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
     * Copies headerResponse.responseCode and responseMessage into the shared rc and rm fields.
     * getString throws JSONException when a key is absent, leaving rc unchanged, and converts
     * non-string values to their string form.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {
        JSONObject resultObject = response.getJSONObject("headerResponse");
        rc = resultObject.getString("responseCode");
        rm = resultObject.getString("responseMessage");
    }

}
