/*
 * Runs the password login request and fills the profile header. loginRestful shows the progress
 * bar found in the given view and hands the credentials to Messaging. Its response handler hides
 * that bar on every outcome and shows an alert dialog for a code other than "00", unparsable JSON
 * or any failure. The progress bar is held in a field that each login call overwrites, so the
 * callbacks always hide the bar of the most recent call.
 */
package com.selvatra.cdb.restful;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.utils.CircleTransform;
import com.selvatra.cdb.utils.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Caller {

    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static Caller sInstance;
    private ProgressBar loginProgress;

    private CustomDialog customDialog = new CustomDialog();

    public static Caller getInstance(){
        if(sInstance == null)
            sInstance = new Caller();
        return sInstance;
    }


    public void loginRestful(final Activity activity, View view, String txtUsername, String txtPassword) {
        loginProgress = (ProgressBar) view.findViewById(R.id.login_progress);
        try {
            loginProgress.setVisibility(View.VISIBLE);
            Messaging.getInstance().loginPassword(activity, txtUsername, txtPassword, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Copies the response through its string form, then reads responseCode; a
                        // missing key throws JSONException and lands in the catch below.
                        JSONObject jObj = new JSONObject(response.toString());
                        String resposeCode = jObj.getString("responseCode");
                        // A code of "00" shows no dialog and only hides the progress bar; any
                        // other code shows the server's responseMessage.
                        if(!resposeCode.equalsIgnoreCase("00")){
                            customDialog.basicAlert(activity,"Restful Error", jObj.getString("responseMessage"));
                        }
                        loginProgress.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginProgress.setVisibility(View.GONE);
                        customDialog.basicAlert(activity,"Sever Maintenance", "Please try again later");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    loginProgress.setVisibility(View.GONE);

                    customDialog.basicAlert(activity,"Connection Issue", "Please try again later");

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    loginProgress.setVisibility(View.GONE);

                    customDialog.basicAlert(activity,"Connection Issue", "Please try again later");

                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    loginProgress.setVisibility(View.GONE);

                    customDialog.basicAlert(activity,"Connection Issue", "Please try again later");

                    super.onFailure(statusCode, headers, responseString, throwable);
                }

            });
        }catch(Exception e){
            // Catches exceptions thrown synchronously while the request is being started; errors
            // after that are reported through the callbacks above.
            e.printStackTrace();
            loginProgress.setVisibility(View.GONE);

            customDialog.basicAlert(activity,"Connection Issue", "Please try again later");

        }
    }

    /**
     * Puts the given text into the username view, swallowing any error, then loads the image at
     * the demo_photo string resource into profilePict as a circle, showing a half-size thumbnail
     * first and caching both source and resized images on disk.
     */
    public static void loadProfile(Activity activity, TextView profileUsername,
                             String truncatedDate, ImageView profilePict) {

        try {
            profileUsername.setText(truncatedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Glide.with(activity).load(activity.getString(R.string.demo_photo)).crossFade().
                thumbnail(0.5f).bitmapTransform(new CircleTransform(activity)).
                diskCacheStrategy(DiskCacheStrategy.ALL).into(profilePict);

    }

}
