/*
 * Runs a three-step third-party transfer against the Messaging service:
 * loadThirdPartyFromAccountData fetches the source accounts and a service code,
 * ThirdPartyAccountConfirmData sends the transfer for confirmation, and
 * ThirdPartyAccountResultData submits it with a generated TOTP. Each step builds its request from
 * session values read in the constructor. Its JsonHttpResponseHandler reads headerResponse through
 * getRequestStatus into rc and rm, then branches on the code. The steps share state through the
 * TransferDetail singleton: the first step stores the service code that the later two read, so it
 * must run first.
 */
package com.selvatra.cdb.restful.loader;

import android.content.Context;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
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

public class ThirdPartyAccountLoader {

    /**
     * This separate instance is used only for restfulLoadAlert; every hideOverlay call goes
     * through the shared CustomDialog.getInstance() instead.
     */
    private CustomDialog customDialog = new CustomDialog();
    private Context mContext;
    /**
     * The session values are read once in each constructor and sent with every request; if reading
     * one of them throws, it and the ones read after it stay null.
     */
    private String credential;
    private String deviceId;
    private String remoteIPAddress;
    private String username;
    /**
     * Only the two shorter constructors set this; loadThirdPartyFromAccountData compares it to
     * "registered" with equals.
     */
    private String transferType;
    private String serviceCode;
    /**
     * The confirm and result steps read these accounts, and on success they overwrite the account
     * numbers with display strings from the server.
     */
    private ToAccount toAccount;
    private FromAccount fromAccount;
    /**
     * The amount and email go into the confirm request unchanged; the result request sends only
     * the amount.
     */
    private String extrasAmount, extrasEmail;
    /**
     * These are working copies of the account numbers, taken at the start of the confirm and
     * result calls.
     */
    private String fromAccountNo, toAccountNo;

    /**
     * This is the response code and message of the latest response, written by getRequestStatus;
     * each handler reads them right after parsing.
     */
    private String rc, rm;

    /**
     * This constructor serves the confirm and result steps: it supplies both accounts, the amount
     * and the email but leaves transferType null.
     */
    public ThirdPartyAccountLoader(Context mContext, ToAccount toAccount, FromAccount fromAccount, String extrasAmount, String extrasEmail) {

        // A failure here only hides any overlay and is logged; construction carries on and assigns
        // the context and the arguments below.
        try {
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e1) {
            CustomDialog.getInstance().hideOverlay();
            e1.printStackTrace();

        }

        this.mContext = mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.extrasAmount = extrasAmount;
        this.extrasEmail = extrasEmail;
    }

    /**
     * With transferType "registered", the success path of loadThirdPartyFromAccountData passes
     * this toAccount to ToAccountActivity.sendResult.
     */
    public ThirdPartyAccountLoader(Context mContext, ToAccount toAccount, String transferType) {
        try {
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e1) {
            CustomDialog.getInstance().hideOverlay();
            e1.printStackTrace();

        }
        this.mContext = mContext;
        this.transferType = transferType;
        this.toAccount = toAccount;

    }


    /**
     * This constructor leaves toAccount null, so with "registered" sendResult would be given null.
     */
    public ThirdPartyAccountLoader(Context mContext, String transferType) {
        try {
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e1) {
            CustomDialog.getInstance().hideOverlay();
            e1.printStackTrace();

        }
        this.mContext = mContext;
        this.transferType = transferType;

    }

    /**
     * This fetches the source accounts for transferType; transferType must be non-null, because
     * the success path calls equals on it.
     */
    public void loadThirdPartyFromAccountData() {
        try {
            Messaging.getInstance().getThirdPartyAccountList(mContext, username, remoteIPAddress,
                    credential, deviceId, transferType, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // The response text is parsed again into a separate JSONObject
                                // before any field is read.
                                JSONObject realObject = new JSONObject(response.toString());
                                // This sets rc and rm; a missing headerResponse, responseCode or
                                // responseMessage throws JSONException, which lands in the catch
                                // below and shows the generic alert.
                                getRequestStatus(realObject);

                                if (rc.equalsIgnoreCase("00")) {
                                    // A missing bodyResponse, serviceInfoBean or serviceCode
                                    // throws before anything is stored in TransferDetail.
                                    String serviceCode = realObject.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getString("serviceCode");
                                    JSONObject fromAccountMap = realObject.getJSONObject("bodyResponse").getJSONObject("fromAccountMap");
                                    TransferDetail.getInstance().setPrimaryServiceCodes(serviceCode);
                                    ArrayList<RecyclerGroupListItem> fromAccountlist = new ArrayList<>();
                                    String accountNo;
                                    FromAccount fromAccount;
                                    // Each key is used only to look up its string value, which
                                    // becomes the first argument of a FromAccount, with 0.00 as
                                    // the second. A map with keys A and B yields two items built
                                    // from the values at A and B; an empty map stores an empty
                                    // list.
                                    Iterator<String> itr = fromAccountMap.keys();

                                    while (itr.hasNext()) {
                                        accountNo = itr.next();
                                        fromAccount = new FromAccount(fromAccountMap.getString(accountNo), 0.00);
                                        fromAccountlist.add(fromAccount);

                                    }
                                    // This replaces the list held by TransferDetail with the one
                                    // just built.
                                    TransferDetail.getInstance().setRyclFromAccount(fromAccountlist);

                                    // In the "registered" flow the context must be a
                                    // ToAccountActivity, because it is cast to call sendResult
                                    // with the stored toAccount.
                                    if (transferType.equals("registered")) {
                                        ((ToAccountActivity) mContext).sendResult(toAccount);
                                    }

                                    CustomDialog.getInstance().hideOverlay();
                                } else if (rc.equalsIgnoreCase("90")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }
                            } catch (JSONException e) {

                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        // The three onFailure overloads cover the three body forms the library can
                        // deliver (JSON object, JSON array and raw string), and all react the same
                        // way.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responseString) {
                            super.onFailure(statusCode, headers, throwable, responseString);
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
     * This sends the chosen accounts, amount and email for confirmation. It needs the first
     * constructor, since it dereferences fromAccount and toAccount. It also reads the service code
     * stored by loadThirdPartyFromAccountData.
     */
    public void ThirdPartyAccountConfirmData() {
        serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        fromAccountNo = fromAccount.getAccountNo();
        toAccountNo = toAccount.getAccountNo();
        try {
            Messaging.getInstance().getThirdPartyAccountTransferConfirm(mContext, username, serviceCode, extrasAmount, fromAccountNo, toAccountNo, extrasEmail,
                    remoteIPAddress, credential, deviceId, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject realObject = new JSONObject(response.toString());

                                getRequestStatus(realObject);
                                // On 00, bodyResponse must hold fromAccountDisplay, toAccountNo
                                // and commissionFee; if one is missing, getString throws and the
                                // generic alert is shown.
                                if (rc.equalsIgnoreCase("00")) {
                                    JSONObject headerObj = realObject.getJSONObject("headerResponse");
                                    JSONObject bodyObj = realObject.getJSONObject("bodyResponse");
                                    String fromAccountDisplay = bodyObj.getString("fromAccountDisplay");
                                    String toAccountDisplay = bodyObj.getString("toAccountNo");
                                    String fees = bodyObj.getString("commissionFee");

                                    // The server's display strings overwrite the account numbers
                                    // in the shared FromAccount and ToAccount objects. Then the
                                    // context, which must be a DynamicForm1Activity, moves to its
                                    // next step.
                                    fromAccount.setAccountNo(fromAccountDisplay);
                                    toAccount.setAccountNo(toAccountDisplay);

                                    ((DynamicForm1Activity) mContext).showNextStep();

                                    CustomDialog.getInstance().hideOverlay();
                                } else if (rc.equalsIgnoreCase("23")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else if (rc.equalsIgnoreCase("24")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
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
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);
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
     * This submits the transfer, with a TOTP from SingletonUPASS generated once while the request
     * is built. It reads the same account fields as the confirm step, so if the same objects are
     * used after a successful confirm, the numbers sent are the display values that step wrote.
     */
    public void ThirdPartyAccountResultData() {
        serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();

        fromAccountNo = fromAccount.getAccountNo();
        toAccountNo = toAccount.getAccountNo();
        try {
            Messaging.getInstance().getThirdPartyAccountTransferResult(mContext, username, serviceCode, extrasAmount, fromAccountNo, toAccountNo,
                    remoteIPAddress, credential, deviceId, SingletonUPASS.getInstance().getUmCrypto().generateTOTP(), new JsonHttpResponseHandler() {


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject realObject = new JSONObject(response.toString());

                                getRequestStatus(realObject);
                                // Here only code 00 counts as success; every other code shows the
                                // fixed text, never the server's message.
                                if (rc.equalsIgnoreCase("00")) {
                                    JSONObject headerObj = realObject.getJSONObject("headerResponse");
                                    JSONObject bodyObj = realObject.getJSONObject("bodyResponse");

                                    // receiptMap, amountDisplay, fromAccountDisplay,
                                    // toAccountDisplay, fees and transactionStatus must all be
                                    // present, or a JSONException leads to the generic alert.
                                    JSONObject receiptMap = bodyObj.getJSONObject("receiptMap");
                                    String amountDisplay = bodyObj.getString("amountDisplay");
                                    String fromAccountDisplay = bodyObj.getString("fromAccountDisplay");
                                    String toAccountDisplay = bodyObj.getString("toAccountDisplay");
                                    String fees = bodyObj.getString("fees");

                                    String transactionStatus = bodyObj.getString("transactionStatus");


                                    fromAccount.setAccountNo(fromAccountDisplay);
                                    toAccount.setAccountNo(toAccountDisplay);
                                    // The transaction status is stored in TransferDetail; then the
                                    // context, which must be a DynamicForm2Activity, continues
                                    // through putExtra.
                                    TransferDetail.getInstance().setTrnxStatus(transactionStatus);

                                    ((DynamicForm2Activity) mContext).putExtra();

                                    CustomDialog.getInstance().hideOverlay();
                                } else {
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
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);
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
     * This copies responseCode and then responseMessage from headerResponse. A missing key throws
     * JSONException, possibly after rc has already been updated, so the caller's catch handles it.
     */
    private void getRequestStatus(JSONObject jsonObject) throws JSONException {
        rc = jsonObject.getJSONObject("headerResponse").getString("responseCode");
        rm = jsonObject.getJSONObject("headerResponse").getString("responseMessage");
    }
}
