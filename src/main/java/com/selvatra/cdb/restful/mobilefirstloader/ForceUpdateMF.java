/*
 * Checks whether the installed app meets the server's minimum Android version and routes the user
 * to the next screen. loadForceUpdateMF runs on one background thread: loopTilSuccess first probes
 * for an access token up to three times, then a second token request is followed by a POST to the
 * mobile-version adapter. A "00" response compares androidMinVersion against the fixed 3.3.1 on
 * the UI thread and opens either the update screen or navigateSuccess. Every other outcome goes
 * through navigateFailure, which builds an error text and opens LogoutActivity. The retry loop
 * shares state with its callbacks through the isSuccess, isTimeout, loopErrMsg and loopErrCode
 * fields.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.start.WelcomeActivity;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.utils.CommonException;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.utils.SessionManagerNoIB;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//This class will initiate & handle the request to the force update API.

public class ForceUpdateMF {
    private final Context mContext;
    private final CustomDialog customDialog = new CustomDialog();
    private final Activity activity;
    private WLClient client;
    /**
     * loopErrMsg and loopErrCode hold the last token failure recorded by loopTilSuccess and stay
     * null while no attempt has failed; getRequestStatus fills responseCode and responseMessage.
     */
    private String responseCode, responseMessage, loopErrMsg, loopErrCode;
    /**
     * Joins an error message and a status code into one string that navigateFailure splits apart
     * again, so it must not occur inside the message itself.
     */
    private final String DELIMITER = "+,+"; //a common delimiter used while creating error strings
    /**
     * Written from the token callbacks and read by the loop after each attempt's latch is
     * released.
     */
    private boolean isSuccess, isTimeout; //to be used in loopTilSuccess Countdown Latch
    private int currentLoopAttempts;

    //---------------------------------------------------------CONSTRUCTOR

    public ForceUpdateMF(Context context) {
        mContext = context;
        activity = (Activity) mContext;
    }

    //compares the given version against the current app version "3.3.1"
    private int versionCompare(String str) {
        // Walks both strings one '.'-separated segment at a time and compares the segments as
        // numbers, so "10.0" ranks above "3.3.1". A missing segment counts as 0: "3.3" against
        // 3.3.1 ends by comparing 0 with 1 and returns -1. The result is 1 when the given version
        // is higher, -1 when it is lower and 0 when they are equal.
        String current = "3.3.1";

        int i = 0, j = 0;
        while (i < str.length() || j < current.length()) {
            int x = 0, y = 0;

            while (i < str.length()) {
                if (str.charAt(i) == '.')
                    break;
                // Builds the segment's value digit by digit: "12" gives 1, then 1*10+2 = 12.
                x = x * 10 + (str.charAt(i) - '0');
                i++;
            }

            while (j < current.length()) {
                if (current.charAt(j) == '.')
                    break;
                y = y * 10 + (current.charAt(j) - '0');
                j++;
            }

            if (x > y)
                return 1;
            else if (y > x)
                return -1;
            // Steps past the '.' that ended each segment. Once past the end of a string, this only
            // pushes the index further, and that string then contributes 0 to each later
            // comparison.
            i++;
            j++;
        }

        return 0;
    }

    /**
     * Returns at once and does all the work on a background thread; its results reach the user
     * through startActivity calls.
     */
    public void loadForceUpdateMF() {

        RestClientAdapter.getInstance(activity);
        // A single-thread executor keeps the blocking retry loop and the latch waits off the
        // calling thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {

            //Result is False if every attempt failed without timing out.
            try {
                // loopTilSuccess blocks this thread through all its attempts and returns a latch
                // that is either already released or never will be. So await returns true at once,
                // or false after the full 30 seconds. A timed-out probe also releases the latch,
                // so it still leads to the request below.
                boolean result = loopTilSuccess(1 * 1000).await(30, TimeUnit.SECONDS);

                if (result) {

                    //Create an instance of authorization manager.
                    WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
                        //Override onSuccess handler for access token. Handle the access token here.
                        @Override
                        public void onSuccess(AccessToken tempLogin) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.d("Connected To Server", "");
                                }
                            });


                            JSONObject requestData = Request.getInstance().getForceUpdate(mContext);


                            URI uri;
                            try {
                                uri = new URI("/adapters/bsn/MobileForceUpdateServices/getMobileVersion");
                            } catch (Exception e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                uri = null;
                            }

                            Log.d("URL =", String.valueOf(uri));

                            WLResourceRequest request = new WLResourceRequest(uri, WLResourceRequest.POST);

                            request.send(requestData, new WLResponseListener() {
                                @Override
                                public void onSuccess(WLResponse wlResponse) {
                                    try {
                                        Log.d("RESPONSE", "[" + wlResponse + "]");

                                        String str = wlResponse.getResponseJSON().toString();
                                        JSONObject responseObject = new JSONObject(str);
                                        getRequestStatus(responseObject);

                                        // Only "00" reaches the version check.
                                        if (responseCode.equalsIgnoreCase("00")) {

                                            JSONObject jsonObjectBody = responseObject.getJSONObject("bodyResponse");

                                            // getString throws if any of these four fields is
                                            // missing; that skips the version check and reports
                                            // the exception text through navigateFailure.
                                            String androidMinVersion = jsonObjectBody.getString("androidMinVersion");
                                            String header = jsonObjectBody.getString("header");
                                            String message = jsonObjectBody.getString("message");
                                            String playstoreUrl = jsonObjectBody.getString("playstoreUrl");

                                            activity.runOnUiThread(() -> {
                                                //if version compare returns > 0, update available
                                                try {
                                                    // A result above 0 means the server's minimum is
                                                    // newer than 3.3.1. "3.4" gives 1 and opens the
                                                    // update screen, while "3.3.1" or "3.2.9" gives 0 or
                                                    // -1 and continues normally.
                                                    if (versionCompare(androidMinVersion) > 0)

                                                        navigateUpdateAvailable(playstoreUrl, header, message, androidMinVersion);

                                                    else
                                                        navigateSuccess();
                                                } catch (Exception e) {
                                                    navigateFailure(e.toString());
                                                    Log.d("fu_v172_log1", String.valueOf(e));
                                                    e.printStackTrace();
                                                }
                                            });


                                        } else {

                                            // The whole response text is passed on, so unless it
                                            // contains the delimiter it splits into one part and
                                            // the user sees the default message.
                                            navigateFailure(str);

                                        }


                                        CustomDialog.getInstance().hideOverlay();
                                    } catch (Exception e) {
                                        CustomDialog.getInstance().hideOverlay();
                                        e.printStackTrace();
                                        navigateFailure(String.valueOf(e));
                                        Log.d("fu_v172_log2", String.valueOf(e));
                                    }
                                }

                                @Override
                                public void onFailure(WLFailResponse wlFailResponse) {
                                    Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());
                                    CustomDialog.getInstance().hideOverlay();

                                    // Message and status code are joined with DELIMITER so
                                    // navigateFailure can show both. For example, "Server
                                    // busy+,+503" becomes the message followed by "Error code:
                                    // 503".
                                    navigateFailure(wlFailResponse.getErrorMsg() + DELIMITER + wlFailResponse.getErrorStatusCode());
                                }
                            });
                        }

                        public void onFailure(WLFailResponse wlFailResponse) {

                            Log.d("MobileFirst Quick Start", "Failure: " + wlFailResponse.toString());

                            CustomDialog.getInstance().hideOverlay();

                            navigateFailure(wlFailResponse.getErrorMsg() + DELIMITER + wlFailResponse.getErrorStatusCode());

                        }
                    });


                } else {
                    //if internet not connected, or some issues exists
                    CustomDialog.getInstance().hideOverlay();

                    // With no recorded failure the string is empty, and navigateFailure shows its
                    // default message; otherwise the last token error and its code are passed
                    // joined together.
                    navigateFailure(loopErrMsg != null ? loopErrMsg + DELIMITER + loopErrCode : "");

                }





            } catch (Exception e) {
                Log.d("GALETEST", "loadForceUpdateMF: " + e.toString());
                CustomDialog.getInstance().hideOverlay();

                navigateFailure(e.toString());
            }

        });
        // shutdown lets the submitted task finish and then releases the thread; it does not wait
        // for the task.
        executor.shutdown();
    }

    /**
     * Opens LogoutActivity with tag "100" plus the store URL, header, message and minimum version,
     * replacing the current task.
     */
    private void navigateUpdateAvailable(String url, String title, String msg, String androidMinVersion) {
        Intent navigatorIntent = new Intent(activity, LogoutActivity.class);
        navigatorIntent.putExtra("username", "");
        navigatorIntent.putExtra("tag", "100");
        navigatorIntent.putExtra("url", url);
        navigatorIntent.putExtra("update_header", title);
        navigatorIntent.putExtra("update_message", msg);
        navigatorIntent.putExtra("androidMinVersion", androidMinVersion);

        navigatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(navigatorIntent);
    }

    private void navigateFailure(String errStr) {
        Intent navigatorIntent = new Intent(activity, LogoutActivity.class);
        navigatorIntent.putExtra("username", "");
        navigatorIntent.putExtra("tag", "101");
        // Pattern.quote makes the delimiter match literally; without it, '+' would be read as a
        // regex quantifier.
        String[] strArray = errStr.split(Pattern.quote(DELIMITER));

        String err = "An unexpected error has occurred. ";

        // A single part, such as an empty string or raw response text, keeps the default text.
        // With two parts, "Server busy+,+503" becomes "Server busy", a newline and "Error code:
        // 503". A first part naming UnknownHostException gets the connection message instead, and
        // any other exception name keeps the default.
        if (strArray.length != 1) {
            if (!strArray[0].contains("Exception")) {
                err = strArray[0] + "\n" + "Error code: " + strArray[1];
            } else if (strArray[0].contains("UnknownHostException")) {
                //if unknownhost
                err = "There may be an issue with your internet connection." + "\n" + "Error code: " + strArray[1];
            }
        }
        navigatorIntent.putExtra("err", err);

        try {
            // When both session managers report isFTL, the tag is switched to "109" before launch;
            // otherwise the screen opens with "101".
            if (SessionManager.getInstance(mContext).isFTL() && SessionManagerNoIB.getInstance(mContext).isFTL()) {
                navigatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                navigatorIntent.putExtra("tag", "109");
                activity.startActivity(navigatorIntent);

            } else {
                navigatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(navigatorIntent);
            }

        } catch (Exception e) {
            // Failures from the session checks or from startActivity are only printed, and then no
            // screen is opened.
            e.printStackTrace();
        }
    }

    /**
     * Opens WelcomeActivity when both session managers report isFTL. Otherwise it creates the
     * UPASS object and opens DrawerActivity, first setting GlobalVariable.pinActivityTag to
     * TAG_PIN_QB_ONLY_LOGIN when SessionManagerNoIB does not report isFTL.
     */
    private void navigateSuccess() {
        try {

            if (SessionManager.getInstance(mContext).isFTL() && SessionManagerNoIB.getInstance(mContext).isFTL()) {

                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);

            } else {

                // A CommonException from this block ends the method without opening any screen and
                // without logging.
                new UPASS().createUpassObject(activity);

                if (!SessionManagerNoIB.getInstance(mContext).isFTL()) {
                    GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_QB_ONLY_LOGIN;
                }


                Intent intent = new Intent(activity, DrawerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);

            }
        } catch (CommonException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills responseCode and responseMessage from headerResponse. A missing field throws into the
     * caller's catch, which reports the exception through navigateFailure.
     */
    private void getRequestStatus(JSONObject responseObject) throws JSONException {
        responseCode = responseObject.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = responseObject.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Shows an alert on the UI thread. A null message gives the fixed connection-error text;
     * anything else appears under "Error".
     */
    private void msg(final String responseMessage) {
        activity.runOnUiThread(() -> {
            if (responseMessage != null) {
                customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
            } else {
                customDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
            }
        });
    }

    /**
     * Removes the current user from the session database, running on the UI thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }

    // Tries to obtain an access token up to three times; the returned latch is
    // released once an attempt succeeds or times out.
    private CountDownLatch loopTilSuccess(int attemptIntervalMs) {
        // Starts with a count of one, so a single countDown releases any waiter.
        CountDownLatch returnLatch = new CountDownLatch(1);
        int maxAttempts = 3;

        // The shared flags are reset on each call, so a result from an earlier run cannot end this
        // loop early.
        isSuccess = false;
        isTimeout = false;
        currentLoopAttempts = 0;

        // Stops after three attempts or once isSuccess is set.
        for (int i = 0; i < maxAttempts && !isSuccess; i++) {
            //attempt

            final CountDownLatch attemptlatch = new CountDownLatch(1);

            // Each attempt gets its own latch, and the callback counts it down only after
            // recording the outcome, so the loop sees that outcome before deciding.
            WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
                @Override
                public void onSuccess(AccessToken accessToken) {

                    //success!
                    isSuccess = true;
                    currentLoopAttempts++;
                    attemptlatch.countDown();
                }

                public void onFailure(WLFailResponse wlFailResponse) {

                    loopErrMsg = wlFailResponse.getErrorMsg();
                    loopErrCode = wlFailResponse.getErrorStatusCode();

                    isSuccess = false;

                    // Only this exact message counts as a timeout; any other failure leaves
                    // isTimeout false, and the loop tries again after the pause.
                    if (wlFailResponse.getErrorMsg().equals("Request timed out.")) {
                        isTimeout = true;
                    }

                    currentLoopAttempts++;
                    attemptlatch.countDown();
                }
            });

            try {
                // An attempt whose callback does not arrive within 30 seconds counts as neither
                // success nor timeout, so the loop moves on to the next attempt.
                boolean success = attemptlatch.await(30, TimeUnit.SECONDS);

                // Success or a timeout ends the loop and releases the returned latch, so a timeout
                // is not retried here.
                if (success && (isSuccess || isTimeout)) {
                    returnLatch.countDown();
                    break;
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag makes the following sleep throw at once, so that
                // pause is skipped as well.
                Thread.currentThread().interrupt();
            }
            try {
                // Pauses between attempts for the given interval, one second as called from
                // loadForceUpdateMF; a success or timeout breaks out before reaching it.
                Thread.sleep(attemptIntervalMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Returned only after the loop ends, either already released or never to be released.
        return returnLatch;
    }


}
