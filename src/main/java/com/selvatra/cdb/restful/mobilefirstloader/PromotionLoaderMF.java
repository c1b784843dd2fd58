/*
 * Fetches a promotion list from a MobileFirst adapter and hands the returned JSON array to the
 * hosting PromotionActivity. loadBranchStateListingMF first obtains an access token and only sends
 * the request from inside the token success callback. The response header is parsed by
 * getRequestStatus into two fields, which the same callback reads right away to choose between
 * showing the list and delegating to RestUtils. Token, transport and parse failures all end in
 * msg(null), which shows a generic connection alert on the UI thread, and the shared overlay is
 * hidden on every path.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.selvatra.cdb.activity.promotions.PromotionActivity;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionLoaderMF {
    /**
     * Set by getRequestStatus from the response's headerResponse and read straight after in the
     * same success callback.
     */
    private String responseCode, responseMessage;
    /**
     * Static, so one list is shared by every instance; each parsed response replaces it with a new
     * empty list.
     */
    public static ArrayList stateNameListing;
    /**
     * Instance used only by msg for alerts, while the loading overlay is hidden through the
     * CustomDialog.getInstance() singleton.
     */
    private CustomDialog customDialog = new CustomDialog();
    private Context mContext;
    private Activity activity;
    private WLClient client;
    private Dialog dialog;
    private String stateID;

    public static final String TAG_PROMO_FLAG_HOT = "H";
    public static final String TAG_PROMO_FLAG_NEW = "N";
    public static final String TAG_PROMO_FLAG_DEFAULT = "E";
    public static final String TAG_PROMO_FLAG_EMPTY = "";

    /**
     * The cast needs an Activity context and throws ClassCastException for any other Context; with
     * this constructor dialog stays null, so nothing is dismissed after loading.
     */
    public PromotionLoaderMF(Context context) {
        mContext = context;
        activity = (Activity) context;
    }

    /**
     * The given dialog is dismissed only when the response code is "00".
     */
    public PromotionLoaderMF(Context context, Dialog mDialog) {
        mContext = context;
        activity = (Activity) context;
        dialog = mDialog;
    }

    /**
     * Stores the state id alongside the dialog.
     */
    public PromotionLoaderMF(Context context, String stateId, Dialog mDialog) {
        mContext = context;
        activity = (Activity) context;
        stateID = stateId;
        dialog = mDialog;
    }

    /**
     * The POST is built inside the token success callback, so nothing is sent until authorization
     * has completed; a token failure skips the request and goes straight to the generic alert.
     */
    public void loadBranchStateListingMF(){
        // Called before the token request; its return value is not kept.
        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance()
                .obtainAccessToken
                        (null, new WLAccessTokenListener() {

                            @Override
                            public void onSuccess(AccessToken paramAccessToken) {
                                System.out.println("Received access token");
                                activity.runOnUiThread(
                                        new Runnable() {
                                            public void run() {

                                            }
                                        });


                                // The request body comes from Request.getPromotions with an empty
                                // string as its second argument.
                                final JSONObject msgObj = Request.getInstance().getPromotions(mContext, "");
                                URI uri = null;

                                try {
                                    uri = new URI("/adapters/bsn/PromotionServices/promotionListing");
                                }catch(Exception e){
                                    CustomDialog.getInstance().hideOverlay();
                                    e.printStackTrace();
                                }

                                // The timeout is given in milliseconds, so 30000 allows 30
                                // seconds.
                                WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);
                                request.setTimeout(30000);

                                request.send(msgObj, new WLResponseListener() {
                                    @Override
                                    public void onSuccess(WLResponse response) {
                                        try {
                                            String r = response.getResponseJSON().toString();
                                            final JSONObject responseObj = new JSONObject(r);

                                            // Throws JSONException if headerResponse or either of
                                            // its keys is missing, which lands in the outer catch
                                            // and shows the generic connection alert.
                                            getRequestStatus(responseObj);

                                            stateNameListing = new ArrayList();
                                            // The comparison ignores case, so only "00" leads to
                                            // the list; any other code, for example "99", goes to
                                            // RestUtils together with the server's message.
                                            if (responseCode.equalsIgnoreCase("00")) {
                                                try {
                                                    // A missing bodyResponse or promotionList throws
                                                    // here and is caught below, so the list is not shown
                                                    // but the dialog is still dismissed.
                                                    final JSONArray promoListingObj = responseObj.getJSONObject("bodyResponse").getJSONArray("promotionList");

                                                    // The cast to PromotionActivity runs on the UI
                                                    // thread, outside this try block, so the activity
                                                    // passed in must be a PromotionActivity for the list
                                                    // to be set.
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                public void run() {
                                                                    ((PromotionActivity) activity).setAdapterPromotion(promoListingObj);
                                                                }
                                                            });
                                                    CustomDialog.getInstance().hideOverlay();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    CustomDialog.getInstance().hideOverlay();
                                                }

                                                // Dismiss dialog (if applicable)
                                                if(dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            } else {
                                                // Any code other than "00" is handled by RestUtils,
                                                // and the dialog is left open on this path.
                                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                            }

                                            // Reached on both branches, so the overlay is hidden
                                            // whether or not the code was "00".
                                            CustomDialog.getInstance().hideOverlay();

                                        } catch (Exception e) {
                                            CustomDialog.getInstance().hideOverlay();
                                            e.printStackTrace();
                                            // Passing null selects the "Connection Error" alert in
                                            // msg.
                                            msg(null);
                                            CustomDialog.getInstance().hideOverlay();
                                        }
                                    }

                                    @Override
                                    public void onFailure(WLFailResponse wlFailResponse) {
                                        // Transport-level failure of the POST, reported with the
                                        // same generic alert as a parse error.
                                        msg(null);
                                        CustomDialog.getInstance().hideOverlay();
                                    }
                                });

                            }

                            @Override
                            public void onFailure(WLFailResponse wlFailResponse) {
                                // The token could not be obtained, so no promotion request was
                                // sent.
                                msg(null);
                                CustomDialog.getInstance().hideOverlay();
                            }
                        });
    }


    /**
     * Reads both values from the headerResponse object and throws JSONException if either is
     * absent.
     */
    private void getRequestStatus(JSONObject responseObj) throws JSONException {
        responseCode = responseObj.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = responseObj.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * A non-null message is shown under an "Error" title; null shows a fixed "Connection Error"
     * text, and every call in this class passes null.
     */
    private void msg(final String responseMessage) {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(responseMessage != null) {
                    customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
                } else {
                    customDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }


    /**
     * Deletes the current user from the local database through SessionManager, posted to the UI
     * thread.
     */
    private void kickOutUser(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);

            }
        });
    }

}
