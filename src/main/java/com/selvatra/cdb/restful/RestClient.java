/*
 * Wraps one shared AsyncHttpClient for JSON POSTs to the backend, plain GETs, and POSTs with extra
 * per-request headers. Each method sets the shared client's timeout before sending, and that value
 * stays on the client for later calls until another method changes it.
 */
package com.selvatra.cdb.restful;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

public class RestClient {

    /**
     * Read from the cdb.rest.base system property, falling back to the built-in address when that
     * property is unset.
     */
    private static final String BASE_URL = System.getProperty("cdb.rest.base", "https://api.backend.example");
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static String content = "application/json";

    public static void post(Context app, String url, StringEntity params, JsonHttpResponseHandler responseHandler) {
        client.setTimeout(25000);
        client.post(app, getAbsoluteUrl(url), params, content, responseHandler);
    }

    /**
     * Uses url as given, without BASE_URL, and sends no query parameters; the Context argument is
     * not used.
     */
    public static void get_remote(Context app, String url, JsonHttpResponseHandler responseHandler) {
        client.setTimeout(15000);
        client.get(url, null, responseHandler);
    }

    public static void postFirebase(Context app, String url, StringEntity params, JsonHttpResponseHandler responseHandler) {
        client.setTimeout(15000);
        // These headers are sent with this request only and are not kept on the shared client.
        Header[] headers = {
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("Authorization", "key=YOUR_FCM_SERVER_KEY")
        };
        client.post(app, url, headers, params, content, responseHandler);
    }

    /**
     * Plain concatenation with no separator added, so relativeUrl must carry its own leading slash
     * if BASE_URL lacks a trailing one.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

}
