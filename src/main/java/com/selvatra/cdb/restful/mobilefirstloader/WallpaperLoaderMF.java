/*
 * Fetches the landing screen wallpaper from MobileFirst adapters in two steps. loadWallpaperInfoMF
 * stores the background file name and a new-image flag through GlobalVariable. loadWallpaperMF
 * downloads the image as a Base64 string, decodes it, caches it under the file name stored by the
 * first call and pushes it to LandingFragment. Both obtain an access token first, then POST the
 * Request wallpaper parameters with a 30 second timeout. Only header code "00" counts as success;
 * other codes go to RestUtils. getRequestStatus sets responseCode and responseMessage as instance
 * fields for each reply.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.utils.BitmapUtils;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperLoaderMF {

    private Context mContext;
    private Activity activity;

    private CustomDialog customDialog = new CustomDialog();
    /**
     * Set by getRequestStatus for each reply. A missing header field becomes an empty string,
     * which is not "00", so it takes the RestUtils branch.
     */
    private String responseCode, responseMessage;
    private Dialog dialog;

    /**
     * The context must be an Activity or the cast throws ClassCastException.
     */
    public WallpaperLoaderMF(Context context) {
        mContext = context;
        activity = (Activity) context;
    }


    /**
     * Records only the wallpaper's metadata; the image itself is fetched by loadWallpaperMF.
     */
    public void loadWallpaperInfoMF() {
        /*
        Steps to integrate your app with backend service
        1. Initialize WLClient instance.
        2. Obtain authorization. This step is not needed if your instance has been configured to use Same-Origin policy in the console.
         */

        // step 1
        RestClientAdapter.getInstance(activity);

        // step 2
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                Log.d("TOKEN","Received an access token.");

                // proceed with posting to the adapter
                JSONObject params = Request.getInstance().getWallpaper(mContext);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/MobileNoticeDetailsServices/mobileBackgroundInfo"); // path of the deployed adapter
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // The timeout is in milliseconds, so 30000 gives the request 30 seconds.
                request.setTimeout(30000);

                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String response = wlResponse.getResponseJSON().toString();
                            JSONObject json = new JSONObject(response);
                            getRequestStatus(json);

                            Log.d("RESPONSE", json.toString(2));

                            if(responseCode.equalsIgnoreCase("00")){
                                // This inner catch hides the overlay without showing an alert. A
                                // malformed body therefore fails quietly, and the code after the
                                // try still runs.
                                try {
                                    JSONObject bodyResponse = json.getJSONObject("bodyResponse");

                                    // A missing file name is stored as an empty string, and a
                                    // missing flag as false.
                                    String bgImageFileName = bodyResponse.optString("bgImageFileName");
                                    boolean isNewBackgroundImg = bodyResponse.optBoolean("newBackgroundImg");

                                    GlobalVariable.setWallpaperName(mContext, bgImageFileName);
                                    GlobalVariable.setNewBackgroundImage(mContext, isNewBackgroundImg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CustomDialog.getInstance().hideOverlay();
                                }

                                // The dialog is dismissed only when it is non-null.
                                if (dialog != null)
                                    dialog.dismiss();

                            }
                            else {
                                // perform other action, eg: show maintenance page
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                            }

                            // Runs after either branch, so the overlay is hidden on every outcome,
                            // even if the inner catch already hid it.
                            CustomDialog.getInstance().hideOverlay();
                        }
                        catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Send failures log the error message, show the generic connection alert
                        // and hide the overlay.
                        Log.d("MobileFirst Quick Start","Failure 1: " + wlFailResponse.getErrorMsg());
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // Token failures are handled the same way as send failures, but no request is
                // made.
                Log.d("MobileFirst Quick Start","Failure 2: " + wlFailResponse.getErrorMsg());
                msg(null);
                CustomDialog.getInstance().hideOverlay();
            }
        });
    }

    /**
     * The decoded image is cached under GlobalVariable.getWallpaperName. Running
     * loadWallpaperInfoMF first therefore gives the cached file the latest name.
     */
    public void loadWallpaperMF() {
        /*
        Steps to integrate your app with backend service
        1. Initialize WLClient instance.
        2. Obtain authorization. This step is not needed if your instance has been configured to use Same-Origin policy in the console.
         */

        // step 1
        RestClientAdapter.getInstance(activity);

        // step 2
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                Log.d("TOKEN","Received an access token.");

                // proceed with posting to the adapter
                JSONObject params = Request.getInstance().getWallpaper(mContext);

                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/MobileNoticeDetailsServices/mobileBackground"); // path of the deployed adapter
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }
                Log.d("URL =", String.valueOf(adapterPath));
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.setTimeout(30000);

                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            String response = wlResponse.getResponseJSON().toString();
                            JSONObject json = new JSONObject(response);
                            getRequestStatus(json);

                            Log.d("RESPONSE", json.toString(2));


                            if(responseCode.equalsIgnoreCase("00")){
                                try {
                                    JSONObject bodyResponse = json.getJSONObject("bodyResponse");
                                    String backgroundImageBase64String = bodyResponse.optString("backgroundImageBase64String");

                                    // An empty or missing string skips decoding. A string that
                                    // does not decode to a bitmap also leaves both the cache and
                                    // the screen untouched.
                                    if (!TextUtils.isEmpty(backgroundImageBase64String)) {
                                        Bitmap wallpaperBitmap = BitmapUtils.decodeBase64ToBitmap(backgroundImageBase64String);
                                        if (wallpaperBitmap != null) {
                                            String wallpaperName = GlobalVariable.getWallpaperName(mContext);

                                            // The bitmap is written to the cache before it is
                                            // shown, so the cached file matches the displayed
                                            // image.
                                            LandingFragment.saveWallpaperToCache(mContext, wallpaperBitmap, wallpaperName);
                                            LandingFragment.updateWallpaperImage(wallpaperBitmap);
                                        }
                                    }
                                    // The overlay is hidden here, and then again after the branch,
                                    // on the success path.
                                    CustomDialog.getInstance().hideOverlay();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CustomDialog.getInstance().hideOverlay();
                                }

                                if (dialog != null)
                                    dialog.dismiss();

                            }
                            else {
                                // perform other action, eg: show maintenance page
                                RestUtils.getInstance().restResponseHandling(activity, responseCode, responseMessage);
                            }

                            CustomDialog.getInstance().hideOverlay();
                        }
                        catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        Log.d("MobileFirst Quick Start","Failure 1: " + wlFailResponse.getErrorMsg());
                        msg(null);
                        CustomDialog.getInstance().hideOverlay();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                Log.d("MobileFirst Quick Start","Failure 2: " + wlFailResponse.getErrorMsg());
                msg(null);
                CustomDialog.getInstance().hideOverlay();
            }
        });
    }

    /**
     * optString turns a missing responseCode or responseMessage into "" instead of throwing. A
     * missing headerResponse object still throws, which reaches the caller's catch and the
     * connection alert.
     */
    private void getRequestStatus(JSONObject json) throws JSONException {
        responseCode = json.getJSONObject("headerResponse").optString("responseCode");
        responseMessage = json.getJSONObject("headerResponse").optString("responseMessage");
    }

    /**
     * Builds the alert on the UI thread. A null message, which every call here passes, gives the
     * generic connection alert.
     */
    private void msg(final String rm) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rm != null) {
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                }
                else {
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }
    /**
     * Deletes the current user's record through SessionManager on the UI thread.
     */
    private void kickOutUser() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionManager session = SessionManager.getInstance(mContext);
                session.deleteCurrentUserFromDB(mContext);

            }
        });
    }

}
