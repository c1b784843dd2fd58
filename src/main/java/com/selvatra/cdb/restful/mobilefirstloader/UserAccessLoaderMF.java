/*
 * Runs the app's login and device-management server calls through the Worklight client and applies
 * each result to the session and the screens. Every public request method follows the same chain:
 * obtain an access token, build a JSON body with Request, POST it to an adapter path, copy the
 * header's code and message into shared fields with getRequestStatus, then branch on the code
 * ("00" success, "01" message, "308" kickOutUser, anything else message) and hide the overlay. The
 * constructor chosen decides which fields a method can use, and mContext and dialog are static, so
 * each construction replaces them for every instance. The password and first-time logins fill
 * role, tokenType, ssk and the pending count, then call loadLoginWelcomeMF on the same instance,
 * which reads those fields to build the session and choose the next screen.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.activity.quickbalance.QuickBalanceFragment;
import com.selvatra.cdb.activity.start.SplashScreenActivity;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.adapter.DeviceManagerAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.Device;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.ResponseHeader;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.upass.activity.PinActivity;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is meant for one flow: construct it with the values that flow reads, then call the
 * matching method. Results arrive on library callback threads, so UI work is posted through
 * activity.runOnUiThread.
 */
public class UserAccessLoaderMF {

    /**
     * Static and shared by all instances. Every constructor overwrites it, so a callback still
     * pending from an older instance, and the static loadAccessLoginMFResponse, act on the most
     * recently supplied context.
     */
    private static Context mContext;
    /**
     * The same object as mContext, cast in each constructor, so passing a Context that is not an
     * Activity throws ClassCastException at construction.
     */
    private final Activity activity;
    /**
     * Static, and set only by the constructors that take a Dialog; the other constructors leave
     * whatever dialog an earlier instance stored.
     */
    private static Dialog dialog;
    private final CustomDialog customDialog = new CustomDialog();
    /**
     * responseCode and responseMessage are overwritten by getRequestStatus for every response
     * handled. role, pendingAuthList, tokenType and ssk are filled by a login response and read
     * later by loadLoginWelcomeMF on the same instance.
     */
    private String username, password, responseCode, role, pendingAuthList, regCode, hPin, selectedDeviceId, ssk, tag, responseMessage, tokenType;
    private DeviceManagerAdapter deviceAdapter;
    private final String TAG_MOBILE_TOKEN_TYPE = "1";
    /**
     * Compared with the tokenType in a login body; a match shows an alert and stops before
     * loadLoginWelcomeMF is called.
     */
    private final String TAG_VASCO_TOKEN_TYPE = "2";
    private List<Device> deviceList = new ArrayList<>();
    Approver approver = new Approver();

    /**
     * Set only by the fingerprint constructor. It is sent in the welcome request and selects the
     * quick-balance branch after the welcome succeeds.
     */
    private boolean isFingerPrint = false;

    private WLClient client;

    /**
     * Set to false by the password login and to true by the first-time login just before
     * loadLoginWelcomeMF runs. The welcome handler reads it to choose between the first-time
     * screens and the drawer screens.
     */
    private boolean isFtl;
    /**
     * Set only by the five-argument constructor; otherwise it keeps the int default of 0.
     */
    private int posIndex;

    /**
     * Sets only the context and activity, which is enough for the flows whose request bodies are
     * built from the context alone, such as portalService.
     */
    public UserAccessLoaderMF(Context mContext) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
    }

    /**
     * Supplies the device id that revokeDevicePair sends and compares with this device's id;
     * deviceList keeps its empty default and deviceAdapter stays null.
     */
    public UserAccessLoaderMF(Context mContext, String selectedDeviceId) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.selectedDeviceId = selectedDeviceId;
    }

    /**
     * Used for loadAccessLoginMF: the password goes into the login body, and the dialog is stored
     * statically so a later success can dismiss it.
     */
    public UserAccessLoaderMF(Context mContext, String password, Dialog dialog) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.password = password;
        UserAccessLoaderMF.dialog = dialog;
    }

    /**
     * Used for loadAccessFTLMF, whose body needs both username and password; the username then
     * carries into the welcome request.
     */
    public UserAccessLoaderMF(Context mContext, String username, String password) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.username = username;
        this.password = password;
    }

    /**
     * Supplies the values for loadDevicePairingMF: ssk and regCode go into the request body, and
     * hPin and tag are passed on to UPASS after a successful pairing.
     */
    public UserAccessLoaderMF(Context mContext, String ssk, String regCode, String hPin, String tag) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.ssk = ssk;
        this.regCode = regCode;
        this.hPin = hPin;
        this.tag = tag;
    }

    /**
     * Used to call loadLoginWelcomeMF directly. With isFingerPrint true, a successful welcome
     * opens the quick-balance screen and dismisses this dialog.
     */
    public UserAccessLoaderMF(Context mContext, String username, boolean isFingerPrint, Dialog dialog) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.username = username;
        this.isFingerPrint = isFingerPrint;
        UserAccessLoaderMF.dialog = dialog;
    }

    /**
     * The list and adapter are the ones shown on screen; loadDeviceListingMF appends into this
     * same list object and tells this adapter to redraw.
     */
    public UserAccessLoaderMF(Context mContext, List<Device> deviceList, DeviceManagerAdapter deviceAdapter) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.deviceList = deviceList;
        this.deviceAdapter = deviceAdapter;
    }

    /**
     * The position is unboxed into the int posIndex, so a null Integer throws NullPointerException
     * here.
     */
    public UserAccessLoaderMF(Context mContext, List<Device> deviceList, DeviceManagerAdapter deviceAdapter, String selectedDeviceId, Integer position) {
        UserAccessLoaderMF.mContext = mContext;
        this.activity = (Activity) mContext;
        this.deviceList = deviceList;
        this.deviceAdapter = deviceAdapter;
        posIndex = position;
        this.selectedDeviceId = selectedDeviceId;
    }

    /**
     * Static handler for a login response given as a JSON string. On "00" it resets the session
     * state to 0, sets the app mode, hides the overlay, runs loginController on the UI thread and
     * dismisses the static dialog if one is stored; any other code hides the overlay and shows the
     * server message. It uses the static mContext, not act, for the session and loginController,
     * so it depends on the last constructed instance. Invalid JSON throws JSONException to the
     * caller before any branch runs.
     */
    public static void loadAccessLoginMFResponse(Activity act, String json) throws JSONException {
        JSONObject responseJson = new JSONObject(json);
        Log.d("getResponseCode", "" + RestClientAdapter.getResponseCode(new JSONObject(json)));
        if (RestClientAdapter.getResponseCode(new JSONObject(json)).equalsIgnoreCase("00")) {
            SessionManager.getInstance(mContext).setState(0);
            SessionManager.getInstance(mContext).setAppMode();
            CustomDialog.getInstance().hideOverlay();

            act.runOnUiThread(() -> {
                try {
                    LoginDialog.getInstance().loginController((Activity) mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            if (dialog != null)
                dialog.dismiss();
        } else {
            CustomDialog.getInstance().hideOverlay();
            String outputMsg = RestClientAdapter.getResponseMessage(responseJson);
            RestClientAdapter.msg(act, outputMsg);
        }
    }

    /**
     * Reads the fraud question and answer once, when the call is made, so they hold the values
     * present before the token request starts. Uses the password from the three-argument
     * constructor and the username stored in SessionManager.
     */
    public void loadAccessLoginMF() {
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        String fraudQuestion = responseHeader.getFraudEncryptedQuestion();
        String fraudAnswer = FraudProtectionSdk.fraudAnswer;

        RestClientAdapter.getInstance(activity);
        // A null scope asks for a token without naming a scope; on failure the outer onFailure
        // shows the connection error and no login request is sent.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken token) {
                Log.d("TOKEN3", String.valueOf(token.getScope()));
                activity.runOnUiThread(() -> Log.d("Connection", "Connected to the server"));

                // The body carries the password and the fraud question and answer captured above.
                JSONObject JOBJParameters = Request.getInstance().loginFullAccess(mContext, password, fraudQuestion, fraudAnswer);
                URI url = null;
                try {
                    url = new URI("/adapters/bsn/IBLoginServices/LoginPassword");
                    Log.d("URL_PATH", String.valueOf(url));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);
                // Only this request sets a 30-second timeout; the other requests in this class use
                // the client default.
                request.setTimeout(30000);

                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            Log.d("RESPONSE", "[" + responseJson.names() + "]");

                            // Must run before any branch reads responseCode; a response without
                            // headerResponse, responseCode or responseMessage throws here and
                            // lands in the catch below.
                            getRequestStatus(responseJson);

                            JSONObject headerResponse = responseJson.getJSONObject("headerResponse");
                            // Updates the shared ResponseHeader, whose fraud flag and error code
                            // the branches below read.
                            responseHeader.bindData(headerResponse);

                            // Every code other than "00" is passed to RestUtils for handling. For
                            // "01" while the screen is SecurityQuestionActivity, that screen is
                            // finished and the stored dialog dismissed.
                            if (!responseCode.equalsIgnoreCase("00")) {
                                Log.d("GALETEST", "Not 00 RC: " + responseCode + ", RM: " + responseMessage);
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);

                                if (responseCode.equalsIgnoreCase("01")) {
                                    if (activity instanceof SecurityQuestionActivity) {
                                        Log.d("GALEFRAUD", "Wrong password but correct answer");
                                        activity.finish();
                                        dialog.dismiss();
                                    }
                                }
                            } else if (responseHeader.getFraud()) {
                                // A "00" reply with the fraud flag set does not log in: the
                                // security-question screen opens with the password and
                                // isLoginAccess=true under request code 2, and no welcome request
                                // is made.
                                Log.d("GALEFRAUD", "onSuccess: getFraud = true");
                                Intent intent = new Intent(activity, SecurityQuestionActivity.class).putExtra("password", password).putExtra("isLoginAccess", true);
                                activity.startActivityForResult(intent, 2);
                            } else if (responseCode.equalsIgnoreCase("00")) {
                                Log.d("GALETEST", "onSuccess: Correct Ans and Correct Pass");
                                // A missing bodyResponse throws into the catch; optString gives ""
                                // for any missing field inside it, so role, tokenType or ssk may
                                // be empty strings.
                                JSONObject JOBJBodyResponse = responseJson.getJSONObject("bodyResponse");
                                role = JOBJBodyResponse.optString("role");
                                pendingAuthList = JOBJBodyResponse.optString("totalRecord");
                                tokenType = JOBJBodyResponse.optString("tokenType");
                                ssk = JOBJBodyResponse.optString("ssk");
                                // Makes the welcome handler take the drawer (or quick-balance)
                                // path instead of the first-time setup path.
                                isFtl = false;

                                // The password-login constructor sets no username, so it is taken
                                // from the session before the welcome request reads it.
                                username = SessionManager.getInstance(activity).getCurrentUsername();
                                Log.d("USERNAMEE", username);
                                Log.d("TOTAL RECOD", pendingAuthList);

                                // A tokenType of "2" ends the flow with an alert; any other value,
                                // including "" when the field is missing, proceeds to
                                // loadLoginWelcomeMF.
                                if (tokenType.equalsIgnoreCase(TAG_VASCO_TOKEN_TYPE)) {
                                    activity.runOnUiThread(() -> CustomDialog.getInstance().basicAlert(activity,
                                            activity.getResources().getString(R.string.check_token_title_generic),
                                            activity.getResources().getString(R.string.check_token_label_vasco)));
                                } else {
                                    Log.d("GALETEST", "Will call loginWelcome");
                                    Log.d("TOTAL RECODS", pendingAuthList);
                                    loadLoginWelcomeMF();
                                }

                                Log.d("TAG_ROLE = ", role);
                                Log.d("tokenType = ", tokenType);
                                Log.d("ssk = ", String.valueOf(!ssk.isEmpty()));
                                // Stored on the shared TransferDetail singleton, where
                                // displayPendingAuthNavigation later reads the count for the
                                // approval badge.
                                TransferDetail.getInstance().setCurrentpendingAuth(pendingAuthList);


                            } else if (responseCode.equalsIgnoreCase("01")) {
                                // Reports the server's message in an "Error" alert.
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                // Removes the current user from local storage on the UI thread.
                                kickOutUser();
                            } else {
                                Log.d("GALETEST", "Else all");
                                if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                    loadAccessLoginMF();
                                } else {
                                    msg(responseMessage);
                                }
                            }

                            //After Finished
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // Any JSON or runtime error while handling the reply hides the overlay
                            // and shows the generic connection error.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    // The request itself failed (network, timeout or server error), so only the
                    // generic connection alert is shown.
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            // No token was obtained, so the login request was never sent.
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * First-time login with the username and password from the four-argument constructor plus the
     * fraud question and answer read at call time. It follows the same shape as loadAccessLoginMF,
     * but a fraud-flagged success hands control to LoginActivity and a plain success marks the
     * flow as first-time.
     */
    public void loadAccessFTLMF() {
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        String fraudQuestion = responseHeader.getFraudEncryptedQuestion();
        String fraudAnswer = FraudProtectionSdk.fraudAnswer;

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken token) {
                activity.runOnUiThread(() -> Log.d("Connected To Server", ""));
                // Unlike the password login, both username and password are taken from this
                // instance's fields.
                JSONObject JOBJParameters = Request.getInstance().fullAccessFTL(mContext, username, password, fraudQuestion, fraudAnswer);

                URI url = null;
                try {
                    url = new URI("/adapters/bsn/IBLoginServices/FTLMobile");
                    Log.d("URL_PATH", String.valueOf(url));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                Log.d("URL =", String.valueOf(url));

                // No timeout is set here, so the client default applies.
                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);
                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {

                        try {
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            Log.d("RESPONSE", "[" + responseJson.names() + "]");

                            getRequestStatus(responseJson);
                            JSONObject getHeaderResponse = responseJson.getJSONObject("headerResponse");
                            responseHeader.bindData(getHeaderResponse);

                            // Every code other than "00" goes to RestUtils for handling.
                            if (!responseCode.equalsIgnoreCase("00")) {
                                Log.d("GALETEST", "Not 00 RC: " + responseCode + ", RM: " + responseMessage);
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                            } else if (Boolean.TRUE.equals(responseHeader.getFraud())) {

                                if (responseCode.equalsIgnoreCase("164")) {
                                    RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                                } else {
                                    ((LoginActivity) activity).putExtraFraudFTL();
                                }

                            } else if (responseCode.equalsIgnoreCase("00")) {
                                // Stores the same body fields as the password login. ssk is also
                                // saved on TransferDetail, which the password path does not do.
                                JSONObject JOBJBodyResponse = responseJson.getJSONObject("bodyResponse");
                                role = JOBJBodyResponse.optString("role");
                                pendingAuthList = JOBJBodyResponse.optString("totalRecord");
                                tokenType = JOBJBodyResponse.optString("tokenType");
                                // Makes the welcome handler create a new profile and open PIN
                                // setup or the walkthrough, instead of the drawer.
                                isFtl = true;
                                ssk = JOBJBodyResponse.optString("ssk");

                                TransferDetail.getInstance().setSsk(ssk);
                                // Token type "2" stops here with an alert; any other value
                                // continues to the welcome request with the constructor's
                                // username.
                                if (tokenType.equalsIgnoreCase(TAG_VASCO_TOKEN_TYPE)) {
                                    activity.runOnUiThread(() -> CustomDialog.getInstance().basicAlert(activity,
                                            activity.getResources().getString(R.string.check_token_title_generic),
                                            activity.getResources().getString(R.string.check_token_label_vasco)));
                                } else {
                                    loadLoginWelcomeMF();
                                }

                                Log.d("TAG_ROLE = ", role);
                                Log.d("tokenType = ", tokenType);
                                Log.d("tokenType = ", pendingAuthList);
                                Log.d("ssk = ", String.valueOf(!ssk.isEmpty()));

                                // Shared pending-approval count; the first-time welcome path does
                                // not draw the badge.
                                TransferDetail.getInstance().setCurrentpendingAuth(pendingAuthList);
                            } else if (responseCode.equalsIgnoreCase("01")) {
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                kickOutUser();
                            } else if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
                                loadAccessFTLMF();
                            } else {
                                msg(responseMessage);
                            }

                            //After Finished
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // JSON or runtime errors while handling the reply end in the generic
                            // connection alert.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Logs the failure object itself rather than its message, then shows the
                        // generic connection alert.
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse);
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse);
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Loads the session for the logged-in user. It reads username, isFingerPrint, isFtl, role and
     * pendingAuthList from this instance, so it expects a login method on this instance to have
     * filled them, or the fingerprint constructor for a direct call. On "00" it stores user,
     * company, services and linked accounts in SessionManager, then opens one of three screens.
     */
    public void loadLoginWelcomeMF() {

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken token) {
                activity.runOnUiThread(() -> Log.d("Connected To Server", ""));

                // The body carries the username and the fingerprint flag.
                JSONObject JOBJParameters = Request.getInstance().loginWelcome(mContext, username, isFingerPrint);
                URI url = null;

                try {
                    url = new URI("/adapters/bsn/IBLoginServices/LoginWelcome");
                    Log.d("URL_PATH", String.valueOf(url));
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);

                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {

                        try {

                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            Log.d("RESPONSE", "[" + responseJson.toString(2) + "]");

                            getRequestStatus(responseJson);
                            // Fails into the error path when the header is missing
                            responseJson.getJSONObject("headerResponse");

                            if (responseCode.equalsIgnoreCase("00")) {
                                // bibUser, bibCompany, allowServices and linkedAccounts are all
                                // required; if any is missing it throws, and the catch shows the
                                // connection error before any session value is stored.
                                JSONObject JOBJBodyResponse = responseJson.getJSONObject("bodyResponse");
                                JSONObject JOBJbibUser = JOBJBodyResponse.getJSONObject("bibUser");
                                JSONObject JOBJbibCompany = JOBJBodyResponse.getJSONObject("bibCompany");
                                JSONObject JOBJAllowService = JOBJBodyResponse.getJSONObject("allowServices");
                                JSONArray JARRLinkedAccount = JOBJBodyResponse.getJSONArray("linkedAccounts");
                                // The same bibUser and bibCompany objects are fetched again and
                                // later stored under a second pair of SessionManager setters.
                                JSONObject bibUserSession = JOBJBodyResponse.getJSONObject("bibUser");
                                JSONObject bibCompanySession = JOBJBodyResponse.getJSONObject("bibCompany");

                                // sessionId is optional and defaults to "", which is stored and
                                // also sent to FraudProtectionSdk.setLogin below.
                                String sessionID = JOBJBodyResponse.optString("sessionId", "");
                                SessionManager.getInstance(activity).setSessionId(sessionID);

                                // Copies allowServices into a string map; for example
                                // {"A":"1","B":"0"} becomes A→1, B→0.
                                Map<String, String> map = new HashMap<>();
                                Iterator<String> temp = JOBJAllowService.keys();
                                FraudProtectionSdk.INSTANCE.setLogin(username, sessionID);

                                while (temp.hasNext()) {
                                    String key = temp.next();
                                    map.put(key, JOBJAllowService.getString(key));
                                }
                                // A second pass collects only the keys; with the example above
                                // serviceList is [A, B], in the JSON object's key order.
                                List<String> serviceList = new ArrayList<>();
                                Iterator<String> strings = JOBJAllowService.keys();
                                while (strings.hasNext()) {
                                    String service_key = strings.next();
                                    Log.d("ALLOW_SERVICES", service_key);
                                    serviceList.add(service_key);
                                }
                                // Saved as List.toString text, so the example is stored as "[A,
                                // B]".
                                GlobalVariable.getInstance().setPreferencesString(activity, "allowServiceList", serviceList.toString());
                                SessionManager.getInstance(mContext).setJobjBibUser(JOBJbibUser);
                                SessionManager.getInstance(mContext).setJobjBibCompany(JOBJbibCompany);
                                SessionManager.getInstance(mContext).setAllowServicesMap(map);
                                SessionManager.getInstance(mContext).setLinkedAccount(JARRLinkedAccount);
                                SessionManager.getInstance(mContext).setBibUser(bibUserSession);
                                SessionManager.getInstance(mContext).setBibCompany(bibCompanySession);
                                SessionManager.getInstance(mContext).setAllowServiceList(serviceList);

                                // After a first-time login the role decides the screen:
                                // unsupported roles get an alert; initiator and verifier go to the
                                // walkthrough; corporate admin, single user and approver open
                                // PinActivity in "new" mode under request code 1. The profile,
                                // state 0, app mode and role are set before either screen opens.
                                if (isFtl) {
                                    activity.runOnUiThread(() -> {
                                        Log.d("Role", "[" + role + "]");
                                        try {
                                            if (checkUserRole(role)) {
                                                CustomDialog.getInstance().hideOverlay();
                                                SessionManager.getInstance(mContext).createNewProfile();
                                                SessionManager.getInstance(mContext).setState(0);
                                                SessionManager.getInstance(mContext).setAppMode();
                                                SessionManager.getInstance(mContext).setUserRole(role);
                                                if (!role.equals(UserRole.INITIATOR) && !role.equals(UserRole.VERIFIER)) {
                                                    Intent setPinIntent = new Intent(activity, PinActivity.class);
                                                    setPinIntent.putExtra("mode", "new");
                                                    activity.startActivityForResult(setPinIntent, 1);
                                                } else {
                                                    Intent i = new Intent(mContext, WalkthroughActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mContext.startActivity(i);
                                                }

                                            } else {
                                                CustomDialog.getInstance().hideOverlay();
                                                CustomDialog.getInstance().basicAlert(activity, "User Role Not Supported", "This user role is not allowed to login in this version");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } else {
                                    // Fingerprint login: the session is tagged "quick_balance"
                                    // with state 2, the drawer items are updated and the
                                    // quick-balance fragment opens. mContext must be a
                                    // DrawerActivity, and the stored dialog is dismissed after the
                                    // toast.
                                    if (isFingerPrint) {
                                        CustomDialog.getInstance().hideOverlay();
                                        SessionManager.getInstance(mContext).setLoginTag("quick_balance");
                                        SessionManager.getInstance(mContext).setState(2);
                                        activity.runOnUiThread(() -> {
                                            DrawerActivity drawer = (DrawerActivity) mContext;
                                            try {
                                                drawer.hideItem(mContext);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            LoginDialog.getInstance().startFragment((Activity) mContext, 1, R.string.title_activity_quick_balance, new QuickBalanceFragment());
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.dialog_login_success), Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        });
                                    } else {
                                        // Password-login path on the UI thread: role, state 0 and
                                        // app mode are stored before loginController runs. The
                                        // badge is drawn only for approver and verifier roles,
                                        // after loginController.
                                        activity.runOnUiThread(() -> {
                                            try {
                                                Log.d("TOTAL RECODSSS", pendingAuthList);
                                                SessionManager.getInstance(mContext).setUserRole(role);
                                                SessionManager.getInstance(mContext).setState(0);
                                                SessionManager.getInstance(mContext).setAppMode();
                                                DrawerActivity drawer = (DrawerActivity) mContext;

                                                try {
                                                    drawer.hideItem(mContext);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Any exception from this call skips the badge
                                                // update, because it is caught by the outer try.
                                                LoginDialog.getInstance().loginController((Activity) mContext);

                                                if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER) || SessionManager.getInstance(mContext).getUserRole().equals(UserRole.VERIFIER)) {
                                                    displayPendingAuthNavigation();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        });
                                        // Closes the security-question screen when it started this
                                        // flow, as in a login that passed a fraud check.
                                        if (mContext instanceof SecurityQuestionActivity) {
                                            ((SecurityQuestionActivity) mContext).finish();
                                        }

                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    // The inactivity logout timer is started for both
                                    // non-first-time paths, but not after a first-time login.
                                    activity.runOnUiThread(() -> {
                                        try {
                                            LogoutTimer.getInstance((Activity) mContext, LogoutTimer.LOGOUT_TIME, LogoutTimer.COUNTDOWN_INTERVAL).start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });

                                    // Cleared only on the non-first-time paths, after session
                                    // setup has been queued.
                                    Security.loginPassword = null;
                                }
                            } else if (responseCode.equalsIgnoreCase("01")) {
                                // A "01" reply shows the server's message and stores nothing in
                                // the session.
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                // Code "308" removes the current user from local storage.
                                kickOutUser();
                            } else {
                                msg(responseMessage);
                            }

                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // A missing body object, a bad value or any runtime error in session
                            // setup ends here with the generic connection alert.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Pairs this device using ssk and regCode from the five-argument constructor. On "00" the
     * server's responseMessage is passed to UPASS together with hPin, ssk, regCode and tag; the
     * header is not bound to ResponseHeader in this flow.
     */
    public void loadDevicePairingMF() {
        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken token) {
                activity.runOnUiThread(() -> Log.d("Connected To Server", ""));

                // ssk and regCode must already be set; this is the only flow that sends regCode.
                JSONObject JOBJParameters = Request.getInstance().exeDevicePairing(mContext, ssk, regCode);
                URI url = null;

                try {
                    url = new URI("/adapters/bsn/IBUpassCryptoServices/DevicePairing");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                Log.d("URL_PATH", String.valueOf(url));

                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);
                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            Log.d("RESPONSE", responseJson.toString(2));

                            getRequestStatus(responseJson);

                            // The overlay is hidden before the UPASS update is posted, and hidden
                            // again after the branch.
                            if (responseCode.equalsIgnoreCase("00")) {
                                CustomDialog.getInstance().hideOverlay();
                                activity.runOnUiThread(() -> {
                                    try {
                                        // responseMessage is the value the server returned with
                                        // the success code, not an error text.
                                        UPASS.updateSSKwithRegCodeNoVerify((Activity) mContext, hPin, ssk, responseMessage, regCode, tag);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            } else if (responseCode.equalsIgnoreCase("01")) {
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                kickOutUser();
                            } else {
                                msg(responseMessage);
                            }

                            //After Finished
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Fetches the devices paired to the user and appends them to the list given to the
     * constructor. It needs deviceList and deviceAdapter from one of the list constructors.
     */
    public void loadDeviceListingMF() {
        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken token) {
                activity.runOnUiThread(() -> Log.d("Connected To Server", ""));

                // The body is built from the context alone.
                JSONObject JOBJParameters = Request.getInstance().getDeviceListing(mContext);
                URI url = null;

                try {
                    url = new URI("/adapters/bsn/IBUpassCryptoServices/DeviceListing");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                Log.d("URL =", String.valueOf(url));

                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);
                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {

                        try {
                            Log.d("RESPONSE", "[" + wlResponse + "]");
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            getRequestStatus(responseJson);

                            // Only "00" reads the body; any other code adds nothing to the list.
                            if (responseCode.equalsIgnoreCase("00")) {
                                JSONObject jObj = responseJson.getJSONObject("bodyResponse");
                                JSONArray jArr = jObj.getJSONArray("deviceList");

                                // Devices are appended, on the UI thread, to the list object passed
                                // in; it is not cleared first, so a second call on the same instance
                                // adds every device again. A missing deviceName, dateLastUsed or
                                // deviceId throws mid-loop, and no device is added.
                                List<Device> loadedDevices = new ArrayList<>();
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject x = jArr.getJSONObject(i);
                                    loadedDevices.add(new Device(x.getString("deviceName"), x.getString("dateLastUsed"), x.getString("deviceId")));
                                }

                                activity.runOnUiThread(() -> {
                                    deviceList.addAll(loadedDevices);
                                    // Redraws the whole list, since the number of rows added is
                                    // not reported item by item.
                                    deviceAdapter.notifyDataSetChanged();
                                });
                            } else if (responseCode.equalsIgnoreCase("01")) {
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                kickOutUser();
                            } else {
                                msg(responseMessage);
                            }

                            //After Finished
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });

            }

            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Revokes the device whose id came from a constructor. On "00", if that id is this device's
     * own id, the local profile is removed and the app restarts at the splash screen; the
     * on-screen list row at posIndex is then removed either way.
     */
    public void revokeDevicePair() {
        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
            @Override
            public void onSuccess(AccessToken access) {
                activity.runOnUiThread(() -> Log.d("Connected To Server", ""));

                // The body names the device to revoke; selectedDeviceId must be non-null, because
                // the success branch compares it with equals.
                JSONObject JOBJParameters = Request.getInstance().revokeDevicePair(mContext, selectedDeviceId);
                URI url = null;

                try {
                    url = new URI("/adapters/bsn/IBUpassCryptoServices/DeviceRevoke");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                Log.d("URL =", String.valueOf(url));

                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);
                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE", "[" + wlResponse + "]");
                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            getRequestStatus(responseJson);

                            if (responseCode.equalsIgnoreCase("00")) {

                                // Only revoking the device the app runs on logs the user out;
                                // revoking another device only updates the list.
                                if (selectedDeviceId.equals(SessionManager.getInstance(mContext).getDeviceId())) {

                                    String currentUsername = SessionManager.getInstance(mContext).getCurrentUsername();
                                    // queryForEq already filters on "uname"; the loop then keeps
                                    // the last profile whose name matches, for example the second
                                    // of two matches.
                                    List<Profile> profileList = SQLiteCipherHelper.getInstance(mContext).getProfileDao().queryForEq("uname", currentUsername);
                                    Profile profileObj = null;

                                    for (int i = 0; i < profileList.size(); i++) {
                                        Profile tempProfile = profileList.get(i);
                                        if (tempProfile.getUname().equals(currentUsername)) {
                                            profileObj = tempProfile;
                                        }
                                    }

                                    // With no matching profile the user stays logged in and no
                                    // restart happens.
                                    if (profileObj != null) {
                                        SessionManager.getInstance(activity).execLogOut();
                                        SessionManager.getInstance(activity).deleteSingleProfile(profileObj);

                                        Intent i = new Intent(mContext, SplashScreenActivity.class);
                                        // Clearing the task and starting a new one leaves no
                                        // logged-in screen to return to with Back.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mContext.startActivity(i);
                                    }
                                }
                                // posIndex is a primitive int, so remove(int) drops the entry at
                                // that index rather than searching for an equal object. It is 0
                                // unless the five-argument constructor set it. An index out of
                                // range shows the connection error, after the server has already
                                // revoked the device.
                                if (deviceList != null) {
                                    activity.runOnUiThread(() -> {
                                        try {
                                            deviceList.remove(posIndex);
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                            msg(null);
                                            return;
                                        }
                                        // The removal is announced for the old position and then
                                        // the whole list is redrawn.
                                        deviceAdapter.notifyItemRemoved(posIndex);
                                        deviceAdapter.notifyDataSetChanged();
                                    });
                                }

                            } else if (responseCode.equalsIgnoreCase("01")) {
                                // A "01" reply leaves the list unchanged and shows the server's
                                // message.
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                kickOutUser();
                            } else {
                                msg(responseMessage);
                            }

                            //After Finished
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            // JSON errors or a null selectedDeviceId end here with the generic
                            // connection alert.
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Posts a body built from the context to the portalLogin adapter. On "00" it only posts an
     * empty UI task and hides the overlay; the other codes follow the shared message and kick-out
     * handling.
     */
    public void portalService() {
        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken access) {
                activity.runOnUiThread(() -> Log.d("Connected To Server", ""));

                JSONObject JOBJParameters = Request.getInstance().portalServices(mContext);
                URI url = null;
                try {
                    url = new URI("/adapters/bsn/IBLoginServices/portalLogin");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(url));

                WLResourceRequest request = new WLResourceRequest(url, WLResourceRequest.POST);
                request.send(JOBJParameters, new WLResponseListener() {
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE", "[" + wlResponse + "]");

                            String stringResponse = wlResponse.getResponseJSON().toString();
                            JSONObject responseJson = new JSONObject(stringResponse);

                            getRequestStatus(responseJson);

                            // Nothing from the response body is read on success.
                            if (responseCode.equalsIgnoreCase("00")) {
                                activity.runOnUiThread(() -> {
                                });

                            } else if (responseCode.equalsIgnoreCase("01")) {
                                msg(responseMessage);
                            } else if (responseCode.equals("308")) {
                                kickOutUser();
                            } else {
                                msg(responseMessage);
                            }

                            //After Finished
                            CustomDialog.getInstance().hideOverlay();
                        } catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    public void onFailure(WLFailResponse wlFailResponse) {

                        Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }


    /**
     * Accepts five roles: initiator, corporate admin, verifier, single user and approver. The
     * UserRole values must be compile-time String constants to be used as case labels, and a null
     * role would throw NullPointerException at the switch; optString never yields null.
     */
    private boolean checkUserRole(String role) {
        switch (role) {
            case UserRole.INITIATOR:
            case UserRole.CORPORATE_ADMIN:
            case UserRole.VERIFIER:
            case UserRole.SINGLE_USER:
            case UserRole.APPROVER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every response handler calls this first. getString throws JSONException when headerResponse
     * or either field is missing, which sends the caller into its catch and the generic connection
     * alert.
     */
    private void getRequestStatus(JSONObject responseJson) throws JSONException {
        responseCode = responseJson.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = responseJson.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Safe to call from callback threads because the alert is posted to the UI thread. A null
     * message shows the generic "Connection Error" text; otherwise the text is shown under
     * "Error".
     */
    private void msg(String msg) {
        activity.runOnUiThread(() -> {
            if (msg != null) {
                CustomDialog.restfulLoadAlert(mContext, "Error", msg);
            } else {
                CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
            }
        });
    }

    /**
     * Used for response code "308": deletes the current user's stored data through SessionManager
     * on the UI thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(() -> {
            SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
        });
    }

    /**
     * Draws the pending-approval count on the drawer's approval item; counts above 99 are capped,
     * so "150" shows "99+" and "7" shows "7". The count is parsed with Integer.parseInt, so a
     * non-numeric value such as "" throws NumberFormatException to the caller. It relies on the
     * static DrawerActivity.navigationView and LandingFragment.adapter being set, and refreshes
     * the first landing row afterward.
     */
    private void displayPendingAuthNavigation() {
        Log.d("TAG", "run: " + TransferDetail.getInstance().getCurrentpendingAuth());
        String checkAuth = TransferDetail.getInstance().getCurrentpendingAuth();
        if (checkAuth.equals(null)) {
            DrawerActivity.navigationView.getMenu().findItem(R.id.nav_approval).setActionView(null);
        } else {
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.menu_dot, null);
            TextView testDrawer = (TextView) view.findViewById(R.id.pendingAuth);

            if ((Integer.parseInt(checkAuth) > 99)) {
                testDrawer.setText("99+");
            } else {
                testDrawer.setText(TransferDetail.getInstance().getCurrentpendingAuth());
            }
            DrawerActivity.navigationView.getMenu().findItem(R.id.nav_approval).setActionView(view);
        }
        LandingFragment.adapter.notifyItemChanged(0);
    }

    /**
     * Opens DrawerActivity with the pending count as the "totalRecord" extra and finishes the
     * current activity.
     */
    private void displayPendingAuthLanding() {
        Intent intent = new Intent(activity, DrawerActivity.class);
        intent.putExtra("totalRecord", TransferDetail.getInstance().getCurrentpendingAuth());
        activity.finish();
        activity.startActivity(intent);
    }
}
