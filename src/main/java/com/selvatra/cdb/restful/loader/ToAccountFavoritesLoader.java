/*
 * Loads the user's saved transfer destinations and hands them to ToAccountActivity. The
 * constructor reads the session values once, and LoadFavorites sends them through Messaging. Its
 * JsonHttpResponseHandler turns three favourite arrays into ToAccount lists that replace those in
 * the TransferDetail singleton. Each handled outcome ends with prepareRestfulListData on the
 * context, so the activity builds its list from fresh data on success and otherwise from what
 * TransferDetail already held.
 */
package com.selvatra.cdb.restful.loader;

import android.content.Context;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToAccountFavoritesLoader {
    public static final String TAG = "ToAccountActivity";
    /**
     * Alerts use this instance, while the overlay is hidden through the shared
     * CustomDialog.getInstance().
     */
    private CustomDialog customDialog = new CustomDialog();
    /**
     * The context must be a ToAccountActivity, because each outcome of LoadFavorites casts it to
     * call prepareRestfulListData.
     */
    Context mContext;
    private String credential;
    private String deviceId;
    private String remoteIPAddress;
    private String username;

    /**
     * This is the code and message of the latest response, filled by getRequestStatus before the
     * handler branches.
     */
    private String rc, rm;


    /**
     * If reading the session fails, the error is only logged and the later session fields stay
     * null; the context is assigned either way.
     */
    public ToAccountFavoritesLoader(Context mContext) {

        try {
            credential = SessionManager.getInstance(mContext).getSessOTP();
            deviceId = SessionManager.getInstance(mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(mContext).getCurrentUsername();
        } catch (Exception e1) {
            CustomDialog.getInstance().hideOverlay();
            e1.printStackTrace();

        }

        this.mContext = mContext;
    }

    /**
     * This requests all three favourite lists in a single call, using the session values read by
     * the constructor.
     */
    public void LoadFavorites() {
        try {
            Messaging.getInstance().getToAccountFavorites(mContext, username, remoteIPAddress,
                    deviceId, credential, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject realObject = new JSONObject(response.toString());
                                getRequestStatus(realObject);

                                // On 00, bodyResponse must hold all three arrays. getJSONArray
                                // throws on a missing key, which jumps to the catch and leaves
                                // every TransferDetail list unchanged.
                                if (rc.equalsIgnoreCase("00")) {
                                    JSONObject bodyObj = realObject.getJSONObject("bodyResponse");
                                    JSONArray thirdPartyFavLists = bodyObj.getJSONArray("thirdPartyFavLists");
                                    JSONArray interbankFavList = bodyObj.getJSONArray("interbankFavList");
                                    JSONArray billFavList = bodyObj.getJSONArray("billFavList");

                                    // Third-party entries keep only accountNumber and
                                    // accountNickname, padded with five empty strings.
                                    // accountHolderName must still be present, because getString
                                    // throws when a key is missing.
                                    List<ToAccount> thirdPartyFavLists1 = new ArrayList<>();
                                    if (thirdPartyFavLists != null) {
                                        for (int i = 0; i < thirdPartyFavLists.length(); i++) {
                                            JSONObject objects = thirdPartyFavLists.getJSONObject(i);
                                            String accountNickname = objects.getString("accountNickname");
                                            String accountNumber = objects.getString("accountNumber");
                                            String accountHolderName = objects.getString("accountHolderName");
                                            thirdPartyFavLists1.add(new ToAccount(accountNumber, accountNickname, "", "", "", "", ""));
                                        }
                                    }


                                    // Interbank entries use the eleven-argument ToAccount, with
                                    // accountNumber, accountHolderName, bankCode and bankName in
                                    // slots 1, 2, 5 and 6.
                                    List<ToAccount> interbankFavList1 = new ArrayList<>();
                                    if (interbankFavList != null) {
                                        for (int i = 0; i < interbankFavList.length(); i++) {
                                            JSONObject objects = interbankFavList.getJSONObject(i);
                                            String bankCode = objects.getString("bankCode");
                                            String bankName = objects.getString("bankName");
                                            String accountNumber = objects.getString("accountNumber");
                                            String accountHolderName = objects.getString("accountHolderName");
                                            interbankFavList1.add(new ToAccount(accountNumber, accountHolderName, "", "", bankCode, bankName, "", "", "", "", ""));

                                        }
                                    }


                                    // Bill entries put payeeId in slot 7 of the same constructor,
                                    // after accountNumber and accountHolderName.
                                    List<ToAccount> billFavList1 = new ArrayList<>();
                                    if (billFavList != null) {
                                        for (int i = 0; i < billFavList.length(); i++) {
                                            JSONObject objects = billFavList.getJSONObject(i);
                                            String payeeId = objects.getString("payeeId");
                                            String accountNumber = objects.getString("accountNumber");
                                            String accountHolderName = objects.getString("accountHolderName");
                                            billFavList1.add(new ToAccount(accountNumber, accountHolderName, "", "", "", "", payeeId, "", "", "", ""));

                                        }
                                    }

                                    // The lists are stored only after every entry has parsed, so
                                    // one bad entry discards all three. For example, two good
                                    // third-party entries plus a bill entry without payeeId leave
                                    // every stored list as it was.
                                    TransferDetail.getInstance().setThirdPartyFavLists(thirdPartyFavLists1);
                                    TransferDetail.getInstance().setInterbankFavList(interbankFavList1);
                                    TransferDetail.getInstance().setBillFavList(billFavList1);
                                    ((ToAccountActivity) mContext).prepareRestfulListData();
                                    CustomDialog.getInstance().hideOverlay();


                                } else {
                                    // Any code other than 00 shows a notice and still lets the
                                    // activity build its list from the data already stored.
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Notice", "No favorite account data..");
                                    ((ToAccountActivity) mContext).prepareRestfulListData();

                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                ((ToAccountActivity) mContext).prepareRestfulListData();
                            }

                        }

                        // Each failure overload shows an alert and still calls
                        // prepareRestfulListData, so the screen is built even when the request
                        // fails.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            ((ToAccountActivity) mContext).prepareRestfulListData();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            ((ToAccountActivity) mContext).prepareRestfulListData();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            ((ToAccountActivity) mContext).prepareRestfulListData();
                        }
                    });
        } catch (Exception e) {
            // Errors raised while issuing the request get the same fallback, but without an alert.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
            ((ToAccountActivity) mContext).prepareRestfulListData();
        }
    }


    /**
     * This copies responseCode and then responseMessage from headerResponse; a missing key throws
     * JSONException into the handler's catch.
     */
    private void getRequestStatus(JSONObject jsonObject) throws JSONException {
        rc = jsonObject.getJSONObject("headerResponse").getString("responseCode");
        rm = jsonObject.getJSONObject("headerResponse").getString("responseMessage");
    }
}
