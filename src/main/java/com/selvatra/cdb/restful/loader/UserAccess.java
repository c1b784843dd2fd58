/*
 * Wraps the account and device requests sent through Messaging: first-time login, regular login,
 * quick-balance setup and login, device pairing, and listing or revoking paired devices. Each
 * constructor fills a different subset of fields, and the matching load or revoke method passes
 * those fields to Messaging with an anonymous JSON response handler. Every success handler first
 * reads headerResponse through getRequestStatus into the shared rc and rm fields. It then branches
 * on rc: "00" runs the success work (session updates, navigation or list changes), and the other
 * codes show rm in an error alert. Almost every path hides the CustomDialog overlay, and each
 * failure callback shows a fixed load-failure message.
 */
package com.selvatra.cdb.restful.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.firsttimelogin.FTLSecurePassSetupActivity;
import com.selvatra.cdb.activity.settings.SettingsActivity;
import com.selvatra.cdb.adapter.DeviceManagerAdapter;
import com.selvatra.cdb.model.Device;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.utils.SessionManagerNoIB;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.worklight.wlclient.api.WLClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state for one request at a time: rc and rm are overwritten by whichever response handler
 * on this instance ran last, and the device list is changed in place by the listing and revoke
 * handlers.
 */
@SuppressWarnings("ALL")
public class UserAccess{

    /**
     * Most alerts in the handlers go through this instance, while the overlay is always hidden
     * through CustomDialog.getInstance().
     */
    private CustomDialog customDialog = new CustomDialog();
    /**
     * Set only by the first constructor; loadAccessLogin dismisses it after a "00" response,
     * checking for null first.
     */
    Dialog dialog;
    /**
     * Stored only by the first two constructors; hideProgressBar checks it for null, while several
     * handlers call setVisibility on it directly.
     */
    private ProgressBar progressBar;
    /**
     * Set only by the first constructor, by casting the context; msg posts its alert through it.
     */
    Activity activity;
    private WLClient client;
    private Context mContext;

    /**
     * Shared by reference with the caller and its adapter: loadDeviceListing appends to it and
     * revokeDevicePair removes from it, and both then notify deviceAdapter of the change.
     */
    private List<Device> deviceListDummy = new ArrayList<>();
    private DeviceManagerAdapter deviceAdapter;
    /**
     * Device ID sent by revokeDevicePair; posIndex is that device's position in deviceListDummy
     * and in the adapter.
     */
    String selectedDeviceId;
    Integer posIndex;

    /**
     * Mostly constructor arguments that are passed unchanged to the Messaging calls; hPin is read
     * only by loadQbFTL and the pairing methods.
     */
    String credential, username, password, hPin, remoteIPAddress;
    String deviceID, deviceName, userAgent;
    /**
     * sesPreKey and deviceId come from SessionManager in every constructor, while sessPreKey and
     * deviceID usually come from arguments. Device listing and revoke send the session values; the
     * login, first-time and pairing calls send the argument values.
     */
    String sesPreKey, deviceId, sessPreKey, sessOTP, qBSessPreKey, qBSessOtp;
    String regCode, tag, ssk;

    /**
     * Response code and message from the last parsed headerResponse, written only by
     * getRequestStatus.
     */
    String rc, rm;

    /**
     * Used by the login flows that can close a dialog once they succeed. The session lookups run
     * first, and the assignments after them replace username and remoteIPAddress with the
     * arguments. Credential, sesPreKey and deviceId keep the session values.
     */
    public UserAccess(Context mContext, ProgressBar progressBar, String username, String password, String deviceID,
                      String deviceName, String userAgent, String remoteIPAddress, String sessPreKey,
                      String sessOTP, Dialog dialog){

        try{
            // These values are read again in every constructor; credential is the session OTP that
            // loadDeviceListing and revokeDevicePair send.
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            // A failed lookup only hides the overlay and logs; construction continues, and any
            // session field not yet read stays null.
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }


        this.mContext = mContext;
        // Throws ClassCastException unless the context is an Activity. Only this constructor sets
        // activity, which msg needs.
        this.activity = (Activity) mContext;
        this.progressBar = progressBar;

        this.username = username;
        this.password = password;
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.userAgent = userAgent;
        this.remoteIPAddress = remoteIPAddress;
        this.sessPreKey = sessPreKey;
        this.sessOTP = sessOTP;

        this.dialog = dialog;
    }


    /**
     * Same as the first constructor, but also stores the quick-balance pre-key and OTP that
     * loadAccessFTL sends. It sets neither activity nor dialog.
     */
    public UserAccess(Context mContext, ProgressBar progressBar, String username, String password, String deviceID,
                      String deviceName, String userAgent, String remoteIPAddress, String sessPreKey, String sessOTP, String qBSessPreKey,
                      String qBSessOtp){

        try{
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.progressBar = progressBar;

        this.username = username;
        this.password = password;
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.userAgent = userAgent;
        this.remoteIPAddress = remoteIPAddress;
        this.sessPreKey = sessPreKey;
        this.sessOTP = sessOTP;
        this.qBSessPreKey = qBSessPreKey;
        this.qBSessOtp = qBSessOtp;
    }

    /**
     * Minimal form: after the session lookups, the username argument replaces the session
     * username.
     */
    public UserAccess(Context mContext, String username){

        try{
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.username = username;
    }

    /**
     * Feeds loadDevicePairing and loadDevicePairingDum with the pairing values (ssk, regCode,
     * hPin, tag) plus the session and request fields.
     */
    public UserAccess(Context mContext, String username, String deviceID, String remoteIPAddress, String sessOTP, String ssk,
                      String regCode, String hPin, String tag){

        try{
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.username = username;
        this.deviceID = deviceID;
        this.remoteIPAddress = remoteIPAddress;
        // Unlike the other constructors, this one copies the session pre-key read above into
        // sessPreKey, so the pairing request sends the SessionManager value rather than an
        // argument.
        this.sessPreKey = sesPreKey;
        this.sessOTP = sessOTP;

        this.ssk = ssk;
        this.regCode = regCode;

        this.hPin = hPin;
        this.tag = tag;

    }

    /**
     * Adds hPin to the first-time fields, and loadQbFTL passes it to createNewProfile; no progress
     * bar or dialog is stored.
     */
    public UserAccess(Context mContext, String username, String password, String hPin, String deviceID,
                      String deviceName, String userAgent, String remoteIPAddress, String sessPreKey,
                      String sessOTP, String qBSessPreKey, String qBSessOtp){

        try{
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.username = username;
        this.password = password;
        this.hPin = hPin;
        this.deviceID = deviceID;
        this.deviceName = deviceName;
        this.userAgent = userAgent;
        this.remoteIPAddress = remoteIPAddress;
        this.sessPreKey = sessPreKey;
        this.sessOTP = sessOTP;
        this.qBSessPreKey = qBSessPreKey;
        this.qBSessOtp = qBSessOtp;

    }

    /**
     * Feeds loadDeviceListing. The list and adapter are kept by reference, so the devices parsed
     * later appear in the caller's adapter. Username, credential and deviceId come only from the
     * session lookups.
     */
    public UserAccess(Context mContext, List<Device> deviceListDummy, DeviceManagerAdapter deviceAdapter){
        try{
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.deviceListDummy = deviceListDummy;
        this.deviceAdapter = deviceAdapter;
    }

    /**
     * Feeds revokeDevicePair. posIndex has to be a valid index into deviceListDummy, or the
     * removal throws and is caught in the handler.
     */
    public UserAccess(Context mContext, List<Device> deviceListDummy, DeviceManagerAdapter deviceAdapter, String selectedDeviceId, Integer posIndex){
        try{
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            customDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

        this.mContext = mContext;
        this.deviceListDummy = deviceListDummy;
        this.deviceAdapter = deviceAdapter;
        this.selectedDeviceId = selectedDeviceId;
        this.posIndex = posIndex;
    }


    /**
     * Sends the first-time-login request with the argument credentials and both pre-key and OTP
     * pairs. On "00" it hides the progress bar and overlay, records the first-time login and a new
     * profile in SessionManager, stores the role from bodyResponse, and opens the secure-password
     * setup screen. Any other code shows rm.
     */
    public void loadAccessFTL(){

        try {
            dataSetLog();
            // The outer catch covers only exceptions raised while starting the request; parsing
            // errors in the response are handled inside the callbacks below.
            Messaging.getInstance().fullAccessFTL(mContext, username, password, remoteIPAddress, deviceID, deviceName, sessPreKey,
                    sessOTP, qBSessPreKey, qBSessOtp,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        // Builds a separate JSONObject by reparsing the response text, and the
                        // rest of the handler reads from that object.
                        JSONObject jsonResponse = new JSONObject(response.toString());

                        // Sets rc and rm. If headerResponse or either key is missing, it throws
                        // JSONException and no branch runs. Example:
                        // {"headerResponse":{"responseCode":"00","responseMessage":"OK"}} leaves
                        // rc as "00" and rm as "OK", taking the success branch.
                        getRequestStatus(jsonResponse);

                        if (rc.equalsIgnoreCase("00")) {

                            progressBar.setVisibility(View.GONE);
                            CustomDialog.getInstance().hideOverlay();

                            // These four session updates run before the role is read. A
                            // bodyResponse without role therefore leaves them applied, and the
                            // JSONException catch then skips the navigation.
                            SessionManager.getInstance(mContext).execFTL(username, password);
                            SessionManager.getInstance(mContext).createNewProfile();
                            SessionManager.getInstance(mContext).setState(0);
                            SessionManager.getInstance(mContext).setAppMode();

                            SessionManager.getInstance(mContext).setUserRole(jsonResponse.getJSONObject("bodyResponse").getString("role"));

                            Intent intent = new Intent(mContext, FTLSecurePassSetupActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance
                            // of the setup screen in the task instead of stacking another on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else if(rc.equalsIgnoreCase("01")){
                            CustomDialog.getInstance().hideOverlay();
                            progressBar.setVisibility(View.GONE);

                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        } else {
                            CustomDialog.getInstance().hideOverlay();
                            progressBar.setVisibility(View.GONE);

                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        CustomDialog.getInstance().hideOverlay();
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover an error body that arrives as a JSON object,
                // a JSON array or raw text. Each shows the same fixed message and ignores
                // statusCode and the body.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    progressBar.setVisibility(View.GONE);

                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    progressBar.setVisibility(View.GONE);

                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    progressBar.setVisibility(View.GONE);

                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

            });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Skips the network request and goes straight to the UPASS update with the constructor values.
     * rm is whatever the last getRequestStatus on this instance left, or null if none ran, and any
     * exception ends the call without a log or alert.
     */
    public void loadDevicePairingDum(){
        try {

            customDialog.getInstance().hideOverlay();
            UPASS.updateSSKwithRegCodeNoVerify((Activity)mContext, hPin, ssk, rm, regCode, tag);

        } catch (Exception e) {
        }
    }
    /**
     * Sends ssk and regCode with the request fields. On "00" it passes hPin, ssk, regCode, tag and
     * the server's rm to UPASS on the current activity. None of its paths touch the progress bar,
     * so the pairing constructor, which stores none, is enough.
     */
    public void loadDevicePairing(){
        try {
            Messaging.getInstance().devicePairingRegCode(mContext, ssk, regCode, username, remoteIPAddress, deviceID, sessPreKey, sessOTP,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonResponse = new JSONObject(response.toString());

                                getRequestStatus(jsonResponse);

                                if (rc.equalsIgnoreCase("00")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    // mContext is cast to Activity here, so a non-Activity context
                                    // throws at this point and the generic catch below hides the
                                    // overlay.
                                    UPASS.updateSSKwithRegCodeNoVerify((Activity)mContext, hPin, ssk, rm, regCode, tag);

                                } else if(rc.equalsIgnoreCase("01")){
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                            } catch (Exception e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();

                            CustomDialog.getInstance().restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();

                            CustomDialog.getInstance().restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();

                            CustomDialog.getInstance().restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Regular login with the argument credentials. On "00" it resets the session state and app
     * mode, hands control to LoginDialog's login controller, then closes the dialog from the first
     * constructor if one was given.
     */
    public void loadAccessLogin(){
        try {
            Messaging.getInstance().fullAccessLogin(mContext, username, password, remoteIPAddress, deviceID, sessPreKey, sessOTP,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonResponse = new JSONObject(response.toString());

                                getRequestStatus(jsonResponse);

                                if (rc.equalsIgnoreCase("00")) {

                                    // State and mode are set before loginController runs, so
                                    // anything it reads from SessionManager already reflects the
                                    // login.
                                    SessionManager.getInstance(mContext).setState(0);
                                    SessionManager.getInstance(mContext).setAppMode();

                                    CustomDialog.getInstance().hideOverlay();

                                    LoginDialog.getInstance().loginController((Activity)mContext);
                                    if (dialog != null)
                                        dialog.dismiss();

                                } else if(rc.equalsIgnoreCase("999")){
                                    CustomDialog.getInstance().hideOverlay();

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);

                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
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
            CustomDialog.getInstance().restfulLoadAlert(mContext, "Error", "Failed to load data..");
        }
    }

    /**
     * Sends the same qbFTL request as loadQbFTL with the same arguments, but on "00" it only opens
     * the drawer screen and leaves both session managers untouched.
     */
    public void loadQbLogin(){

        try {
            dataSetLog();
            Messaging.getInstance().qbFTL(mContext, username, password, remoteIPAddress,
                    deviceID, deviceName, sessPreKey, sessOTP,new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonResponse = new JSONObject(response.toString());
                                getRequestStatus(jsonResponse);
                                if (rc.equalsIgnoreCase("00")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    hideProgressBar();
                                    // No flags are added here, so the drawer screen is pushed on
                                    // top of the current task stack.
                                    Intent intent = new Intent(mContext, DrawerActivity.class);
                                    mContext.startActivity(intent);
                                } else if(rc.equalsIgnoreCase("01")){
                                    CustomDialog.getInstance().hideOverlay();
                                    progressBar.setVisibility(View.GONE);
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    progressBar.setVisibility(View.GONE);
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            } catch (Exception e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();

                            hideProgressBar();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();

                            hideProgressBar();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();

                            hideProgressBar();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

    }

    /**
     * Quick-balance setup. On "00" it creates a new profile keyed by hPin, resets the state and
     * app mode, and opens SettingsActivity with the extra "FTL" set to "QuickBalance".
     */
    public void loadQbFTL(){

        try {
            dataSetLog();
            Messaging.getInstance().qbFTL(mContext, username, password, remoteIPAddress, deviceID, deviceName, sessPreKey, sessOTP,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonResponse = new JSONObject(response.toString());
                                getRequestStatus(jsonResponse);
                                if (rc.equalsIgnoreCase("00")) {

                                    hideProgressBar();
                                    CustomDialog.getInstance().hideOverlay();

                                    // Writes through SessionManagerNoIB, not through the
                                    // SessionManager that loadAccessFTL and loadAccessLogin
                                    // update.
                                    SessionManagerNoIB.getInstance(mContext).createNewProfile(hPin);
                                    SessionManagerNoIB.getInstance(mContext).setState(0);

                                    SessionManagerNoIB.getInstance(mContext).setAppMode();

                                    Intent intent = new Intent(mContext, SettingsActivity.class);
                                    intent.putExtra("FTL", "QuickBalance");
                                    mContext.startActivity(intent);
                                    hideProgressBar();

                                } else if(rc.equalsIgnoreCase("01")){
                                    CustomDialog.getInstance().hideOverlay();
                                    progressBar.setVisibility(View.GONE);

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    progressBar.setVisibility(View.GONE);

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            } catch (Exception e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();

                            hideProgressBar();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();

                            hideProgressBar();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();

                            hideProgressBar();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                    });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();

            e.printStackTrace();
        }
    }


    /**
     * Fetches the paired devices using the session username, OTP (credential) and deviceId. On
     * "00" each entry of bodyResponse.deviceList becomes a Device built from deviceName,
     * dateLastUsed and deviceId, is appended to the shared list, and the adapter is then told that
     * the data set changed.
     */
    public void loadDeviceListing(){
        try {
            Messaging.getInstance().getDeviceListing(mContext, username, credential, deviceId, remoteIPAddress,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonResponse = new JSONObject(response.toString());

                                getRequestStatus(jsonResponse);

                                if (rc.equalsIgnoreCase("00")) {

                                    // A missing bodyResponse or deviceList throws before any
                                    // device is added. An empty array adds nothing but still
                                    // refreshes the adapter.
                                    JSONArray responseArray = jsonResponse.getJSONObject("bodyResponse").getJSONArray("deviceList");

                                    // Entries are appended without clearing the list first, so a
                                    // second successful call adds each device again. Example: two
                                    // entries grow an empty list to size 2, and a repeat call
                                    // grows it to 4. If an entry lacks a key, the earlier entries
                                    // stay added and the adapter is not notified.
                                    for (int i = 0; i < responseArray.length(); i ++){
                                        JSONObject jsonObject = responseArray.getJSONObject(i);

                                        Device device = new Device(jsonObject.getString("deviceName"),jsonObject.getString("dateLastUsed"),
                                                jsonObject.getString("deviceId"));

                                        deviceListDummy.add(device);
                                    }

                                    // One notification after the loop covers every device added in
                                    // this batch.
                                    deviceAdapter.notifyDataSetChanged();

                                    CustomDialog.getInstance().hideOverlay();

                                } else if(rc.equalsIgnoreCase("01")){
                                    CustomDialog.getInstance().hideOverlay();

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            } catch (Exception e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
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
        }
    }

    /**
     * Asks the server to revoke selectedDeviceId using the session username, credential and
     * deviceId. On "00" it removes that row locally by its position.
     */
    public void revokeDevicePair(){
        try {
            Messaging.getInstance().revokeDevicePair(mContext, username, credential,
                    deviceId, remoteIPAddress, selectedDeviceId,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject jsonResponse = new JSONObject(response.toString());

                                getRequestStatus(jsonResponse);

                                if (rc.equalsIgnoreCase("00")) {
                                    // The int cast selects List.remove(int index) over
                                    // remove(Object); an Integer argument would be matched as an
                                    // element, and no Device equals it. Example: posIndex 2
                                    // removes the third device and notifies position 2. A null
                                    // posIndex throws NullPointerException on unboxing, which the
                                    // generic catch handles by hiding the overlay.
                                    deviceListDummy.remove((int)posIndex);
                                    // Removal and notification use the same index, which keeps the
                                    // adapter's rows in step with deviceListDummy.
                                    deviceAdapter.notifyItemRemoved((int)posIndex);

                                    CustomDialog.getInstance().hideOverlay();

                                } else if(rc.equalsIgnoreCase("01")){
                                    CustomDialog.getInstance().hideOverlay();

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();

                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
                            } catch (Exception e) {
                                CustomDialog.getInstance().hideOverlay();

                                e.printStackTrace();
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
        }
    }

    /**
     * Only the constructors that take a progress bar set one, so the others leave it null.
     */
    private void hideProgressBar(){
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Has no body, so the calls made before the first-time and quick-balance requests change no
     * state.
     */
    private void dataSetLog(){
    }

    /**
     * Every success handler calls this before branching on rc. Because getString throws when a key
     * is missing, rc is not null after a normal return.
     */
    private void getRequestStatus(JSONObject jsonResponse)throws JSONException{
        rc = jsonResponse.getJSONObject("headerResponse").getString("responseCode");
        rm = jsonResponse.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Posts the alert to the UI thread through activity, so it needs the first constructor. The
     * parameter rm shadows the field, and a null value shows a "Connection Error" title with the
     * generic load-failure message.
     */
    private void msg(final String rm){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rm != null){
                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                } else {
                    customDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }




}
