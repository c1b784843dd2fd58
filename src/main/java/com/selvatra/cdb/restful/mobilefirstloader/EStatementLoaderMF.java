/*
 * Fetches e-statement data for one account through MobileFirst adapter calls and hands the results
 * to the screen that created the loader. Each public method follows the same chain: obtain an
 * access token, build a request body from Request using the stored context and account number,
 * POST it to an adapter path, and parse the header through getRequestStatus into the shared
 * responseCode and responseMessage fields. On code "00" the parsed body is stored in the
 * TransferDetail singleton, and then the activity is called back on the UI thread. Any other code
 * goes to RestUtils, and every response path hides the shared CustomDialog overlay. The three
 * requests are independent, but each callback expects a specific activity type.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.content.Context;

import com.selvatra.cdb.activity.quickbalance.EStatementQBActivity;
import com.selvatra.cdb.activity.quickbalance.TransactionHistoryActivity;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.CustomDialog;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EStatementLoaderMF {

    /**
     * Held per instance, so callbacks of a request in flight keep the context given to the loader
     * that started it.
     */
    private Context mContext;
    private CustomDialog customDialog = new CustomDialog();
    private static final String TAG= "check value";

    private WLClient client;
    private String accountNo;
    private Activity activity;

    /**
     * Written by getRequestStatus on each response and read right after in the same callback; all
     * three request methods share them, so they always hold the last response parsed.
     */
    private String responseCode, responseMessage;

    public EStatementLoaderMF(Context context, String accountNo){
        mContext = context;
        // The context must be an Activity: the cast happens here, so a different type throws
        // ClassCastException at construction rather than later in a callback.
        this.activity = (Activity) mContext;
        this.accountNo = accountNo;
    }

    /**
     * Loads the statement frequency choices, then calls nextActivity on
     * TransactionHistoryActivity; the context given to the constructor must be that activity, or
     * the cast in the final UI callback fails.
     */
    public void initEStatementMF() {
        RestClientAdapter.getInstance(activity);

        // Nothing is sent until a token is granted; a token failure skips the request and shows
        // the generic connection error through msg(null).
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });


                // The body is built from the context and account number passed to the constructor.
                JSONObject requestData = Request.getInstance().initEStatement(mContext, accountNo);

                URI uri;
                try {
                    uri = new URI("/adapters/bsn/EStatementServices/initEStatement");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    uri = null;
                }

                WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);

                // Callbacks arrive asynchronously, so any UI work below is posted with
                // runOnUiThread.
                request.send(requestData, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String str = wlResponse.getResponseJSON().toString();
                            JSONObject responseObject = new JSONObject(str);
                            // Throws JSONException if headerResponse or either of its fields is
                            // missing; control then lands in the catch below, which shows the
                            // generic error.
                            getRequestStatus(responseObject);

                            // Only "00" counts as success, compared ignoring case.
                            if (responseCode.equalsIgnoreCase("00")) {

                                JSONObject jsonObjectBody = responseObject.getJSONObject("bodyResponse");
                                JSONObject jsonObjectFreq = responseObject.getJSONObject("bodyResponse").getJSONObject("frequencyMap");

                                ArrayList<SpinnerItem> spinnerFrequency = new ArrayList<>();
                                // The first entry is a placeholder keyed "0", so the list is never
                                // empty, even when frequencyMap has no keys.
                                spinnerFrequency.add(new SpinnerItem("0", "Please Select"));

                                // Each key becomes an item's first value and its text becomes the
                                // second. For a map {"M":"Monthly"} the list ends as ("0","Please
                                // Select"), ("M","Monthly"), in the order keys() yields them.
                                Iterator keys = jsonObjectFreq.keys();
                                while (keys.hasNext()) {
                                    // loop to get the dynamic key
                                    String currentDynamicKey = (String) keys.next();

                                    // get the value of the dynamic key
                                    String currentDynamicValue = jsonObjectFreq.optString(currentDynamicKey);

                                    spinnerFrequency.add(new SpinnerItem(currentDynamicKey, currentDynamicValue));

                                }

                                // The list reaches later code only through this singleton;
                                // nextActivity receives no arguments.
                                TransferDetail.getInstance().setStatementFrequency(spinnerFrequency);

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ((TransactionHistoryActivity) mContext).nextActivity();
                                    }
                                });
                            } else {
                                // Non-success codes are handed off together with both header
                                // values; the overlay is still hidden after this branch.
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);

                            }


                            // Reached on both success and error codes, so the overlay is hidden
                            // once per parsed response.
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // Any parse failure, including a missing bodyResponse or frequencyMap,
                            // ends here with the generic connection error.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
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

    /**
     * Loads the list of statement files and asks EStatementQBActivity to rebuild its spinner; the
     * constructor's context must be that activity.
     */
    public void detailEStatement() {
        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });


                JSONObject requestData = Request.getInstance().detailEstatement(mContext, accountNo);

                URI uri;
                try {
                    uri = new URI("/adapters/bsn/EStatementServices/detailEStatement");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    uri = null;
                }

                WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);

                request.send(requestData, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String str = wlResponse.getResponseJSON().toString();
                            JSONObject responseObject = new JSONObject(str);
                            getRequestStatus(responseObject);

                            if (responseCode.equalsIgnoreCase("00")) {

                                JSONObject jsonObjectBody = responseObject.getJSONObject("bodyResponse");
                                // getJSONArray throws if statementList is absent, which sends
                                // control to the catch. An empty array yields an empty list that
                                // is still stored and passed on to the spinner setup.
                                JSONArray jsonArray = responseObject.getJSONObject("bodyResponse").getJSONArray("statementList");

                                ArrayList<SpinnerItem> spinnerStatement = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectState = jsonArray.getJSONObject(i);

                                    // getString throws on a missing fileName or filePath, and that
                                    // aborts the whole list rather than skipping just that entry.
                                    String fileName = jsonObjectState.getString("fileName");
                                    String filePath = jsonObjectState.getString("filePath");

                                    // Only PDF files are kept, matched without regard to case:
                                    // "Jan.PDF" is kept and "Jan.zip" is dropped. The path becomes
                                    // the item's first value and the name its text.
                                    if (fileName.toLowerCase().endsWith(".pdf")){
                                        spinnerStatement.add(new SpinnerItem(filePath, fileName));
                                    }
                                }

                                TransferDetail.getInstance().setStatementList(spinnerStatement);

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The cast and the spinner setup run later on the UI
                                        // thread, outside the surrounding try, so a ParseException
                                        // is only printed here.
                                        EStatementQBActivity activity = ((EStatementQBActivity) mContext);
                                        try {
                                            activity.setupStatementListSpinner();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);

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

    /**
     * Downloads one statement as Base64 text, stores it in TransferDetail and asks
     * EStatementQBActivity to save it; the constructor's context must be that activity.
     */
    public void getEStatementMF() {
        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });


                JSONObject requestData = Request.getInstance().getEStatement(mContext, accountNo);

                URI uri;
                try {
                    uri = new URI("/adapters/bsn/EStatementServices/getEStatementFrequency");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    uri = null;
                }

                WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);

                request.send(requestData, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String str = wlResponse.getResponseJSON().toString();
                            JSONObject responseObject = new JSONObject(str);
                            getRequestStatus(responseObject);

                            if (responseCode.equalsIgnoreCase("00")) {

                                // optString yields an empty string rather than throwing when
                                // fileBase64 is absent; a missing bodyResponse still throws into
                                // the catch.
                                String base64Input = responseObject.getJSONObject("bodyResponse").optString("fileBase64");
                                TransferDetail.getInstance().seteStatementBase64(base64Input);

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        ((EStatementQBActivity) mContext).saveFile();
                                    }
                                });
                            } else {
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);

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

    /**
     * Reads both header fields into the instance fields. Callers must invoke it before reading
     * responseCode, which stays null until the first response.
     */
    private void getRequestStatus(JSONObject responseObject) throws JSONException {
        responseCode = responseObject.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = responseObject.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Posts an alert on the UI thread. A null message shows the fixed connection-error text; any
     * other text appears under the title "Error". Every call in this class passes null.
     */
    private void msg(final String responseMessage) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (responseMessage != null) {
                    customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
                } else {
                    customDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }

    /**
     * Deletes the current user from the session database, running on the UI thread.
     */
    private void kickOutUser(){
        activity.runOnUiThread(new Runnable() {
            public void run() {

                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }
}
