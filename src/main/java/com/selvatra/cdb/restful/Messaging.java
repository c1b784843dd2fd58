/*
 * Builds JSON requests for a set of banking services and posts them through RestClient, with one
 * public method per server operation; replies go to the caller's JsonHttpResponseHandler instead
 * of being returned. Most methods follow one path: they fill a fresh RequestHeader, usually
 * through setDefaultHeader with alias, device id, address and credential, and add operation fields
 * to a Body. They then wrap header, body and Footer under headerRequest, bodyRequest and
 * footerRequest and post the string to a relative service path. A few calls (quick view, password
 * login) send a flat object instead, while commodity rates and push notifications go to absolute
 * URLs that a system property can replace. Calls share no state besides the lazily created
 * singleton, and errors inside each try are printed rather than passed to the caller.
 */
package com.selvatra.cdb.restful;

import android.content.Context;
import android.widget.Toast;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.utils.DateUtils;
import com.selvatra.cdb.utils.DeviceName;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields besides the shared instance, so requests made through it never affect one
 * another inside this class. Any ordering between related calls, such as a confirm and its result,
 * is left to the caller and the server.
 */
public class Messaging {

    /**
     * Set by the first getInstance call and reused by every later call.
     */
    private static Messaging sInstance;

    public static Messaging getInstance() {
        // The first call creates the instance; later calls skip this branch and return the same
        // object.
        if (sInstance == null)
            sInstance = new Messaging();

        return sInstance;
    }

    /**
     * Sends only the user alias as a flat object, for example {"userAlias":"alice"}, to the
     * linked-account quick view path. Nothing is returned; the reply reaches responseHandler.
     */
    public void getBankAccountList(Context context, String username, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            JSONObject main = new JSONObject();
            main.put("userAlias", username);

            // If building the JSON or the entity throws, control jumps to the catch below and no
            // request is sent.
            RestClient.post(context
                    , "/bsn-restful-sit/service/IBAccountEnquiry/linkedAccQuickView"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            // Failures are only printed; this method does not call the handler itself, so a screen
            // waiting on it gets nothing from this path.
            e.printStackTrace();
        }

    }

    /**
     * Sends the same flat {"userAlias":…} object as getBankAccountList; only the service path
     * differs, so the path alone selects the operation.
     */
    public void enableQuickView(Context context, String username, JsonHttpResponseHandler responseHandler) throws JSONException {


        try {
            JSONObject main = new JSONObject();
            main.put("userAlias", username);

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBAccountEnquiry/enableQuickView"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Payload is identical to enableQuickView; only the disableQuickView path distinguishes the
     * two requests.
     */
    public void disableQuickView(Context context, String username, JsonHttpResponseHandler responseHandler) throws JSONException {


        try {
            JSONObject main = new JSONObject();
            main.put("userAlias", username);

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBAccountEnquiry/disableQuickView"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loginPassword(Context context, String userAlias, String password, JsonHttpResponseHandler responseHandler) throws JSONException {


        try {
            JSONObject main = new JSONObject();
            main.put("userAlias", userAlias);
            main.put("password", password);
            main.put("channel", "CMS");
            main.put("userAgent", "Mobile");
            main.put("remoteIPAddress", "127.0.0.1");
            main.put("locale", "en");

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBLoginServices/LoginPassword"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same six-key object as loginPassword and posts it to the same LoginPassword path,
     * so the two methods send identical requests for identical arguments.
     */
    public void loginWelcome(Context context, String userAlias, String password, JsonHttpResponseHandler responseHandler) throws JSONException {


        try {
            JSONObject main = new JSONObject();
            main.put("userAlias", userAlias);
            main.put("password", password);
            main.put("channel", "CMS");
            main.put("userAgent", "Mobile");
            main.put("remoteIPAddress", "127.0.0.1");
            main.put("locale", "en");

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBLoginServices/LoginPassword"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Issues a GET through RestClient.get_remote to an absolute URL rather than a relative service
     * path, and sends no body.
     */
    public void getCommudityRates(Context context, JsonHttpResponseHandler responseHandler) throws JSONException {

        try {
            // When the cdb.commodities.url system property is set it replaces the default URL;
            // otherwise the default string is used unchanged.
            RestClient.get_remote(context
                     , System.getProperty("cdb.commodities.url", "https://api.tradingeconomics.com/markets/commodities?c=guest:guest&format=json")
                     , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a push message for one of two demo users and posts it through
     * RestClient.postFirebase. The GoogleFirebaseId argument is matched as a name, not used as an
     * id. The real device id and both account pairs come from string resources.
     */
    public void sendNotification(Context context, String GoogleFirebaseId, String title, String type, String amount, JsonHttpResponseHandler responseHandler) throws JSONException {

        try {
            String toAccount;
            String toAccountDisplay;
            String fromAccount;
            String fromAccountDisplay;

            // The demo user picks the recipient's Firebase id and the direction of the transfer
            String firebaseId;
            // A switch on a null String throws NullPointerException, which the catch below
            // absorbs, so a null name sends nothing.
            switch (GoogleFirebaseId) {
                // For "John Doe" the transfer is shown as moving from demo account 2 to demo
                // account 1, and the message is addressed to demo user 1's id.
                case "John Doe":
                    firebaseId = context.getString(R.string.demo_1_firebase_id);

                    fromAccount = context.getString(R.string.demo_account_2);
                    fromAccountDisplay = context.getString(R.string.demo_account_display_2);
                    toAccount = context.getString(R.string.demo_account_1);
                    toAccountDisplay = context.getString(R.string.demo_account_display_1);

                    break;
                // The reverse pairing: from demo account 1 to demo account 2, addressed to demo
                // user 2's id.
                case "Jane Doe":
                    firebaseId = context.getString(R.string.demo_2_firebase_id);
                    fromAccount = context.getString(R.string.demo_account_1);
                    fromAccountDisplay = context.getString(R.string.demo_account_display_1);
                    toAccount = context.getString(R.string.demo_account_2);
                    toAccountDisplay = context.getString(R.string.demo_account_display_2);
                    break;
                default:
                    // Any other name, including a difference in case or spacing, lands in the
                    // catch; the exception carries no message, so only its stack trace reaches the
                    // log.
                    throw new Exception();
            }

            // message is null, so it is left out of the JSON. image is the four-letter string
            // "null" and is sent as a string value. Example data block:
            // {"title":…,"image":"null","timestamp":"…",
            // "payload":{"type":…,"amount":…,"toAccount":…,…}}.
            String message = null, image = "null";
            // A null type throws here before any JSON exists, and the catch stops the send; amount
            // has no such check and is simply dropped from payload when null.
            Objects.requireNonNull(type);
            JSONObject main = new JSONObject();

            // The top-level "to" key carries the resolved device id; every other field sits under
            // "data".
            main.put("to", firebaseId);

            JSONObject subMain = new JSONObject();
            JSONObject bodyMain = new JSONObject();
            // On Android, JSONObject.put with a null value removes the key. So "title" appears in
            // the data block only when a non-null title is passed in.
            subMain.put("title", title);
            subMain.put("message", message);
            subMain.put("image", image);
            // The timestamp is taken when the payload is built on this device, not when it is
            // delivered; its text form comes from DateUtils.simpleFormat.
            subMain.put("timestamp", DateUtils.simpleFormat.format(new Date()));

            bodyMain.put("type", type);
            bodyMain.put("amount", amount);
            bodyMain.put("toAccount", toAccount);
            bodyMain.put("toAccountDisplay", toAccountDisplay);
            bodyMain.put("fromAccount", fromAccount);
            bodyMain.put("fromAccountDisplay", fromAccountDisplay);
            // Transfer details are nested one level below title and timestamp, under "payload".
            subMain.put("payload", bodyMain);

            main.put("data", subMain);

            // Posts through postFirebase to an absolute URL; setting the cdb.fcm.url system
            // property sends it elsewhere.
            RestClient.postFirebase(context
                    , System.getProperty("cdb.fcm.url", "https://fcm.googleapis.com/fcm/send")
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the standard envelope with no body parameters added, so only the header fields from
     * setDefaultHeader describe the request. Shape:
     * {"headerRequest":{…},"bodyRequest":{…},"footerRequest":{…}}.
     */
    public void getOwnAccountList(Context context, String userAlias, String credential, String deviceId, String remoteIPAddress, JsonHttpResponseHandler RESTfulCallback) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            // The header is passed to its own setDefaultHeader, followed by alias, device id,
            // remote address and credential in that order. All four are strings, so a swapped pair
            // would still compile.
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIPAddress, credential);
            JSONObject main = new JSONObject();
            // Every envelope method uses these three top-level keys; the Footer is never given any
            // values anywhere in this class.
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBOwnFundTransferServices/fundTransferDetails"
                    , new StringEntity(main.toString())
                    , RESTfulCallback);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Own-account confirm: the header also carries the caller's service code and trace number "1".
     * The body carries amount, both account numbers and a standing-instruction flag of "false".
     */
    public void getOwnAccountTransferConfirm(Context context, String username, String serviceInfoCode, String amount, String fromAccount, String toAccount, String credential, String deviceId, String remoteIP, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            // The service code is the only header field here that changes per call; the trace
            // number set next is the same constant on every call.
            reqHeader.setPrimaryServiceCode(serviceInfoCode);
            reqHeader.setTraceNumber("1");
            body.setParameter("amount", amount);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("toAccountNo", toAccount);
            // The flag is the string "false", not a JSON boolean; every body value in this class
            // is a string except the payeeBean object.
            body.setParameter("isStandingInstruction", "false");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());


            RestClient.post(context
                    , "/bsn-restful-sit/service/IBOwnFundTransferServices/fundTransferConfirm"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Repeats the confirm body field for field, adds siPaymentMode "01" and tacValue, and posts to
     * fundTransferResult. Nothing from the confirm call is kept here, so the caller must supply
     * the same amount and accounts again.
     */
    public void getOwnAccountTransferResult(Context context, String username, String serviceInfoCode, String amount, String fromAccount, String toAccount, String credential, String deviceId, String remoteIP, String tac, JsonHttpResponseHandler dataLoad) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            reqHeader.setPrimaryServiceCode(serviceInfoCode);
            reqHeader.setTraceNumber("1");
            body.setParameter("amount", amount);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("toAccountNo", toAccount);
            body.setParameter("isStandingInstruction", "false");
            body.setParameter("siPaymentMode", "01");
            // The TAC is forwarded without any check in this method.
            body.setParameter("tacValue", tac);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());


            RestClient.post(context
                    , "/bsn-restful-sit/service/IBOwnFundTransferServices/fundTransferResult"
                    , new StringEntity(main.toString())
                    , dataLoad);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists third-party accounts; the caller's serviceCode goes into the body as transferType, not
     * into the header.
     */
    public void getThirdPartyAccountList(Context context, String username, String credential, String deviceId, String remoteIP, String serviceCode, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            body.setParameter("transferType", serviceCode);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBThirdPartyFTServices/fundTransferDetails"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Third-party confirm: there is no separate credential parameter, and sourceOfFund fills the
     * credential slot of setDefaultHeader. The body adds the email address and fixed remarks and
     * transferType values.
     */
    public void getThirdPartyAccountTransferConfirm(Context context, String username, String serviceCode, String amount, String fromAccount, String toAccount, String email, String sourceOfFund, String deviceId, String remoteIP, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            // Whatever the caller passes as sourceOfFund becomes the header credential here.
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, sourceOfFund);
            reqHeader.setPrimaryServiceCode(serviceCode);
            reqHeader.setTraceNumber("1");
            body.setParameter("amount", amount);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("toAccountNo", toAccount);
            body.setParameter("isStandingInstruction", "false");
            body.setParameter("emailAddress", email);
            // Both remarks and transferType are constants, so callers cannot change them through
            // this method.
            body.setParameter("remarks", "tai");
            body.setParameter("transferType", "open");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBThirdPartyFTServices/fundTransferConfirm"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the confirm, serviceInfoCode goes in the body, the accounts use the keys fromAccount
     * and toAccount without the No suffix, and the header gets no primary service code or trace
     * number. The credential slot receives credential rather than sourceOfFund.
     */
    public void getThirdPartyAccountTransferResult(Context context, String username, String serviceCode, String amount, String fromAccount, String toAccount, String credential, String deviceId, String remoteIP, String tac, JsonHttpResponseHandler dataLoad) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            body.setParameter("amount", amount);
            body.setParameter("serviceInfoCode", serviceCode);
            body.setParameter("fromAccount", fromAccount);
            body.setParameter("toAccount", toAccount);
            body.setParameter("isStandingInstruction", "false");
            // The remarks value is "payment" here, while the confirm sends a different constant,
            // so the two bodies differ by more than the TAC.
            body.setParameter("remarks", "payment");
            body.setParameter("transferType", "open");
            body.setParameter("tacValue", tac);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBThirdPartyFTServices/fundTransferResult"
                    , new StringEntity(main.toString())
                    , dataLoad);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as getThirdPartyAccountList, with serviceCode sent as body transferType, but
     * posted to the interbank service path.
     */
    public void getInterBankAccountList(Context context, String username, String credential, String deviceId, String remoteIP, String serviceCode, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            body.setParameter("transferType", serviceCode);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBInterbankFundTransferServices/fundTransferDetails"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Interbank confirm: trace number "123456", beneficiaryType "1", and transfer mode and
     * beneficiary bank from the caller. isStandingInstruction is "true", whereas the own and
     * third-party flows send "false". As in the third-party confirm, sourceOfFund fills the
     * credential slot.
     */
    public void getInterBankAccountTransferConfirm(Context context, String username, String serviceCode, String amount, String fromAccount, String toAccount, String transferMethod, String bankCode, String email, String reference, String sourceOfFund, String deviceId, String remoteIP, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, sourceOfFund);
            reqHeader.setTraceNumber("123456");
            body.setParameter("amount", amount);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("toAccountNo", toAccount);
            body.setParameter("beneficiaryType", "1");
            body.setParameter("serviceInfoCode", serviceCode);
            body.setParameter("transferType", "open");
            body.setParameter("transferMode", transferMethod);
            body.setParameter("beneficiaryBankCode", bankCode);
            body.setParameter("emailAddress", email);
            body.setParameter("transactionReference", reference);
            body.setParameter("isStandingInstruction", "true");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            // The path is spelled fundtransferConfirm with a lower-case t, unlike the other
            // services, and it must match the server path exactly.
            RestClient.post(context
                    , "/bsn-restful-sit/service/IBInterbankFundTransferServices/fundtransferConfirm"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the same eleven body parameters as the interbank confirm, adds tacValue, and posts to
     * fundtransferResult. Nothing is kept from the confirm, so the caller passes every input
     * again.
     */
    public void getInterBankAccountTransferResult(Context context, String username, String serviceCode, String amount, String fromAccount, String toAccount, String transferMethod, String bankCode, String email, String reference, String sourceOfFund, String deviceId, String remoteIP, String tac, JsonHttpResponseHandler dataLoad) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, sourceOfFund);
            reqHeader.setTraceNumber("123456");
            body.setParameter("amount", amount);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("toAccountNo", toAccount);
            body.setParameter("beneficiaryType", "1");
            body.setParameter("serviceInfoCode", serviceCode);
            body.setParameter("transferType", "open");
            body.setParameter("transferMode", transferMethod);
            body.setParameter("beneficiaryBankCode", bankCode);
            body.setParameter("emailAddress", email);
            body.setParameter("transactionReference", reference);
            body.setParameter("isStandingInstruction", "true");
            body.setParameter("tacValue", tac);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBInterbankFundTransferServices/fundtransferResult"
                    , new StringEntity(main.toString())
                    , dataLoad);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches bill payment categories; the body holds only transferType "open".
     */
    public void getCategoryBillPayment(Context context, String username, String credential, String deviceId, String remoteIP, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            body.setParameter("transferType", "open");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBBillPaymentServices/getCategory"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists payees for one category. Because max "0" and page "1" are fixed, this method cannot
     * request any other page.
     */
    public void getBillPaymentPayee(Context context, String username, String credential, String deviceId, String remoteIP, String categoryId, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            body.setParameter("transferType", "open");
            body.setParameter("categoryId", categoryId);
            body.setParameter("max", "0");
            body.setParameter("page", "1");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBBillPaymentServices/getPayee"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for one payee's bill details, sending transType as transferType and payee as toPayee.
     */
    public void getBillPaymentDetail(Context context, String username, String payee, String credential, String deviceId, String remoteIP, String transType, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            body.setParameter("transferType", transType);
            body.setParameter("toPayee", payee);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBBillPaymentServices/billPaymentDetail"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bill confirm: toAccount is sent as billAccountNo and reference as toPayeeName, while
     * referenceNumber is always "payment". It uses trace number "aaa" and standing-instruction
     * "true".
     */
    public void getBillPaymentAccountTransferConfirm(Context context, String username, String serviceCode, String amount, String fromAccount, String toAccount, String reference, String credential, String deviceId, String remoteIP, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            reqHeader.setTraceNumber("aaa");
            body.setParameter("amount", amount);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("billAccountNo", toAccount);
            body.setParameter("referenceNumber", "payment");
            body.setParameter("serviceInfoCode", serviceCode);
            body.setParameter("toPayeeName", reference);
            body.setParameter("isStandingInstruction", "true");
            body.setParameter("transferType", "open");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBBillPaymentServices/billPaymentConfirm"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Bill result: builds payeeBean from the cached payee entry in TransferDetail and nests it in
     * the body with amount, accounts and service code. Its trace number "aaaa" and
     * standing-instruction "false" both differ from the confirm.
     */
    public void getBillPaymentAccountTransferResult(Context context, String username, String serviceCode, String amount, String fromAccount, String toAccount, String payee, String credential, String deviceId, String remoteIP, String tac, JsonHttpResponseHandler dataLoad) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        JSONObject payeeData, payeeBean = new JSONObject();
        // This lookup sits outside both try blocks, so an exception from it leaves the method and
        // no request is sent.
        payeeData = TransferDetail.getInstance().getPayeeMap().getJSONObject(payee);

        // Copies eight fields from the stored payee and then adds five flags. A missing field
        // stops the copy, and the empty catch keeps only what was already added. For example, if
        // "chargeAmt" is absent, payeeBean holds the first five fields and none of the flags, and
        // the request still goes out.
        try {
            payeeBean.put("fullName", payeeData.getString("fullName"));
            payeeBean.put("payeeCode", payeeData.getString("payeeCode"));
            payeeBean.put("payeeAccNo", payeeData.getString("payeeAccNo"));
            payeeBean.put("payeeProductCode", payeeData.getString("payeeProductCode"));
            payeeBean.put("bibCustomerCharges", payeeData.getString("bibCustomerCharges"));
            payeeBean.put("chargeAmt", payeeData.getString("chargeAmt"));
            payeeBean.put("billAcctReq", payeeData.getString("billAcctReq"));
            payeeBean.put("acctDisplayNameReq", payeeData.getString("acctDisplayNameReq"));
            // These five flags are "1" whatever the stored payee says.
            payeeBean.put("refNoReq", "1");
            payeeBean.put("billRef1Req", "1");
            payeeBean.put("billRef1DispNameReq", "1");
            payeeBean.put("billRef2Req", "1");
            payeeBean.put("billRef2DispNameReq", "1");

        } catch (JSONException ignored) {

        }
        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            reqHeader.setTraceNumber("aaaa");
            body.setParameter("amount", amount);
            // payeeBean is added as a JSON object, so it appears nested inside bodyRequest rather
            // than as a string.
            body.setParameter("payeeBean", payeeBean);
            body.setParameter("fromAccountNo", fromAccount);
            body.setParameter("billAccountNo", toAccount);
            body.setParameter("serviceInfoCode", serviceCode);
            body.setParameter("isStandingInstruction", "false");
            body.setParameter("transferType", "open");


            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBBillPaymentServices/billPaymentResult"
                    , new StringEntity(main.toString())
                    , dataLoad);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts to FTLMobile. The header gets the session pre-key and an empty trace number; the body
     * carries password, device name, provider "0", an empty registerationId and the two qBSess
     * values from the caller.
     */
    public void fullAccessFTL(Context context, String userAlias, String password, String credential, String remoteIP, String deviceName, String sessPreKey, String deviceId, String qBSessPreKey, String qBSessOTP, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            // The header's session pre-key and the body's qBSessPreKey are separate parameters,
            // and both are sent.
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("password", password);
            body.setParameter("deviceName", deviceName);
            body.setParameter("provider", "0");
            // The key is spelled registerationId, matching qbFTL, so any change to the name has to
            // be made in both places.
            body.setParameter("registerationId", "");
            body.setParameter("qBSessPreKey", qBSessPreKey);
            body.setParameter("qBSessOtp", qBSessOTP);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBLoginServices/FTLMobile"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pairs the device by sending ssk and regCode in the body to DevicePairing. The header is set
     * up the same way as in fullAccessFTL: default fields, session pre-key and an empty trace
     * number.
     */
    public void devicePairingRegCode(Context context, String ssk, String regCode, String userAlias, String credential, String remoteIP, String sessPreKey, String deviceId, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("ssk", ssk);
            body.setParameter("regCode", regCode);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBUpassCryptoServices/DevicePairing"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Envelope-based password login posted to the same LoginPassword path as the flat
     * loginPassword; userRole and securepass go out as empty strings.
     */
    public void fullAccessLogin(Context context, String userAlias, String password, String credential, String remoteIP, String sessPreKey, String deviceId, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("password", password);
            body.setParameter("userRole", "");
            body.setParameter("securepass", "");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBLoginServices/LoginPassword"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the header field by field instead of through setDefaultHeader, using credential type
     * "6" and the device name from DeviceName as user agent. The body carries hPin, provider "0",
     * an empty registerationId and the device name, and goes to FTLMobileNoIB.
     */
    public void qbFTL(Context context, String userAlias, String hPin, String remoteIP, String deviceId, String deviceName, String sessPreKey, String credential, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            // Channel and locale are set by hand to the same values the flat login requests
            // hard-code.
            reqHeader.setChannel("CMS");
            reqHeader.setLocale("en");
            reqHeader.setUserAgent(DeviceName.getDeviceName());
            reqHeader.setRemoteIPAddress(remoteIP);
            reqHeader.setCredentialType("6");
            reqHeader.setCredential(credential);
            reqHeader.setId(userAlias);
            reqHeader.setDeviceId(deviceId);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");


            body.setParameter("hPin", hPin);
            body.setParameter("registerationId", "");
            body.setParameter("provider", "0");
            body.setParameter("deviceName", deviceName);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBLoginServices/FTLMobileNoIB"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same header recipe as qbFTL but with credential type "3" and no body parameters,
     * and posts to the same FTLMobileNoIB path, so the two requests differ only there.
     */
    public void qbLogin(Context context, String userAlias, String remoteIP, String deviceId, String sessPreKey, String credential, JsonHttpResponseHandler responseHandler) throws JSONException {

        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();


        try {
            reqHeader.setChannel("CMS");
            reqHeader.setLocale("en");
            reqHeader.setUserAgent(DeviceName.getDeviceName());
            reqHeader.setRemoteIPAddress(remoteIP);
            reqHeader.setCredentialType("3");
            reqHeader.setCredential(credential);
            reqHeader.setId(userAlias);
            reqHeader.setDeviceId(deviceId);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBLoginServices/FTLMobileNoIB"
                    , new StringEntity(main.toString())
                    , responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the account summary for a page and account type, with trace number "123".
     * Everything that can throw is inside the try, so no checked exception is declared.
     */
    public void getAccountSummaryService(Context context, String username, String accountSummaryPage, String accountType, String credential, String remoteIP, String sessPreKey, String deviceId, String credentialType, JsonHttpResponseHandler responseHandler) {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {
            reqHeader.setDefaultHeader(reqHeader, username, deviceId, remoteIP, credential);
            // Applied after setDefaultHeader, so the caller's credential type takes precedence
            // over any value that call set.
            reqHeader.setCredentialType(credentialType);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("123");
            body.setParameter("accountSummaryPage", accountSummaryPage);
            body.setParameter("accountType", accountType);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());
            RestClient.post(context
                    , "/bsn-restful-sit/service/IBAccountEnquiry/accountSummaryServices"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transaction history for one account: the body carries account number and type, the history
     * selector and the page to fetch, all as caller-supplied strings.
     */
    public void getTransactionHistory(Context context, String userAlias, String currentPage, String accountType, String history, String accountNo, String credential, String remoteIP, String deviceId, String sessPreKey, String credentialType, JsonHttpResponseHandler responseHandler) {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setCredentialType(credentialType);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("accountNumber", accountNo);
            body.setParameter("accountType", accountType);
            body.setParameter("history", history);
            body.setParameter("currentPage", currentPage);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());
            RestClient.post(context
                    , "/bsn-restful-sit/service/IBAccountEnquiry/transactionHistory"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Online transaction history: the account goes in under fromAccNo, and the month argument is
     * sent under the key history.
     */
    public void getOnlineTransactionHistory(Context context, String userAlias, String currentPage, String month, String accountNumber, String credential, String remoteIP, String deviceId, String sessPreKey, String credentialType, JsonHttpResponseHandler responseHandler) {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setCredentialType(credentialType);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("fromAccNo", accountNumber);
            body.setParameter("history", month);
            body.setParameter("currentPage", currentPage);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());
            RestClient.post(context
                    , "/bsn-restful-sit/service/IBAccountEnquiry/onlineTransactionHistory"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Favourites list: default header, empty trace number, no body parameters, posted to
     * userFavouriteService rather than an IB service path.
     */
    public void getToAccountFavorites(Context context, String userAlias, String credential, String remoteIP, String deviceId, JsonHttpResponseHandler responseHandler) {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {

            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setTraceNumber("");

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/userFavouriteService/getFavList"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the approval listing for one page segment, with session pre-key and an empty trace
     * number in the header.
     */
    public void getApprovalList(Context context, String userAlias, String credential, String remoteIP, String deviceId, String sessionPreKey, String segment, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setSessPreKey(sessionPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("pageSegment", segment);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());
            RestClient.post(context
                    , "/bsn-restful-sit/service/IBCheckerMakerServices/authorizationListing"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure a short Toast is shown as well; Toast.makeText needs a thread with a
            // Looper, so this method has to run on such a thread, normally the main thread.
            Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches confirm details for one pending approval, identified by its reference and
     * transaction code.
     */
    public void getApprovalConfirm(Context context, String userAlias, String credential, String remoteIP, String deviceId, String sessPreKey, String reference, String trnxCode, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("ibReferenceNo", reference);
            body.setParameter("trxnCode", trnxCode);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBCheckerMakerServices/makeConfirmDetails"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Approves or rejects an item. The reference and transaction code are sent again with the
     * approver's status, remarks, TAC and challenge question, since nothing from
     * getApprovalConfirm is carried over.
     */
    public void getApprovalResult(Context context, String userAlias, String credential, String remoteIP, String deviceId, String sessPreKey, String reference, String trnxCode, String status, String remark, String tacValue, String challengeQuestion, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {
            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            reqHeader.setSessPreKey(sessPreKey);
            reqHeader.setTraceNumber("");
            body.setParameter("ibReferenceNo", reference);
            body.setParameter("trxnCode", trnxCode);
            body.setParameter("approverStatus", status);
            body.setParameter("approverRemarks", remark);
            body.setParameter("tacValue", tacValue);
            body.setParameter("challengeQuestion", challengeQuestion);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBCheckerMakerServices/makeApproveRejectServices"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists paired devices; only the default header is set, with no session pre-key and no trace
     * number, unlike the login and pairing calls.
     */
    public void getDeviceListing(Context context, String userAlias, String deviceId, String remoteIP, String credential, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {

            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);

            JSONObject main = new JSONObject();
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBUpassCryptoServices/DeviceListing"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Revokes one paired device. userAlias is sent in both header and body, and sselectedDeviceId
     * names the device to drop, which can differ from deviceId, the device sending the request.
     */
    public void revokeDevicePair(Context context, String userAlias, String deviceId, String remoteIP, String credential, String sselectedDeviceId, JsonHttpResponseHandler responseHandler) throws JSONException {
        RequestHeader reqHeader = new RequestHeader();
        Body body = new Body();
        Footer footer = new Footer();

        try {

            reqHeader.setDefaultHeader(reqHeader, userAlias, deviceId, remoteIP, credential);
            JSONObject main = new JSONObject();
            body.setParameter("userAlias",userAlias);
            body.setParameter("selectedDeviceId",sselectedDeviceId);
            main.put("headerRequest", reqHeader.getHeader());
            main.put("bodyRequest", body.getBody());
            main.put("footerRequest", footer.getFooter());

            RestClient.post(context
                    , "/bsn-restful-sit/service/IBUpassCryptoServices/DeviceRevoke"
                    , new StringEntity(main.toString())
                    , responseHandler);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
