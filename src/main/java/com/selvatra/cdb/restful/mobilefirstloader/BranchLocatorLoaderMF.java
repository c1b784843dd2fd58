/*
 * Fetches branch locator data through MobileFirst adapters: the list of states, and the bank
 * branches of one state. Each load first obtains an access token. It then POSTs a JSON body built
 * by Request to an adapter path and reads the response header into the responseCode and
 * responseMessage fields through getRequestStatus. On code "00" the body is handed to
 * MapsFragment's static state and the optional dialog is dismissed. Other codes go to RestUtils,
 * and transport or parsing failures show a generic alert through msg(null).
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.selvatra.cdb.activity.branchlocator.MapsFragment;
import com.selvatra.cdb.model.BranchListing;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.CustomDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BranchLocatorLoaderMF {
    private CustomDialog customDialog = new CustomDialog();
    /**
     * Static, so it is shared by every loader; each state-listing response replaces it with a new
     * list of the state names taken from the parsed state map's values.
     */
    public static ArrayList stateNameListing;
    /**
     * Held per instance, so callbacks of a request in flight keep the context and dialog given to
     * the loader that started it.
     */
    private Context mContext;
    /**
     * Dismissed only after a successful load; it is null when the one-argument constructor is
     * used, hence the null checks before dismiss.
     */
    private Dialog dialog;
    private Activity activity;
    private WLClient client;
    /**
     * Set only by the three-argument constructor and sent in the branch-listing request body; it
     * stays null with the other constructor.
     */
    private String stateID;
    /**
     * Written by getRequestStatus and read straight after it within the same response callback, so
     * they always reflect the latest parsed header.
     */
    private String responseCode;
    private String responseMessage;


    /**
     * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
     * here; activity is needed to post UI work from the callbacks.
     */
    public BranchLocatorLoaderMF(Context context) {
        mContext = context;
        activity = (Activity) context;
    }

    /**
     * Use this form for loadBranchBankListingMF, which needs the state id, and to have a dialog
     * closed once data arrives.
     */
    public BranchLocatorLoaderMF(Context context, String id, Dialog dialog) {
        mContext = context;
        activity = (Activity) context;
        stateID = id;
        this.dialog = dialog;
    }

    /**
     * Shows the overlay, then loads states asynchronously: the token callback sends the request,
     * and the response callback fills MapsFragment.stateListingMap and stateNameListing before
     * refreshing the spinner on the UI thread.
     */
    public void loadBranchStateListingMF(){
        try{
            CustomDialog.getInstance().showOverlay(activity);
            RestClientAdapter.getInstance(activity);
            WLAuthorizationManager.getInstance().obtainAccessToken(null,new WLAccessTokenListener() {
                public void onSuccess(AccessToken accessToken) {
                    System.out.println("Received an access token.");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    JSONObject jo = Request.getInstance().getBranchStateListing(mContext);
                    URI adapterPath = null;

                    try {
                        adapterPath = new URI("/adapters/bsn/IBBranchLocatorServices/stateListing");
                    } catch (Exception xx) {
                        CustomDialog.getInstance().hideOverlay();
                        xx.printStackTrace();
                    }

                    WLResourceRequest request = new
                            WLResourceRequest(adapterPath, WLResourceRequest.POST);

                    // 30000 ms gives the state-listing call a 30-second limit.
                    request.setTimeout(30000);
                    request.send(jo, new WLResponseListener() {
                        @Override
                        public void onSuccess(WLResponse response) {

                            try {
                                String resp = response.getResponseJSON().toString();
                                JSONObject jSONResponseRoot = new JSONObject(resp);
                                getRequestStatus(jSONResponseRoot);
                                // Created before the code check, so a response whose code is not
                                // "00" still leaves stateNameListing as an empty list.
                                stateNameListing = new ArrayList();
                                if (responseCode.equalsIgnoreCase("00")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    try {
                                        JSONObject jSONResponse = jSONResponseRoot.getJSONObject("bodyResponse").getJSONObject("stateListing");
                                        // Gson turns the stateListing JSON object into a raw
                                        // HashMap, one entry per JSON key, with no typed model.
                                        MapsFragment.stateListingMap = new Gson().fromJson(jSONResponse.toString(), HashMap.class);
                                        BranchListing branchListing = new BranchListing(MapsFragment.stateListingMap);
                                        stateNameListing.addAll(branchListing.getStateListingMap().values());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CustomDialog.getInstance().hideOverlay();
                                        // The rethrow reaches the outer catch of this callback,
                                        // which shows the connection error alert and hides the
                                        // overlay.
                                        throw e;
                                    }

                                    // Posted after the list is filled, so the spinner reads the
                                    // new states. It is skipped if parsing above failed, and the
                                    // generic connection error is shown instead.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "Successfully Connect", Toast.LENGTH_SHORT).show();
                                            MapsFragment.setSpinner(activity);
                                            CustomDialog.getInstance().hideOverlay();
                                        }
                                    });
                                    if(dialog != null){
                                        dialog.dismiss();
                                    }
                                }else{
                                    RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                                }
                                // Runs after both the "00" and the error-code branches, so the
                                // overlay is hidden whichever way the code check went.
                                CustomDialog.getInstance().hideOverlay();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception, including a missing headerResponse or
                                // bodyResponse, ends here with the generic "Connection Error"
                                // alert.
                                msg(null);
                                CustomDialog.getInstance().hideOverlay();
                            }
                        }

                        @Override
                        public void onFailure(WLFailResponse failResponse) {
                            msg(null);
                            CustomDialog.getInstance().hideOverlay();
                        }
                    });
                }
                // Reached when no token could be obtained, so no adapter request is sent.
                public void onFailure(WLFailResponse wlFailResponse) {
                    msg(null);
                    CustomDialog.getInstance().hideOverlay();
                }

            });
        }catch(Exception e){
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Loads the branches of stateID. Unlike the state load it shows no overlay itself and sets no
     * request timeout; it sets a 30-second login timeout on the authorization manager instead. It
     * still hides the overlay on each outcome.
     */
    public void loadBranchBankListingMF(){

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().setLoginTimeout(30000);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            public void onSuccess(AccessToken accessToken) {
                System.out.println("Received an access token.");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                BranchListing branchListing = new BranchListing();
                JSONObject jo = Request.getInstance().getBranchBankListing(mContext, stateID);

                URI adapterPath = null;

                try {
                    // The path is a constant, so the catch only guards URISyntaxException; if it
                    // were taken, adapterPath would stay null.
                    adapterPath = new URI("/adapters/bsn/IBBranchLocatorServices/branchListing");
                } catch (Exception xx) {
                    CustomDialog.getInstance().hideOverlay();
                    xx.printStackTrace();
                }
                WLResourceRequest request = new
                        WLResourceRequest(adapterPath, WLResourceRequest.POST);

                request.send(jo, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse response) {

                        try {
                            String resp = response.getResponseJSON().toString();
                            JSONObject jSONResponseRoot = new JSONObject(resp);

                            getRequestStatus(jSONResponseRoot);

                            // "00" is the only success code; the header's message is passed on for
                            // every other code.
                            if (responseCode.equalsIgnoreCase("00")) {
                                CustomDialog.getInstance().hideOverlay();

                                BranchListing branchListing = new BranchListing();
                                // The bankBranch array is held in a BranchListing and passed as is
                                // to MapsFragment, which builds the map markers from it.
                                branchListing.setBankBranchJSONArray(jSONResponseRoot.getJSONObject("bodyResponse").getJSONArray("bankBranch"));

                                MapsFragment.generateJsonMapMarker2(activity, branchListing.getBankBranchJSONArray());
                                if(dialog != null){
                                    dialog.dismiss();
                                }
                            }else{
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                            }
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            // A parsing failure, such as a missing bankBranch array, shows the
                            // same generic alert as a transport failure.
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse failResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }
            public void onFailure(WLFailResponse wlFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Throws JSONException if headerResponse, responseCode or responseMessage is absent, which
     * sends the caller into its catch and the connection error alert.
     */
    private void getRequestStatus(JSONObject jSONResponseRoot) throws JSONException{
        responseCode = jSONResponseRoot.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = jSONResponseRoot.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Posts to the UI thread so it can be called from the network callbacks. A non-null text is
     * shown under "Error"; null gives the fixed "Connection Error" message.
     */
    private void msg(final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (msg != null) {
                    customDialog.restfulLoadAlert(mContext, "Error", msg);
                } else {
                    customDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }

    /**
     * Removes the current user from the session database through SessionManager, run on the UI
     * thread like the other UI-bound work here.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }
}
