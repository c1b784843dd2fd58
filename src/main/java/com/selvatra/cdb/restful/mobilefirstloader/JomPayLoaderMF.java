/*
 * Runs the JomPay bill-payment and saved-biller flows against server adapters. Each public method
 * first asks the authorization manager for an access token. It then builds a JSON body through the
 * shared Request singleton, POSTs it to a fixed adapter path, and reads the reply's header
 * response code. On success it copies body fields into the TransferDetail singleton and tells the
 * hosting activity to move on. Payment runs detail, then confirm, then result; maintenance runs
 * confirm-maintenance, which chains into maintenance. Each confirm step stores a challenge number
 * that the next step turns into a response through the UPASS crypto helper, so the steps must run
 * in that order.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Request;
import com.selvatra.cdb.restful.ResponseHeader;
import com.selvatra.cdb.restful.RestClientAdapter;
import com.selvatra.cdb.restful.restutils.RestUtils;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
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
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one screen. The context must be an Activity because both constructors that
 * take it cast it, and individual methods cast it further to ToAccountActivity,
 * DynamicForm1Activity, DynamicForm2Activity or SecurityQuestionActivity. Every network reply
 * arrives in an asynchronous listener, so UI work is posted back through activity.runOnUiThread.
 */
public class JomPayLoaderMF {

    /**
     * transferType is passed into each request builder, and loadJomPayGetDetail also compares it
     * with "registered". amount is only set by the five-argument constructor and is sent by the
     * confirm and result requests.
     */
    private String amount,transferType;
    private ToAccount toAccount;
    private FromAccount fromAccount;
    /**
     * Overwritten by getRequestStatus on every reply and read straight afterwards in the same
     * callback, so each branch decision uses the latest reply of this instance.
     */
    private String responseCode;
    private String responseMessage;
    /**
     * mContext and activity hold the same object; activity is kept as the Activity type so
     * runOnUiThread can be called without casting each time.
     */
    private  Context mContext;
    private Activity activity;
    private WLClient client;

    private final CustomDialog customDialog = new CustomDialog();

    /**
     * Leaves every field null, so the load methods, which dereference activity and mContext, need
     * one of the other constructors.
     */
    public JomPayLoaderMF() { }

    /**
     * Full constructor for loadJomPayGetConfirm and loadJomPayGetResult, which both dereference
     * fromAccount and send amount.
     */
    public JomPayLoaderMF(Context mContext,ToAccount toAccount, FromAccount fromAccount, String amount,  String transferType) {



        this.mContext = mContext;
        // Throws ClassCastException at construction time if the context is not an Activity, before
        // any request is made.
        this.activity = (Activity) mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.amount = amount;
        this.transferType = transferType;

    }

    /**
     * Leaves fromAccount and amount null, so it fits loadJomPayGetDetail and the two maintenance
     * methods; the confirm and result methods call methods on fromAccount and need the other
     * constructor.
     */
    public JomPayLoaderMF(Context mContext, ToAccount toAccount, String transferType){

        this.mContext = mContext;
        this.activity = (Activity) mContext;
        this.transferType = transferType;
        this.toAccount = toAccount;
    }


    /**
     * get data from server using REST Adapter
     **/

    public void loadJomPayGetDetail(){
        // Called for its effect before the token request; the returned instance is not kept.
        RestClientAdapter.getInstance(activity);
        // A null scope is passed, and all further work happens in the listener, which the library
        // calls asynchronously after the token request completes or fails.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // The request body depends only on the context and the transfer type; no account
                // or amount is needed at this first step.
                JSONObject jsonObject = Request.getInstance().getJomPayDetail(mContext,transferType);
                URI adapterPath = null;
                try

                {
                    adapterPath =   new URI("/adapters/bsn/IBNbpsPaymentServices/nbpsPaymentDetail");
                } catch (
                        Exception e)

                {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                    resetTrnxType();
                }

                // The request is sent with the POST method to the adapter path above.
                WLResourceRequest request = new WLResourceRequest( adapterPath, WLResourceRequest.POST );
                request.send( jsonObject, new WLResponseListener()
                {
                    @Override
                    public void onSuccess( WLResponse response)
                    {
                        try
                        {
                            // Serializing and reparsing gives a separate JSONObject, so later
                            // reads do not touch the library's own response object.
                            String responseStr = response.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseStr);

                            // Fills responseCode and responseMessage; a reply without
                            // headerResponse or either field throws JSONException, which lands in
                            // the catch below and shows the connection alert.
                            getRequestStatus(jsonResponse);

                            final String RC = responseCode;

                            // Only the code "00", compared without case, leads to parsing the
                            // body; any other code resets the spinner and goes to the generic
                            // response handler.
                            if (RC.equalsIgnoreCase("00"))
                            {

                                // bodyResponse, serviceInfoBean and fromAccountMap are all
                                // required; getJSONObject throws if any is missing, and the catch
                                // then hides the overlay, alerts and resets the spinner.
                                String  body = jsonResponse.getJSONObject("bodyResponse").toString(),
                                        service =  new JSONObject(body).getJSONObject("serviceInfoBean").toString(),
                                        fromAccountMap = new JSONObject(body).getJSONObject("fromAccountMap").toString();


                                JSONObject jsonservice = new JSONObject(service);
                                String service_code = jsonservice.getString("serviceCode");

                                JSONObject jsonfromAccountMap= new JSONObject(fromAccountMap);

                                JSONObject jsonservice1 = jsonResponse.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean");

                                // futureTransactionFlag comes as a string and is parsed as a
                                // decimal int, so "1" becomes 1; a non-numeric value throws
                                // NumberFormatException, which the same catch handles.
                                String raw_trnx_type = jsonservice1.getString("futureTransactionFlag");
                                int trnx_type = Integer.parseInt(raw_trnx_type);

                                //Transfer Detail
                                TransferDetail.getInstance().setPrimaryServiceCodes(service_code);
                                TransferDetail.getInstance().setFutureTransactionFlag(trnx_type);



                                // Each key/value pair of fromAccountMap becomes one FromAccount
                                // built as (value, key). For example, {"12345":"Savings"} yields
                                // new FromAccount("Savings", "12345"). The list order follows
                                // JSONObject key iteration, and an empty map gives an empty list.
                                ArrayList<RecyclerGroupListItem> listAccountNo = new ArrayList<>();
                                Iterator<String> iter = jsonfromAccountMap.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    listAccountNo.add(new FromAccount(jsonfromAccountMap.getString(key), key));
                                }

                                // Kept on the shared TransferDetail so later screens can offer
                                // these accounts without another request.
                                TransferDetail.getInstance().setRyclFromAccount(listAccountNo);

                                // Only a "registered" transfer hands toAccount back to the screen,
                                // which then requires mContext to be a ToAccountActivity; other
                                // types just leave the data in TransferDetail.
                                if(transferType.equals("registered")){
                                    ((ToAccountActivity) mContext).sendResult(toAccount);
                                }


                            }
                            else
                            {
                                // resetTrnxType also casts mContext to ToAccountActivity, so every
                                // failure path of this method assumes that screen.
                                resetTrnxType();
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                            }

                            // Reached after both the success and the error-code branch, so the
                            // overlay is hidden once per reply that parses without an exception.
                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e)
                        {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();

                            // A null message makes msg show the fixed connection-error text rather
                            // than a server message.
                            msg(null);
                            resetTrnxType();

                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                        resetTrnxType();
                    }
                });

            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                CustomDialog.getInstance().hideOverlay();
                msg(null);
                resetTrnxType();
            }
        });
    }


    /**
     * get data from server using REST Adapter
     **/

    public void loadJomPayGetConfirm(){
        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // Sends the source account number of fromAccount together with toAccount, amount
                // and transfer type.
                JSONObject jsonObject = Request.getInstance().getJomPayConfirm(mContext,toAccount,fromAccount.getAccountNo(),amount,transferType);
                URI adapterPath = null;
                try
                {
                    adapterPath =   new URI("/adapters/bsn/IBNbpsPaymentServices/nbpsPaymentConfirm");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (
                        Exception e)
                {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest( adapterPath, WLResourceRequest.POST );
                request.send( jsonObject, new WLResponseListener()
                {
                    @Override
                    public void onSuccess( WLResponse response)
                    {
                        try
                        {
                            Log.d("RESPONSE", "[" + String.valueOf(response) + "]");
                            String responseStr = response.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseStr);

                            getRequestStatus(jsonResponse);
                            final String RC = responseCode;


                            // As in the detail step, only "00" is parsed. Other codes go to the
                            // generic handler, and unlike the detail step the transaction-type
                            // spinner is not reset here.
                            if (RC.equalsIgnoreCase("00"))
                            {

                                String  body = jsonResponse.getJSONObject("bodyResponse").toString();

                                //====================GET DATA FROM BODY RESPONE=================

                                JSONObject bodyResponse = new JSONObject(body);

                                // billerCodeName, billerName, commissionFee, siChargesDisplay,
                                // companyName and the header jid are required and throw if absent.
                                // The opt reads fall back instead: cqNumber becomes "-", reqToken
                                // becomes true and gstCharges becomes "0".
                                String billerCodeName = bodyResponse.getString("billerCodeName");
                                String billerName     = bodyResponse.getString("billerName");
                                String cqNumber = bodyResponse.optString("cqNumber", "-");
                                String overallCharges = jsonResponse.getJSONObject("bodyResponse").getString("commissionFee");
                                String sichargesDisplay = bodyResponse.getString("siChargesDisplay");
                                Boolean reqToken = bodyResponse.optBoolean("reqToken", true);
                                String gstCharges = bodyResponse.optString("gstCharges", "0");

                                //===============================================================

                                //====================GET DATA FROM HEADERS RESPONE=================

                                JSONObject head = jsonResponse.getJSONObject("headerResponse");
                                // The header's jid is stored on TransferDetail next to the body
                                // fields so that later steps can read it from there.
                                String jid = head.getString("jid");
                                TransferDetail.getInstance().setJidNo(jid);

                                //==================================================================


                                String company = bodyResponse.getString("companyName");

                                TransferDetail.getInstance().setCompanyName(company);
                                TransferDetail.getInstance().setReqToken(reqToken);

                                // Each optional field defaults to "-" when missing, so the stored
                                // values are never null after this step.
                                TransferDetail.getInstance().setBillerAccount(bodyResponse.optString("billerAccount", "-"));
                                TransferDetail.getInstance().setNbpsRefNumber(bodyResponse.optString("nbpsRef", "-"));
                                TransferDetail.getInstance().setSystemRef(bodyResponse.optString("systemRef", "-"));
                                TransferDetail.getInstance().setValidateDateTime(bodyResponse.optString("validateDateTime", "-"));
                                TransferDetail.getInstance().setValidateSig(bodyResponse.optString("validateSig", "-"));
                                TransferDetail.getInstance().setRtnRequired(bodyResponse.optString("rtnRequired", "-"));
                                TransferDetail.getInstance().setRfi(bodyResponse.optString("rfi", "-"));
                                TransferDetail.getInstance().setRrnInfo(bodyResponse.optString("rrnInfo", "-"));



                                //Transfer Detail
                                TransferDetail.getInstance().setCommissionFee(overallCharges);
                                // Fees and charges are stored exactly as the server sends them;
                                // nothing here parses them as numbers.
                                TransferDetail.getInstance().setSiChargesDisplay(sichargesDisplay);
                                TransferDetail.getInstance().setGstCharges(gstCharges);


                                //Biller details shown on the next step
                                toAccount.setBillerName(billerName);
                                // The account display of toAccount is overwritten with the biller
                                // code name from the reply.
                                toAccount.setAccountDisplay(billerCodeName);

                                // The challenge number stored here is read by loadJomPayGetResult.
                                // Because a missing cqNumber is stored as "-", which is non-null,
                                // the result step still calls generateCR, passing "-". The screen
                                // then moves on through DynamicForm1Activity, so this method
                                // requires that context type.
                                TransferDetail.getInstance().setCqConfirm(cqNumber);

                                ((DynamicForm1Activity) mContext).showNextStep();

                            }
                            else
                            {
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                            }

                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e)
                        {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();

                            msg(null);

                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // Confirm failures show the alert but leave any form state on screen as it
                        // was.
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
     * get data from server using REST Adapter
     **/

    public void loadJomPayGetResult(){

        //----------------------Fraud Protection GALE----------------------
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        // The encrypted question is taken from the ResponseHeader singleton when the call starts,
        // so it reflects whatever header the previous reply bound.
        final String questionKey = responseHeader.getFraudEncryptedQuestion();
        // The fraud answer is read once from the static field at call time; the log records only
        // whether one is present.
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;
        Log.d("GALEFRAUD", "Fraud answer: " + (fraudAnswer != null ? "[provided]" : "null"));

        if(mContext instanceof DynamicForm2Activity){
            fromAccount.getCardNo();
        }else{
            fromAccount.getAccountNo();
        }

        toAccount.getAccountNo();

        //----------------------Fraud Protection GALE-End----------------------

        RestClientAdapter.getInstance(activity);

        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(AccessToken accessToken) {

                // The challenge number comes from the confirm step. When none is stored, cr stays
                // the empty string set above and no crypto call is made.
                String cqNo = TransferDetail.getInstance().getCqConfirm();
                String cr = "";

                if (cqNo != null)
                {

                    cr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqNo);
                }

                // The request always sends the card number of fromAccount, whatever the hosting
                // screen, together with the challenge response and the fraud question and answer.
                JSONObject jsonObject = Request.getInstance().getJomPayResult(mContext,toAccount,fromAccount.getCardNo(),amount,cr,transferType,questionKey,fraudAnswer);
                URI adapterPath = null;
                try
                {
                    adapterPath =   new URI("/adapters/bsn/IBNbpsPaymentServices/nbpsPaymentResult");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (
                        Exception e)
                {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest( adapterPath, WLResourceRequest.POST );
                // This step uses GlobalVariable.ADAPTER_RESULT_TIMEOUT instead of the library
                // default.
                request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
                request.send( jsonObject, new WLResponseListener()
                {
                    @Override
                    public void onSuccess( WLResponse response)
                    {
                        try
                        {
                            String responseStr = response.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseStr);
                            Log.d("RESPONSE", "Result reply received");

                            getRequestStatus(jsonResponse);   //Get Response Code and Response Status

                            //----------------------Fraud Protection GALE----------------------
                            JSONObject head = jsonResponse.getJSONObject("headerResponse");
                            // Binding the header before the branches means getFraud and
                            // getErrorCode below read this reply, not an earlier one.
                            responseHeader.bindData(head);
                            //----------------------Fraud Protection GALE-End----------------------

                            //-----------------Compare Response Code and Send Result to Mobile--------------
                            if (!responseCode.equalsIgnoreCase("00")) {
                                // Branches are tested in order. A code other than "00" goes to the
                                // generic handler. A "00" whose header sets the fraud flag opens
                                // the fraud screen through DynamicForm2Activity, which requires
                                // that context. Only a "00" without the flag reaches the receipt
                                // branch.
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                                Log.d("GALETEST", "CHECKA A");
                            }
                            else if(responseHeader.getFraud()){
                                ((DynamicForm2Activity) mContext).putExtraFraud(); //Pass response to Fraud intent
                                Log.d("GALETEST", "CHECKA B");
                            }
                            else if (responseCode.equalsIgnoreCase("00")) {

                                // The UPASS session is closed as soon as success is known, before
                                // the body is parsed, so a later parse failure still leaves the
                                // session closed.
                                UPASS.logout();         //To close UPASS session

                                String  body = jsonResponse.getJSONObject("bodyResponse").toString();
                                String transfer_mode = ""; //pay now or future

                                //====================GET DATA FROM BODY RESPONE=================

                                JSONObject bodyResponse = new JSONObject(body);

                                // transactionDate, transactionTime, receipt, transactionStatus,
                                // statusMessage and transactionReferenceNumber are required; any
                                // missing one throws into the catch, which shows the connection
                                // alert instead of the result screen.
                                String trnx_date = bodyResponse.getString("transactionDate");
                                String trnx_time = bodyResponse.getString("transactionTime");

                                JSONObject receipt_map = bodyResponse.getJSONObject("receipt");
                                String trnx_status = bodyResponse.getString("transactionStatus");
                                String gst_charges = bodyResponse.optString("gstCharges", "0");


                                //===============================================================

                                String error_msg = bodyResponse.getString("statusMessage");
                                String ref_no = bodyResponse.getString("transactionReferenceNumber");
                                // Payment mode "01", compared without case, gives "Pay Now"; any
                                // other value, including null, gives "Pay Later". For example,
                                // "02" becomes "Pay Later" unless the receipt below supplies its
                                // own "Payment Mode".
                                transfer_mode = "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()) ? "Pay Now" : "Pay Later";

                                if(receipt_map != null) {
                                    // The receipt's "Payment Mode", when present, replaces the
                                    // default.
                                    transfer_mode = receipt_map.optString("Payment Mode", transfer_mode);
                                }

                                //=============For Result Screen====================
                                TransferDetail.getInstance().setErrorMsg(error_msg);
                                // These fields feed the result screen. Once they are stored, only
                                // a DynamicForm2Activity or SecurityQuestionActivity context is
                                // told to show it, and any other context gets no navigation.
                                TransferDetail.getInstance().setReceiptMap(receipt_map);
                                TransferDetail.getInstance().setTrnxDate(trnx_date);
                                TransferDetail.getInstance().setTrnxTime(trnx_time);
                                TransferDetail.getInstance().setGstCharges(gst_charges);
                                TransferDetail.getInstance().setRefNo(ref_no);
                                TransferDetail.getInstance().setTransferMode(transfer_mode);
                                TransferDetail.getInstance().setTrnxStatus(trnx_status);
                                //=====================================



                                //********************
                                if(mContext instanceof  DynamicForm2Activity){
                                    ((DynamicForm2Activity) mContext).putExtra();
                                }else if(mContext instanceof  SecurityQuestionActivity){
                                    ((SecurityQuestionActivity) mContext).invokeResult("");
                                }

                                //********************

                            }
                            //----------------------Fraud Protection GALE----------------------
                            else if(Objects.equals(responseHeader.getErrorCode(), "answer.error")){
                                loadJomPayGetResult();
                            }
                            else {
                                Log.d("GALETEST", "CHECKA B");
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                                //----------------------Fraud Protection GALE-End----------------------
                            }
                            //---------------------------------------------------------------------------


                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e)
                        {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();

                            msg(null);
                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // The library's error message is logged before the generic connection
                        // alert is shown.
                        Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
                        CustomDialog.getInstance().hideOverlay();
                        msg(null);
                    }
                });

            }

            @Override
            public void onFailure(WLFailResponse wlFailResponse) {
                // If the token request fails, no payment request is sent at all.
                Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
                CustomDialog.getInstance().hideOverlay();
                msg(null);
            }
        });
    }

    public void jompayConfirmMaintainenceMF(final String saveAccountNick){

        TransferDetail.getInstance().getPrimaryServiceCodes();
        toAccount.getAccountNo();


        RestClientAdapter.getInstance(activity);
        // The login timeout is set on the shared authorization manager, so it also applies to
        // later token requests made anywhere in the app.
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(final AccessToken accessToken) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // The body is built from the biller code, the nickname to save and the two
                // reference values of toAccount, so these must be filled before this call.
                JSONObject jsonObject = Request.getInstance().getMaintainenceConfirmJomPay(mContext,toAccount.getBillerCode(),saveAccountNick,toAccount.getRefOne(),toAccount.getRefTwo());
                URI adapterPath = null;
                try
                {
                    adapterPath =   new URI("/adapters/bsn/IBNbpsPaymentServices/nbpsConfirmMaintainence");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (
                        Exception e)
                {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest( adapterPath, WLResourceRequest.POST );
                request.send( jsonObject, new WLResponseListener()
                {
                    @Override
                    public void onSuccess( WLResponse response)
                    {
                        try
                        {

                            String responseStr = response.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseStr);

                            // Logs the whole reply, pretty-printed with an indent of two spaces.
                            Log.d("RESPONSE", "[" + jsonResponse.toString(2) + "]");

                            getRequestStatus(jsonResponse);

                            //=== GET  DATA FROM HEADERS RESPONSE ===//

                            jsonResponse.getJSONObject("headerResponse");

                            if (responseCode.equalsIgnoreCase("00"))
                            {

                                //=== GET DATA FROM BODY RESPONE ===//


                                JSONObject bodyResponse = jsonResponse.getJSONObject("bodyResponse");

                                // A missing cqNumber is stored as "-". The next step, started from
                                // inside this callback, reads the value back from TransferDetail
                                // to build its challenge response.
                                String cqNumber = bodyResponse.optString("cqNumber", "-");

                                //Current Transfer
                                TransferDetail.getInstance().setCqConfirm(cqNumber);

                                // The second request starts only after this one succeeds. The
                                // overlay is hidden right after it is started, not when its reply
                                // arrives.
                                jompayMaintainenceMF(saveAccountNick);






                            }
                            else
                            {
                                // On any code other than "00" the chained maintenance request is
                                // never sent.
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                            }

                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e)
                        {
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
     * get data from server using REST Adapter
     **/

    public void jompayMaintainenceMF(final String saveAccountNick){

        TransferDetail.getInstance().getPrimaryServiceCodes();
        toAccount.getAccountNo();

        //----------------------Fraud Protection GALE----------------------
        ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();

        // As in loadJomPayGetResult, the question key and answer are captured before the token
        // request and sent with this request.
        final String questionKey = responseHeader.getFraudEncryptedQuestion();
        final String fraudAnswer = FraudProtectionSdk.fraudAnswer;

        //----------------------Fraud Protection GALE-End----------------------

        RestClientAdapter.getInstance(activity);
        WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
        WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {

            @Override
            public void onSuccess(final AccessToken accessToken) {

                String cqNo = TransferDetail.getInstance().getCqConfirm();

                String cr = "";
                if (cqNo != null)
                {

                    // A null challenge number leaves cr as the empty string; otherwise the UPASS
                    // crypto helper derives it from the number stored by the confirm-maintenance
                    // step.
                    cr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqNo);

                }



                // The body adds the challenge response and the fraud question and answer to the
                // fields of the confirm request.
                JSONObject jsonObject = Request.getInstance().getMaintainenceJomPay(mContext,toAccount.getBillerCode(),saveAccountNick,toAccount.getRefOne(),toAccount.getRefTwo(),cr,questionKey,fraudAnswer);
                URI adapterPath = null;
                try
                {
                    adapterPath =   new URI("/adapters/bsn/IBNbpsPaymentServices/nbpsMaintainence");
                    Log.d("URL_PATH", String.valueOf(adapterPath));
                } catch (
                        Exception e)
                {
                    CustomDialog.getInstance().hideOverlay();
                    e.printStackTrace();
                }

                WLResourceRequest request = new WLResourceRequest( adapterPath, WLResourceRequest.POST );
                request.send( jsonObject, new WLResponseListener()
                {
                    @Override
                    public void onSuccess( WLResponse response)
                    {
                        try
                        {
                            String responseStr = response.getResponseJSON().toString();
                            JSONObject jsonResponse = new JSONObject(responseStr);

                            // Reads the code first, then binds the header into ResponseHeader so
                            // the fraud checks below see this reply.
                            getRequestStatus(jsonResponse);

                            //=== GET  DATA FROM HEADERS RESPONSE ===//
                            JSONObject head = jsonResponse.getJSONObject("headerResponse");

                            //----------------------Fraud Protection GALE----------------------
                            responseHeader.bindData(head);
                            //----------------------Fraud Protection GALE-End----------------------

                            //-----------------Compare Response Code and Send Result to Mobile--------------
                            if (!responseCode.equalsIgnoreCase("00")) {
                                // Same branch order as the result step. A code other than "00"
                                // goes to the generic handler. A flagged "00" goes to the fraud
                                // screen through DynamicForm2Activity. Otherwise the UPASS session
                                // is closed and the status, date and time are stored for the
                                // result screen.
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                                Log.d("GALETEST", "CHECKA A");
                            }
                            else if(responseHeader.getFraud()){
                                //----------------------Fraud Protection GALE----------------------
                                if(responseCode.equalsIgnoreCase("164")){
                                    Log.d("GALETEST", "Get Fraud RC: "+ responseCode + ", RM: " +responseMessage);
                                    RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);
                                }else{
                                    ((DynamicForm2Activity) mContext).putExtraFraud(); //Pass response to Fraud intent
                                    Log.d("GALETEST", "CHECKA B");
                                }
                            }
                            else if (responseCode.equalsIgnoreCase("00")) {

                                // The session is closed before the body is read, matching the
                                // payment result step.
                                UPASS.logout();
                                //=== GET DATA FROM BODY RESPONE ===//
                                JSONObject bodyResponse = jsonResponse.getJSONObject("bodyResponse");

                                // All three fields are required; a missing one throws into the
                                // catch and shows the connection alert.
                                String trnx_status = bodyResponse.getString("transactionStatus");
                                String trnx_date = bodyResponse.getString("transactionDate");
                                String trnx_time = bodyResponse.getString("transactionTime");

                                //Transfer Detail
                                TransferDetail.getInstance().setTrnxStatus(trnx_status);
                                TransferDetail.getInstance().setTrnxDate(trnx_date);
                                TransferDetail.getInstance().setTrnxTime(trnx_time);

                                //********************
                                if(mContext instanceof DynamicForm2Activity){
                                    ((DynamicForm2Activity) mContext).putExtra();
                                }else if(mContext instanceof SecurityQuestionActivity){
                                    ((SecurityQuestionActivity) mContext).invokeResult("");
                                }
                                //********************
                            }
                            //----------------------Fraud Protection GALE----------------------
                            else if(Objects.equals(responseHeader.getErrorCode(), "answer.error")){
                                jompayMaintainenceMF(saveAccountNick);
                            }
                            else {
                                RestUtils.getInstance().restResponseHandling(activity,responseCode,responseMessage);

                            }
                            //----------------------Fraud Protection GALE-End----------------------

                            CustomDialog.getInstance().hideOverlay();

                        } catch (Exception e)
                        {
                            CustomDialog.getInstance().hideOverlay();
                            e.printStackTrace();

                            msg(null);

                        }
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        // A transport failure here happens after confirm-maintenance succeeded, so
                        // the stored challenge number from that step remains in TransferDetail.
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
     * Both fields are required in headerResponse; a missing one throws JSONException, which every
     * caller catches and turns into the connection alert. The instance fields are shared by all
     * callbacks of this object.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {

        responseCode    = response.getJSONObject("headerResponse").getString("responseCode");
        responseMessage = response.getJSONObject("headerResponse").getString("responseMessage");

    }

    /**
     * Posts to the UI thread because the listener callbacks may run elsewhere. A null message
     * shows the fixed "Connection Error" text, and any other message is shown under the title
     * "Error".
     */
    private void msg(final String rm)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (rm != null)
                {
                    CustomDialog.restfulLoadAlert(mContext, "Error", rm);
                } else
                {
                    CustomDialog.restfulLoadAlert(mContext, "Connection Error", "Failed to load data..");
                }
            }
        });
    }

    /**
     * Must only run while mContext is a ToAccountActivity. The cast happens inside the posted
     * runnable, so a ClassCastException would be thrown on the UI thread, outside the callers' try
     * blocks.
     */
    private void resetTrnxType(){

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ((ToAccountActivity)mContext).resetTrnxTypeSpinner();
            }
        });

    }

    /**
     * Removes the current user from the session store, posted to the UI thread like the other
     * helpers.
     */
    private void kickOutUser(){

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
            }
        });
    }


}
