/*
 * Loads the data for the fund transfer recipient screen from MobileFirst adapters. Each public
 * loader calls RestClientAdapter.getInstance with the activity, obtains an access token, POSTs
 * parameters built by Request to an adapter path and parses the JSON reply. A reply counts as
 * successful only when its headerResponse code is "00". Other codes go to RestUtils, and parse or
 * network failures show a generic connection alert. The parsed maps and favourite lists are stored
 * on the shared TransferDetail singleton. The ToAccountActivity passed to the constructor is then
 * told, on the UI thread, to build its views from them.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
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
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToAccountLoaderMF {

    private Context mContext;
    private Activity activity;
    private WLClient client;

    private CustomDialog customDialog = new CustomDialog();
    private FromAccount fromAccount;
    /**
     * getRequestStatus writes rc and rm for each reply, and the same callback reads them straight
     * after. They are instance state shared by every request made through this loader.
     */
    private String rc, rm;
    private ToAccount toAccount;
    private String amount;
    private Dialog dialog;

    /**
     * The context must be an Activity or this cast throws ClassCastException. The response
     * handlers also cast it to ToAccountActivity.
     */
    public ToAccountLoaderMF(Context context) {
        mContext = context;
        activity = (Activity) context;
    }

    /**
     * Same as transferInitLoader(false, false): it stores the maps, has the activity set up the
     * transfer type spinner and shows the new recipient view.
     */
    public void transferInitLoader() {
        transferInitLoader(false, false); // by default, notify activity to init transfer type map
    }

    /**
     * transTypeSpinner chooses what the activity sets up once the maps are stored. False sets up
     * the transfer type spinner and shows the new recipient view; true only sets up the bank name
     * spinner. When isScreenInit is true, the reply is parsed and logged, but neither
     * TransferDetail nor the activity is touched.
     */
    public void transferInitLoader(final boolean transTypeSpinner, final boolean isScreenInit) {
        RestClientAdapter.getInstance(activity);

        // The adapter request is sent only from inside the token success callback. A token failure
        // hides the overlay, shows the connection alert and does nothing more.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                SessionManager session = SessionManager.getInstance(mContext);
                JSONObject bibCompany = session.getBibCompany();
                // A company object without companyId sends "-" as the company id.
                String companyId = bibCompany.optString("companyId", "-");


                JSONObject params = Request.getInstance().getTransferInitList(mContext, companyId);
                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/IBFundTransferServices/init");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }


                Log.d("URL =", String.valueOf(adapterPath));
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                // send is asynchronous, so the outcome arrives in the listener below rather than
                // as a return value.
                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {

                            String response = wlResponse.getResponseJSON().toString();
                            JSONObject json = new JSONObject(response);

                            Log.d("RESPONSE initLoader","[" + json.toString(2) + "]");

                            // The header is read before any body field. A reply missing
                            // headerResponse, responseCode or responseMessage throws here and
                            // lands in the catch, which shows the connection alert.
                            getRequestStatus(json);

                            Log.d("restful", "0");

                            // Only "00", compared ignoring case, counts as success.
                            if(rc.equalsIgnoreCase("00")){
                                Log.d("restful", "1" + rc);

                                List<ToAccount> myRecAC = new ArrayList<>();
                                HashMap<String, String> myAccNoMap = new HashMap<>();

                                JSONObject bankNameMapJson = json.getJSONObject("bodyResponse").getJSONObject("bankNameMap");

                                // Gson fills a raw HashMap, so the key order of the reply is lost.
                                // JSON numbers would come back as Double values despite the
                                // declared String type.
                                HashMap<String, String> bankNameMap = new Gson().fromJson(bankNameMapJson.toString(), HashMap.class);

                                JSONObject s4 = json.getJSONObject("bodyResponse").getJSONObject("transactionTypeMap");
                                // A LinkedHashMap keeps the transfer types in the order the server
                                // listed them, which a plain HashMap would not.
                                LinkedHashMap<String, String> transferTypeMap = new Gson().fromJson(s4.toString(), LinkedHashMap.class);

                                if (!isScreenInit) { // on screen init the maps and spinners are left untouched
                                    // Both maps are replaced on the singleton before the UI
                                    // runnable is posted, so they are in place when the activity's
                                    // setup methods run.
                                    TransferDetail.getInstance().setTransferTypeMap(transferTypeMap);
                                    TransferDetail.getInstance().setInterBankMap(bankNameMap); // prepare init interbank map

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This runs on the UI thread, and mContext must be a
                                            // ToAccountActivity for the cast to succeed.
                                            ToAccountActivity toAccActivity = (ToAccountActivity)mContext;
                                            if (!transTypeSpinner) { // prepare new recipient view with transfer type spinner
                                                Log.d("initLoader", "transTypeSpinner " + transTypeSpinner);
                                                toAccActivity.setupTransTypeSpinner();
                                                toAccActivity.showNewRecipientView();
                                            } else {
                                                toAccActivity.setupBankNameSpinner();
                                            }
                                        }
                                    });
                                }

                                Log.d("initLoader", "transferTypeMap " + TransferDetail.getInstance().getTransferTypeMap());

                            }
                            else {
                                // Non-"00" codes are handed to RestUtils together with their
                                // message for code-specific handling; the overlay is still hidden
                                // below.
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                            }
                            // The loading overlay is hidden on every outcome: here after either
                            // branch, and also in the catch and in both failure handlers.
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
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Fetches all five favourite lists in one request, converts each entry to a ToAccount and
     * replaces the lists on TransferDetail. It then calls next() so the activity builds its list.
     * next() also runs after a non-"00" reply, a parse error or a send failure, so the activity
     * prepares its list in those cases too. After a token failure it is not called.
     */
    public void toAccountFavoritesLoader() {
        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                JSONObject params = Request.getInstance().getToAccountFavorites(mContext);
                URI adapterPath = null;
                try {
                    adapterPath = new URI("/adapters/bsn/userFavouriteService/getFavList");
                } catch (Exception e) {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();

                    next();
                }


                Log.d("URL =", String.valueOf(adapterPath));
                WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
                request.send(params, new WLResponseListener() {

                    @Override
                    public void onSuccess(WLResponse wlResponse) {
                        try {
                            Log.d("RESPONSE","[" + wlResponse + "]");

                            String response = wlResponse.getResponseJSON().toString();
                            JSONObject json = new JSONObject(response);

                            getRequestStatus(json);

                            if(rc.equalsIgnoreCase("00")){

                                // getJSONArray throws if any of the five keys is missing or not an
                                // array. One absent list therefore sends the whole reply to the
                                // catch, and none of the lists on TransferDetail is replaced.
                                JSONObject s1 = json.getJSONObject("bodyResponse");
                                JSONArray s2 = s1.getJSONArray("thirdPartyFavLists");
                                JSONArray s3 = s1.getJSONArray("interbankFavList");

                                JSONArray s4 = s1.getJSONArray("billFavList");
                                JSONArray s5 = s1.getJSONArray("nbpsFavList");

                                JSONArray s6 = s1.getJSONArray("rppDuitNowList");

                                Log.d("rppDuitNowList", "[" + s6 + "]");

                                List<ToAccount> thirdPartyFavList = new ArrayList<>();
                                // The loops read every field with getString, so an entry lacking
                                // any of its keys aborts the whole reply into the catch.
                                if (s2 != null) {
                                    for (int i = 0; i < s2.length(); i++) {
                                        JSONObject s = s2.getJSONObject(i);
                                        String loadAlias = s.getString("accountNickname");
                                        String loadNameNo = s.getString("accountNumber");
                                        String loadName = s.getString("accountHolderName");

                                        // Every third-party favourite is given transfer type "2".
                                        String transferType = "2";
                                        thirdPartyFavList.add(new ToAccount(loadNameNo, loadAlias, transferType, "", "", "", ""));
                                    }
                                }

                                List<ToAccount> interbankFavList = new ArrayList<>();
                                if (s3 != null) {
                                    for (int i = 0; i < s3.length(); i++) {
                                        JSONObject s = s3.getJSONObject(i);
                                        String interBankName = s.getString("bankCode");
                                        String bankNameNo = s.getString("bankName");
                                        String loadNameNo = s.getString("accountNumber");
                                        String loadAlias = s.getString("accountHolderName");
                                        String ibFavId = s.getString("display");

                                        // The shared TransferDetail bank code is overwritten for
                                        // each entry. The DuitNow loop below overwrites it again
                                        // when that list is not empty.
                                        TransferDetail.getInstance().setBankCode(interBankName);
                                        interbankFavList.add(new ToAccount(loadNameNo, loadAlias, "", "", TransferDetail.getInstance().getBankCode(), bankNameNo, "", "", "", "", ibFavId));

                                    }
                                }

                                List<ToAccount> billFavList = new ArrayList<>();
                                if (s4 != null) {
                                    for (int i = 0; i < s4.length(); i++) {
                                        JSONObject s = s4.getJSONObject(i);
                                        String refNo = s.getString("payeeId");
                                        String accNo = s.getString("accountNumber");
                                        String accName = s.getString("accountHolderName");
                                        String favId = s.getString("payeeDisplay");
                                        // For a payeeDisplay of "ACME Water 123" the company name
                                        // becomes "ACME". A display with no space yields the whole
                                        // string.
                                        String companyName = favId.split(" ")[0]; // first word of the payee display text

                                        billFavList.add(new ToAccount(accNo, accName, "", "", "", "", refNo, companyName, "", "", favId));
                                    }
                                }

                                List<ToAccount> jomPayFavList = new ArrayList<>();
                                if (s5 != null) {
                                    for (int i = 0; i < s5.length(); i++) {
                                        JSONObject s = s5.getJSONObject(i);
                                        String accNo = s.getString("billerCode");
                                        String accName = s.getString("billerRefName");
                                        String ref1 = s.getString("ref1");
                                        String ref2 = s.getString("ref2");
                                        String favId = s.getString("display");

                                        // The biller code fills both the account number and the
                                        // company name position and is also set as billerCode.
                                        // ref1 and ref2 are attached through setters.
                                        ToAccount obj = new ToAccount(accNo, accName, "", "", "", "", "", accNo, "", "", favId);
                                        obj.setRefOne(ref1);
                                        obj.setRefTwo(ref2);
                                        obj.setBillerCode(accNo);
                                        jomPayFavList.add(obj);
                                    }
                                }

                                List<ToAccount> duitNowProxyFavList = new ArrayList<>();
                                if (s6 != null) {
                                    for (int i = 0; i < s6.length(); i++) {
                                        JSONObject s = s6.getJSONObject(i);
                                        String bankCode = s.getString("bankCode");
                                        String proxyType = s.getString("nadIdType");
                                        String accType = s.getString("beneficiaryName");
                                        String accNo = s.getString("nadId");
                                        String favId = s.getString("display");

                                        // These setters also overwrite singleton fields on each
                                        // pass. After the loop, the bank code, beneficiary name
                                        // and proxy type are those of the last DuitNow favourite.
                                        TransferDetail.getInstance().setBankCode(bankCode);
                                        TransferDetail.getInstance().setBeneficiaryName(accType);
                                        TransferDetail.getInstance().setProxyName(proxyType);

                                        // The nadId fills two positions and the display text is
                                        // passed twice, once as the fourth argument and once as
                                        // the last.
                                        duitNowProxyFavList.add(new ToAccount(accNo, accType, "", favId, bankCode, "", "", accNo, "", "", favId));

                                    }
                                }




                                // All five lists are replaced together. An empty array in the
                                // reply yields an empty list here rather than keeping the previous
                                // one.
                                TransferDetail.getInstance().setThirdPartyFavLists(thirdPartyFavList); // update third party fav list
                                TransferDetail.getInstance().setInterbankFavList(interbankFavList); // update interbank fav list
                                TransferDetail.getInstance().setBillFavList(billFavList); // update bill fav list
                                TransferDetail.getInstance().setJomPayFavList(jomPayFavList); // update jompay fav list
                                TransferDetail.getInstance().setDuitNowProxyFavList(duitNowProxyFavList);

                                next();
                            }
                            else {
                                RestUtils.getInstance().restResponseHandling(activity, rc, rm);
                                next();
                            }
                            CustomDialog.getInstance().hideOverlay();

                        }
                        catch (Exception e) {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();
                            msg(null);

                            next();
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);

                        next();
                    }
                });
            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    /**
     * Uses getString, so a missing header field throws JSONException to the caller's catch rather
     * than leaving rc empty. The caller then shows the connection alert.
     */
    private void getRequestStatus(JSONObject json) throws JSONException {
        rc = json.getJSONObject("headerResponse").getString("responseCode");
        rm = json.getJSONObject("headerResponse").getString("responseMessage");
    }

    /**
     * Posted to the UI thread so the dialog is built on the main thread, whatever thread the
     * listener calls back on. A null message gives the generic connection alert; every call in
     * this class passes null.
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
     * Posts prepareRestfulListData to the UI thread; mContext must be a ToAccountActivity.
     */
    private void next() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToAccountActivity toAccountActivity = (ToAccountActivity) mContext;
                toAccountActivity.prepareRestfulListData();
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

    /**
     * Starts LogoutActivity in a fresh task with the existing back stack cleared, passing rc as
     * the "tag" extra. If reading the username throws, the intent is still sent, without the
     * username.
     */
    private void logoutSSO(final String rc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, LogoutActivity.class);
                try {
                    SessionManager session = SessionManager.getInstance(mContext);
                    intent.putExtra("username", session.getCurrentUsername());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("tag", rc);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });
    }

}
