/*
 * Sends a push notification request through Messaging and ignores the outcome. The static instance
 * is created lazily and keeps the Context from the first getInstance call, so later calls with
 * another context still get that first one. The public constructor also allows separate instances
 * to be created directly.
 */
package com.selvatra.cdb.restful.loader;

import android.content.Context;

import com.selvatra.cdb.restful.Messaging;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotifiacationLoader {

    /**
     * Used only as the context passed to Messaging.
     */
    Context context;

    private static PushNotifiacationLoader pushNotifiacationLoader;

    public PushNotifiacationLoader(Context context) {
        this.context = context;
    }

    public static PushNotifiacationLoader getInstance(Context context){
        if (pushNotifiacationLoader == null){
            pushNotifiacationLoader = new PushNotifiacationLoader(context);
        }
        return pushNotifiacationLoader;
    }

    /**
     * Fire-and-forget: every handler override only calls super, so neither success nor failure
     * leads to further action. An exception thrown while issuing the request is only printed.
     */
    public void sendNotification(String title, String message, String action, String orderNo){

        try {

            Messaging.getInstance().sendNotification(context, title, message, action, orderNo, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
