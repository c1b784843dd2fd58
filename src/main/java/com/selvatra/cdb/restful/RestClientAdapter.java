/*
 * Sends JSON requests to MobileFirst (Worklight) adapters and routes their responses. post first
 * obtains an access token, then POSTs the message to /adapters/bsn/ plus the relative URL. A
 * successful reply is stored in the static output string and passed to responseHandler, which
 * dispatches by URL. Any failure hides the overlay, shows a connection error on the UI thread and
 * stores the error message in output.
 */
package com.selvatra.cdb.restful;

import android.app.Activity;
import android.app.Dialog;

import com.selvatra.cdb.restful.mobilefirstloader.UserAccessLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.worklight.wlclient.api.WLAccessTokenListener;
import com.worklight.wlclient.api.WLAuthorizationManager;
import com.worklight.wlclient.api.WLClient;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;
import com.worklight.wlclient.auth.AccessToken;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class RestClientAdapter {

	private static final int TIMEOUT_VALUE = 30000;

	private static final String CERT_FILENAME = "selvatra.der";
	private static final String CERT_FILENAME_ARRAY[] = {"selvatra2021.der", "selvatra2022.der"};
	private static WLClient client;
	private static String output = "";
	private Dialog dialog;

	public static String responseCode;
	public static String responseMessage;
	public static final String RES_CODE_SUCCESS = "00";
	public static final String RES_CODE_01 = "01";

	/**
	 * Creates the client once and pins it to the public keys of the certificates listed in
	 * CERT_FILENAME_ARRAY; later calls return the same client and ignore the activity passed in.
	 */
	public static WLClient getInstance(Activity activity){
		if(client == null){
			client = WLClient.createInstance(activity);
			client.pinTrustedCertificatePublicKey(CERT_FILENAME_ARRAY);
		}
		return client;
	}

	public static String post(final Activity activity, final String relativeURL, final JSONObject reqMsg) throws JSONException {
		WLClient.createInstance(activity);

		// Passing null asks for a token without naming an explicit scope.
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
				@Override
				public void onSuccess(AccessToken accessToken) {
					URI adapterPath = null;
					try {
						adapterPath = new URI("/adapters/bsn/"+relativeURL);
					} catch (Exception e) {
						CustomDialog.getInstance().hideOverlay();

						e.printStackTrace();
					}

					WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
					request.send(reqMsg, new WLResponseListener() {
						@Override
						public void onSuccess(WLResponse wlResponse) {
							try {
								output = wlResponse.getResponseJSON().toString();

								responseHandler(activity, relativeURL, output);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						 }

						@Override
						public void onFailure(WLFailResponse wlFailResponse) {
							CustomDialog.getInstance().hideOverlay();
							msg(activity, null);

							output = wlFailResponse.getErrorMsg();
						}

					});
				}

				@Override
				public void onFailure(WLFailResponse wlFailResponse) {
					CustomDialog.getInstance().hideOverlay();
					msg(activity, null);

					output = wlFailResponse.getErrorMsg();
				}
			});
		return output;
	}

	/**
	 * Both readers expect the reply shape {"headerResponse": {"responseCode": ...,
	 * "responseMessage": ...}} and throw JSONException if either level is missing.
	 */
	public static String getResponseCode(JSONObject res) throws JSONException {
		return res.getJSONObject("headerResponse").getString("responseCode");
	}

	public static String getResponseMessage(JSONObject res) throws JSONException {
		return res.getJSONObject("headerResponse").getString("responseMessage");
	}

	/**
	 * Callbacks may run off the UI thread, so the dialog is posted to it; a null message shows a
	 * generic connection error instead of a server message.
	 */
	public static void msg(final Activity activity, final String responseMessage){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(responseMessage != null) {
					CustomDialog.restfulLoadAlert(activity, "Error", responseMessage);
				}else{
					CustomDialog.restfulLoadAlert(activity, "Connection Error", "Failed to load data..");
				}
			}
		});
	}

	/**
	 * Only the login path has a handler, and responses for any other URL are dropped here. For
	 * example, "IBLoginServices/LoginPassword" goes to UserAccessLoaderMF with the raw JSON
	 * string.
	 */
	public static void responseHandler(Activity activity, final String relativeURL, final String responseBody) throws JSONException {
		switch(relativeURL){
			case "IBLoginServices/LoginPassword":
				UserAccessLoaderMF.loadAccessLoginMFResponse(activity, responseBody);
		}
	}
}
