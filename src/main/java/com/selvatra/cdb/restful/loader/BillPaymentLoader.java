/*
 * Runs a bill payment as a chain of asynchronous REST calls made through Messaging: it loads the
 * category list, then the payees for a category, then the biller detail, and finally confirms and
 * submits the transfer. Each response is handled in a JsonHttpResponseHandler, which reads
 * headerResponse into the shared rc and rm fields through getRequestStatus and treats "00" as
 * success. Results move between steps through the TransferDetail singleton. The detail call stores
 * the primary service code, amount map and source-account list, and the confirm and result calls
 * read that service code back, so the detail call has to succeed first. The context is cast to the
 * screen that started each step (ToAccountActivity, DynamicForm1Activity or DynamicForm2Activity),
 * and every path hides the CustomDialog overlay, with failures ending in an error alert.
 */
package com.selvatra.cdb.restful.loader;

import android.content.Context;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one step of the flow, and the constructor used decides which fields are
 * filled. Use the first constructor for the confirm and result calls, the three-argument one for
 * the detail call, and the category constructor for the payee call.
 */
public class BillPaymentLoader {

    /**
     * Cast to a concrete activity type inside the success handlers, so it has to be the activity
     * that the called method expects, or the cast fails.
     */
    private Context mContext;
    private ToAccount toAccount;
    private FromAccount fromAccount;
    /**
     * rc and rm are overwritten by every response through getRequestStatus. serviceCode, payee and
     * the account numbers are set just before the request that sends them.
     */
    private String rc, rm, payee, serviceCode, fromAccountNo, toAccountNo, extrasAmount, transferType, category;
    /**
     * Alerts go through this instance, while the overlay is always hidden through the
     * CustomDialog.getInstance() singleton.
     */
    private CustomDialog customDialog = new CustomDialog();
    /**
     * These values are read once, when the loader is built, and are sent unchanged with every
     * request from this instance. If reading them throws, they keep their default null values.
     */
    private String credential, deviceId, remoteIPAddress,username;

    /**
     * Constructor for BillpaymentConfirmData and BillpaymentResultData. Both methods dereference
     * fromAccount and send extrasAmount as the amount, so neither may be left out here.
     */
    public BillPaymentLoader(Context mContext, ToAccount toAccount, FromAccount fromAccount, String extrasAmount) {
        // A failure while reading the session only hides the overlay and logs the error.
        // Construction goes on, so the assignments below still run.
        try {
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            // The address returned here is sent as remoteIPAddress with each request.
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
        this.mContext = mContext;
        this.toAccount = toAccount;
        this.fromAccount = fromAccount;
        this.extrasAmount = extrasAmount;
    }

    /**
     * Constructor for loadBillPaymentGetDetailData. Its transferType decides whether the detail
     * response is handed back to ToAccountActivity.
     */
    public BillPaymentLoader(Context mContext, ToAccount toAccount, String transferType) {
        try {
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
        this.mContext = mContext;
        this.toAccount = toAccount;
        this.transferType = transferType;
    }

    /**
     * Constructor for loadBillPaymentGetPayeeData, which sends category to the server to choose
     * which payees are returned.
     */
    public BillPaymentLoader(Context mContext, ToAccount toAccount, String transferType, String category) {
        try {
            this.credential = SessionManager.getInstance(this.mContext).getSessOTP();
            this.deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            this.remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            this.username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
        this.mContext = mContext;
        this.toAccount = toAccount;
        this.transferType = transferType;
        this.category = category;
    }

    /**
     * Asks the server for the bill categories and fills the category spinner on ToAccountActivity.
     * The request is sent asynchronously, so this method returns before any handler below runs.
     */
    public void loadBillPaymentGetCategory() {
        try {
            Messaging.getInstance().getCategoryBillPayment(mContext, username, remoteIPAddress, credential, deviceId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Lets the library's base handler run before the response is parsed.
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Parses a copy of the response. A missing or malformed field ends in the
                        // JSONException catch, which hides the overlay and shows the generic alert.
                        JSONObject responseData = new JSONObject(response.toString());
                        getRequestStatus(responseData);
                        // rc was just set by getRequestStatus. If headerResponse or one of its
                        // fields is missing, the JSONException catch below runs instead.
                        if (rc.equalsIgnoreCase("00")) {
                            JSONObject bodyResponseData = responseData.getJSONObject("bodyResponse");
                            JSONObject data = bodyResponseData.getJSONObject("categorySortedMap");
                            Iterator<?> k = data.keys();
                            ArrayList<SpinnerItem> categoryData = new ArrayList<>();
                            // A placeholder with value "0" always takes index 0, so the server's
                            // entries start at index 1. For example, two categories in
                            // categorySortedMap give a three-item list.
                            categoryData.add(new SpinnerItem("0", "Please Select"));
                            while (k.hasNext()) {
                                String key = (String) k.next();
                                // Each entry becomes SpinnerItem(value, key), with the map's value
                                // as the first argument and its key as the second.
                                categoryData.add(new SpinnerItem(data.getString(key), key));
                            }
                            // The list is stored before setupCategorySpinner is called so that the
                            // activity finds it in TransferDetail.
                            TransferDetail.getInstance().setCategoryList(categoryData);
                            ((ToAccountActivity) mContext).setupCategorySpinner();
                            CustomDialog.getInstance().hideOverlay();
                        } else if (rc.equalsIgnoreCase("90")) {
                            // Code "90" shows the server's own responseMessage. Any other non-"00"
                            // code shows the generic message.
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        } else {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                // All three onFailure overloads act the same way. They cover error bodies that
                // arrive as a JSON object, a JSON array or plain text, and each one hides the
                // overlay and shows the generic alert.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }
            });

        } catch (JSONException e) {
            // These catches only cover errors raised while the request is built or sent. Errors
            // during parsing happen later, inside the handler's own catch.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Loads the payees for the chosen category. Unlike the category list, no placeholder item is
     * added, so index 0 is the first payee the server returns.
     */
    public void loadBillPaymentGetPayeeData() {
        try {
            Messaging.getInstance().getBillPaymentPayee(mContext, username, remoteIPAddress, credential, deviceId, category, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject responseData = new JSONObject(response.toString());
                        getRequestStatus(responseData);
                        if (rc.equalsIgnoreCase("00")) {
                            JSONObject bodyResponseData = responseData.getJSONObject("bodyResponse");
                            JSONObject data = bodyResponseData.getJSONObject("payeeMap");
                            Iterator<?> k = data.keys();
                            ArrayList<SpinnerItem> payeeData = new ArrayList<>();
                            while (k.hasNext()) {
                                String key = (String) k.next();
                                payeeData.add(new SpinnerItem(data.getString(key), key));
                            }
                            TransferDetail.getInstance().setPayeeList(payeeData);
                            // The raw payeeMap JSONObject is kept as well as the spinner list, so
                            // the biller list set up next can read the full map.
                            TransferDetail.getInstance().setPayeeMap(data);
                            ((ToAccountActivity) mContext).setupPayeeSpinnerRestful();
                            ((ToAccountActivity) mContext).setupRestfulBillerList();
                            // The overlay is hidden only after both activity setup calls return.
                            CustomDialog.getInstance().hideOverlay();
                        } else if (rc.equalsIgnoreCase("90")) {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        } else {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }
            });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Loads the biller's details and stores the service code, amount map and source-account list
     * in TransferDetail, which the confirm and result steps depend on.
     */
    public void loadBillPaymentGetDetailData() {
        try {
            // Here payee holds the biller ID. BillpaymentConfirmData and BillpaymentResultData
            // later overwrite it with the biller name.
            this.payee = toAccount.getBillerId();
            Messaging.getInstance().getBillPaymentDetail(mContext, username, payee, remoteIPAddress, credential, deviceId, transferType, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject responseData = new JSONObject(response.toString());
                        getRequestStatus(responseData);
                        if (rc.equalsIgnoreCase("00")) {
                            JSONObject bodyResponseData = responseData.getJSONObject("bodyResponse");
                            JSONObject amountMap = bodyResponseData.getJSONObject("amountMap");
                            JSONObject fromAccountMap = bodyResponseData.getJSONObject("fromAccountMap");
                            JSONObject serviceCodeJSON = bodyResponseData.getJSONObject("serviceInfo");
                            // The serviceCode string inside serviceInfo is stored as the primary
                            // service codes, which both later steps read back as serviceCode.
                            String primaryServiceCodes = serviceCodeJSON.getString("serviceCode");

                            TransferDetail.getInstance().setPrimaryServiceCodes(primaryServiceCodes);

                            Map<String, Object> map = new HashMap<>();
                            ArrayList<RecyclerGroupListItem> ryclFromAccount = new ArrayList<>();

                            Iterator<?> amountMapIterator = amountMap.keys();
                            Iterator<?> fromAccountIterator = fromAccountMap.keys();

                            // Values are copied as raw JSON values, so an entry can be a string, a
                            // number or a nested JSON object.
                            while (amountMapIterator.hasNext()) {
                                String key = (String) amountMapIterator.next();
                                map.put(key, amountMap.get(key));
                            }

                            while (fromAccountIterator.hasNext()) {
                                String key = (String) fromAccountIterator.next();
                                // Only the map's values are kept. Each one becomes a FromAccount
                                // with a 0.00 balance, and the keys are dropped.
                                ryclFromAccount.add(new FromAccount(fromAccountMap.getString(key), 0.00));
                            }

                            TransferDetail.getInstance().setAmountMap(map);
                            TransferDetail.getInstance().setRyclFromAccount(ryclFromAccount);

                            // Only the exact, case-sensitive value "registered" returns toAccount
                            // to ToAccountActivity through sendResult. For any other transfer type
                            // the data is only stored.
                            if (transferType.equals("registered")) {
                                ((ToAccountActivity) mContext).sendResult(toAccount);
                            }

                            CustomDialog.getInstance().hideOverlay();

                        } else if (rc.equalsIgnoreCase("90")) {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", rm);
                        } else {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }
            });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Sends the confirm request with the stored service code, the amount, both account numbers and
     * the biller name. On success it moves DynamicForm1Activity to its next step.
     */
    public void BillpaymentConfirmData() {
        // This value comes from an earlier successful loadBillPaymentGetDetailData in the same
        // process.
        serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        // These reads happen outside the try, so the loader needs the constructor that takes
        // fromAccount. If either account is null, the exception reaches the caller.
        this.fromAccountNo = fromAccount.getAccountNo();
        this.toAccountNo = toAccount.getAccountNo();
        try {
            this.payee = toAccount.getBillerName();

            Messaging.getInstance().getBillPaymentAccountTransferConfirm(mContext, username, serviceCode, extrasAmount, fromAccountNo, toAccountNo,
                    payee, remoteIPAddress, credential, deviceId, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject responseData = new JSONObject(response.toString());
                                getRequestStatus(responseData);
                                if (rc.equalsIgnoreCase("00")) {
                                    JSONObject headerResponseData = responseData.getJSONObject("headerResponse");
                                    JSONObject bodyResponseData = responseData.getJSONObject("bodyResponse");
                                    String fromDisplayAccountNo = bodyResponseData.getString("fromAccountDisplay");

                                    // The shared FromAccount now holds the server's
                                    // fromAccountDisplay value. Any later read of its number, such
                                    // as BillpaymentResultData on the same object, sends that
                                    // display form.
                                    fromAccount.setAccountNo(fromDisplayAccountNo);
                                    ((DynamicForm1Activity) mContext).showNextStep();
                                    CustomDialog.getInstance().hideOverlay();

                                } else if (rc.equalsIgnoreCase("23")) {
                                    // Codes "23" and "24" both show the server's responseMessage.
                                    // In this method "90" gets no special handling and falls
                                    // through to the generic alert.
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else if (rc.equalsIgnoreCase("24")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    });
        } catch (JSONException e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Submits the payment with the same fields as the confirm call, plus the value from
     * generateTOTP(). On success it stores the receipt and the transaction status for
     * DynamicForm2Activity.
     */
    public void BillpaymentResultData() {
        serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        this.fromAccountNo = fromAccount.getAccountNo();
        this.toAccountNo = toAccount.getAccountNo();

        try {
            this.payee = toAccount.getBillerName();
            // The generateTOTP() value is computed once, when the request is built, and not when
            // the response arrives.
            Messaging.getInstance().getBillPaymentAccountTransferResult(mContext, username, serviceCode, extrasAmount, fromAccountNo, toAccountNo,
                    payee, remoteIPAddress, credential, deviceId, SingletonUPASS.getInstance().getUmCrypto().generateTOTP(), new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                JSONObject responseData = new JSONObject(response.toString());
                                getRequestStatus(responseData);

                                if (rc.equalsIgnoreCase("00")) {
                                    JSONObject headerResponseData = responseData.getJSONObject("headerResponse");
                                    JSONObject bodyResponseData = responseData.getJSONObject("bodyResponse");
                                    JSONObject receiptMap = bodyResponseData.getJSONObject("receiptMap");
                                    // amountDisplay and fees are read with getString, so the
                                    // response must contain them. If either is missing, the
                                    // JSONException path shows the generic alert.
                                    String amount = bodyResponseData.getString("amountDisplay");
                                    // These local strings shadow the loader's fields, which is why
                                    // the fields are reached through BillPaymentLoader.this below.
                                    String fromAccount = bodyResponseData.getString("fromAccountNumber");
                                    String toAccount = bodyResponseData.getString("billAccountNo");
                                    String fees = bodyResponseData.getString("fees");
                                    String trxStatus = bodyResponseData.getString("transactionStatus");
                                    // The receipt, the returned account numbers and the status are
                                    // stored before putExtra runs, so the activity reads the
                                    // server's values.
                                    TransferDetail.getInstance().setReceiptMap(receiptMap);
                                    BillPaymentLoader.this.fromAccount.setAccountNo(fromAccount);
                                    BillPaymentLoader.this.toAccount.setAccountNo(toAccount);
                                    TransferDetail.getInstance().setTrnxStatus(trxStatus);
                                    // Unlike the other success paths, the overlay is hidden here
                                    // before the activity callback rather than after it.
                                    CustomDialog.getInstance().hideOverlay();
                                    ((DynamicForm2Activity) mContext).putExtra();

                                } else if (rc.equalsIgnoreCase("90")) {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", rm);
                                } else {
                                    CustomDialog.getInstance().hideOverlay();
                                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                                }
                            } catch (JSONException e) {
                                CustomDialog.getInstance().hideOverlay();
                                e.printStackTrace();
                                customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        }
                    });
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other exception thrown while the request is
            // built reaches the caller.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
    }

    /**
     * Reads headerResponse.responseCode and responseMessage into the shared rc and rm fields that
     * each handler branches on. A missing field throws JSONException, and the calling onSuccess
     * catch turns that into the generic alert.
     */
    private void getRequestStatus(JSONObject response) throws JSONException {
        JSONObject headerResponseData = response.getJSONObject("headerResponse");
        this.rc = headerResponseData.getString("responseCode");
        this.rm = headerResponseData.getString("responseMessage");
    }
}
