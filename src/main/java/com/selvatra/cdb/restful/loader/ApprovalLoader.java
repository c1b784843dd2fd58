/*
 * Loads approval data for the approval screens through the Messaging REST layer and applies each
 * JSON response to the screens. Each constructor reads the session credentials, device id and
 * local IP into fields, then stores the inputs for one load method: paging state for
 * loadApprovalList, an Approver for loadApprovalConfirm, or an Approver plus action status for
 * loadApprovalResult. Each request uses a JsonHttpResponseHandler whose success path checks
 * headerResponse.responseCode first, and each of its onFailure callbacks hides the shared overlay
 * and shows an error alert. The list load groups transactions under date headers, the confirm load
 * fills the Approver and opens ApproverConfirmationActivity, and the result load hands the final
 * status back to ApproverConfirmationActivity.
 */
package com.selvatra.cdb.restful.loader;

import android.content.Context;
import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.approvallist.ApproverConfirmationActivity;
import com.selvatra.cdb.adapter.ApproverAdapter;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.DateHeader;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.ApprovalData;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.utils.constant.ApprovalStatus;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields set by the constructors are read later inside the asynchronous response callbacks, so
 * they must still hold the request's values when the server answers.
 */
public class ApprovalLoader {
    /**
     * The list handed in by the caller; loadApprovalList clears it for page 1 and appends each
     * page's rows, then notifies the adapter.
     */
    private List<RecyclerGroupListItem> mItems;
    private Context mContext;
    ApproverAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private String username, remoteIPAddress, deviceId;
    /**
     * credential, sesPreKey, deviceId, remoteIPAddress and username come from the session at
     * construction time and go into every request; tacValue is filled only in loadApprovalResult.
     */
    private String credential, credentialType = "3", sesPreKey, tacValue;
    private Approver approver;
    /**
     * Set only by the three-argument constructor; loadApprovalResult maps "APPROVED" and
     * "REJECTED" to ApprovalStatus codes and sends any other value unchanged.
     */
    private String approverActionStatus;
    /**
     * This instance shows the alerts, while the loading overlay is always hidden through
     * CustomDialog.getInstance().
     */
    private CustomDialog customDialog = new CustomDialog();

    /**
     * Every error path of loadApprovalList sets this back to true; the success path leaves it as
     * it was.
     */
    boolean loading = true;
    /**
     * pageNoInt is the page sent to the server as a string, and the value 1 also clears existing
     * rows; totalPage holds the parsed totalPageNumber reported to ApproverActivity.
     */
    int pageNoInt,totalPage;

    /**
     * Used for paged list loading. If any session read throws, the overlay is hidden and the
     * remaining session fields stay null, but the assignments after the catch still run.
     */
    public ApprovalLoader(Context mContext, int defaultPageNo, List<RecyclerGroupListItem> mItems, ApproverAdapter adapter, SwipeRefreshLayout swipeRefreshLayout, boolean loading) {
        try {
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
        this.mContext = mContext;
        this.pageNoInt = defaultPageNo;
        this.mItems = mItems;
        this.adapter = adapter;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.loading = loading;
    }

    /**
     * Used for loadApprovalConfirm: only the approver is stored, so the list, adapter, refresh
     * layout and action status stay null.
     */
    public ApprovalLoader(Context mContext, Approver approver) {
        try {
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
        this.mContext = mContext;
        this.approver = approver;
    }

    /**
     * Used for loadApprovalResult: actionStatus is the raw choice, such as "APPROVED" or
     * "REJECTED", converted to a code just before sending.
     */
    public ApprovalLoader(Context mContext, Approver appover, String actionStatus) {
        try {
            credential = SessionManager.getInstance(this.mContext).getSessOTP();
            sesPreKey = SessionManager.getInstance(this.mContext).getSessPreKey();
            deviceId = SessionManager.getInstance(this.mContext).getDeviceId();
            remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
            username = SessionManager.getInstance(this.mContext).getCurrentUsername();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }
        this.mContext = mContext;
        this.approver = appover;
        this.approverActionStatus = actionStatus;
    }

    /**
     * Requests page pageNoInt and, on success, turns companyTransactionList into DateHeader and
     * Approver rows. The last header's day is kept in GlobalVariable's current date flag, so if
     * page 2 starts on the same day page 1 ended on, no duplicate header is added at the page
     * boundary.
     */
    public void loadApprovalList() {
        try {
            // Stops the pull-to-refresh spinner before sending; the overlay is hidden later by
            // whichever callback or catch runs.
            swipeRefreshLayout.setRefreshing(false);
            Messaging.getInstance().getApprovalList(mContext, username, remoteIPAddress, deviceId, credential, sesPreKey, String.valueOf(pageNoInt), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Read once per response; null means no header has been emitted yet, otherwise
                    // it is the day of the last header from an earlier page or this one.
                    String compareDateFlag = GlobalVariable.getInstance().getCurrentDateFlag();
                    try {
                        JSONObject resultsJasonObject = new JSONObject(response.toString());
                        String responseCode = resultsJasonObject.getJSONObject("headerResponse").getString("responseCode");
                        String responseMessage = resultsJasonObject.getJSONObject("headerResponse").getString("responseMessage");
                        // Any response code other than "00" (case-insensitive) shows the server's
                        // responseMessage and adds no rows.
                        if (!responseCode.equalsIgnoreCase("00") && !responseCode.equals(null) && !responseCode.equals("") && responseCode != null) {
                            CustomDialog.getInstance().hideOverlay();
                            swipeRefreshLayout.setRefreshing(false);
                            customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
                            loading = true;
                        } else {
                            JSONObject BodyResponse = resultsJasonObject.getJSONObject("bodyResponse");
                            // The value is unused; getString throws JSONException when the key is
                            // missing, which sends the response to the generic error alert below.
                            BodyResponse.getString("currentPageNumber");
                            String totalPageNumber= BodyResponse.getString("totalPageNumber");

                            JSONArray details = BodyResponse.getJSONArray("companyTransactionList");

                            // Only page 1 clears, so a refresh that restarts at page 1 replaces
                            // the list while later pages append to it.
                            if (pageNoInt == 1) {
                                mItems.clear();
                            }

                            // Collects only this page's rows, so GlobalVariable.setApprovalList
                            // later receives this page alone, not the whole list.
                            ArrayList<RecyclerGroupListItem> listItems = new ArrayList<>();
                            for (int index = 0; index < details.length(); index++) {
                                JSONObject item = details.getJSONObject(index);
                                    String ibReferenceNoDisplay = item.getString("ibReferenceNoDisplay");
                                    String ibReferenceNo = item.getString("ibReferenceNo");
                                    String date = item.getString("transDateTime");
                                    String transactionType = item.getString("transType");
                                    String transactionCode = item.getString("transCode");
                                    String transactionStatus = item.getString("actionStatus");
                                    String fromAccount = item.getString("fromAccount");
                                    String toAccount = item.getString("toAccount");
                                    String beneficiaryName = item.getString("beneName");
                                    String amount = item.getString("amount");
                                    String dateHeader;
                                    String time;
                                    // A transDateTime that does not match this pattern throws
                                    // ParseException, which ends handling for the whole page: none
                                    // of its rows are added and no alert is shown.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); //23/12/2020 13:17:17
                                    Date dates = formatter.parse(date);
                                    dateHeader = new SimpleDateFormat("dd MMM yyyy").format(dates); //23 Dec 2020
                                    time = new SimpleDateFormat("HH:mm").format(dates); //13:17
                                    // Reparsing the day string gives the DateHeader a Date at
                                    // midnight of that day, with the time of day dropped.
                                    Date c = new SimpleDateFormat("dd MMM yyyy").parse(dateHeader);

                                //first date header set for first index
                                if (compareDateFlag == null) {
                                    GlobalVariable.getInstance().setCurrentDateFlag(dateHeader);
                                    listItems.add(new DateHeader(c));
                                    compareDateFlag = dateHeader;
                                }
                                // Rows are grouped by comparing each item's day with the previous
                                // one: days A, A, B give header A, item, item, header B, item.
                                // Only the last day is tracked, so a later return to day A adds a
                                // second A header. Each new day is also written to GlobalVariable
                                // so the next page continues from it.
                                if (compareDateFlag.equals(dateHeader)) {
                                    listItems.add(new Approver(ibReferenceNoDisplay, ibReferenceNo, toAccount, "", fromAccount, transactionCode, transactionStatus, transactionType, beneficiaryName, 0.0, amount, dateHeader, time, "")
                                    );
                                } else {
                                    GlobalVariable.getInstance().setCurrentDateFlag(dateHeader);
                                    compareDateFlag = dateHeader;
                                    listItems.add(new DateHeader(c));
                                    listItems.add(new Approver(ibReferenceNoDisplay, ibReferenceNo, toAccount, "", fromAccount, transactionCode, transactionStatus, transactionType, beneficiaryName, 0.0, amount, dateHeader, time, "")
                                    );
                                }
                            }
                            // Parsed only after every item is built, so a page that fails to parse
                            // leaves totalPage unchanged.
                            totalPage=Integer.parseInt(totalPageNumber);
                            // The rows are appended first and the adapter is notified after, so it
                            // never sees a partly built page.
                            mItems.addAll(listItems);
                            adapter.notifyDataSetChanged();
                            // mContext must be an ApproverActivity for the cast that follows,
                            // which passes the new totalPage to it.
                            GlobalVariable.getInstance().setApprovalList(listItems);
                            ((ApproverActivity)mContext).notifyDataSetchaged(totalPage,true);
                            // The overlay is hidden only after the adapter and activity have been
                            // updated.
                            CustomDialog.getInstance().hideOverlay();
                        }

                    } catch (JSONException e) {
                        // Reached when a required key such as headerResponse, bodyResponse or an
                        // item field is missing; the user sees the generic alert.
                        swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                        loading = true;
                    } catch (ParseException e) {
                        // Unlike the JSON case, a date parse failure resets the overlay and
                        // spinner without showing an alert.
                        swipeRefreshLayout.setRefreshing(false);
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        loading = true;
                    }
                }

                // The library calls whichever onFailure overload matches the error body: a JSON
                // object, a JSON array or plain text. All three handle it the same way.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    loading = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    loading = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    super.onFailure(statusCode, headers, errorResponse, e);
                    CustomDialog.getInstance().hideOverlay();
                    swipeRefreshLayout.setRefreshing(false);
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    loading = true;
                }
            });
        } catch (JSONException e) {
            // Catches errors thrown while building or sending the request, before any callback
            // runs; no alert is shown here.
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            loading = true;
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            loading = true;
        }
    }

    /**
     * Fetches the full details of one pending transaction. On success it overwrites the approver's
     * fields with the server's values, stores the whole bodyResponse in ApprovalData, and starts
     * ApproverConfirmationActivity with the updated approver as an extra.
     */
    public void loadApprovalConfirm() {
        try {
            // The approver's current reference and transaction type are the request keys; the
            // success path replaces both.
            Messaging.getInstance().getApprovalConfirm(mContext, username, remoteIPAddress, deviceId, credential, sesPreKey, approver.getIbReferenceNo(), approver.getTransactionType(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject resultsJasonObject = new JSONObject(response.toString());
                        String responseCode = resultsJasonObject.getJSONObject("headerResponse").getString("responseCode");
                        String responseMessage = resultsJasonObject.getJSONObject("headerResponse").getString("responseMessage");
                        if (!responseCode.equalsIgnoreCase("00") && !responseCode.equals(null) && !responseCode.equals("") && responseCode != null) {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
                        } else {
                            JSONObject BodyResponse = resultsJasonObject.getJSONObject("bodyResponse");

                            // serviceInfoBean is required, since getJSONObject throws and leads to
                            // the generic alert; every field read after it falls back to "-" when
                            // absent.
                            JSONObject ServiceInfoBean = BodyResponse.getJSONObject("serviceInfoBean");

                            String serviceCode = ServiceInfoBean.optString("serviceCode","-");
                            String serviceName = ServiceInfoBean.optString("serviceName","-");

                            String transactionReferenceNumber = BodyResponse.optString("transactionReferenceNumber", "-");
                            String hashTransactionReferenceNumber = BodyResponse.optString("hashTransactionReferenceNumber", "-");
                            String initiatorId = BodyResponse.optString("initiatorId", "-");
                            String initiatorDate = BodyResponse.optString("initiatorDate", "-");
                            String fromAccount = BodyResponse.optString("fromAccount", "-");
                            String toAccount = BodyResponse.optString("toAccount", "-");
                            String toAccountHolderName = BodyResponse.optString("toAccountHolderName", "-");
                            String amount = BodyResponse.optString("amount", "-");
                            String currency = BodyResponse.optString("currency", "-");
                            String actionStatus = BodyResponse.optString("actionStatus", "-");
                            BodyResponse.optString("transactionStatus", "-");
                            // Backslashes are removed from the transaction date, effective date
                            // and challenge question strings before they are stored.
                            String transactionDate = BodyResponse.optString("transactionDate", "-").replace("\\", "");
                            String transactionTime = BodyResponse.optString("transactionTime", "-");
                            String effectiveDate = BodyResponse.optString("effectiveDateDisplay", "-").replace("\\", "");
                            String challangeQuestion = BodyResponse.optString("challengeQuestion", "-").replace("\\", "");

                            // This cqNumber is later passed to generateCR and sent with the result
                            // in loadApprovalResult.
                            String cqNumber = BodyResponse.optString("cqNumber", "-");

                            // challenge question must be valid JSON
                            new JSONObject(challangeQuestion).optString("cq", "-");

                            //pass intent Approver to ApproverConfirmationActivity
                            ApprovalData.getInstance().setJsonApproval(BodyResponse);
                            Intent intent = new Intent(mContext, ApproverConfirmationActivity.class);

                            // The display reference takes transactionReferenceNumber, while
                            // ibReferenceNo takes the hashed reference, so loadApprovalResult
                            // sends the hashed value as its key.
                            approver.setIbReferenceNoDisplay(transactionReferenceNumber);
                            approver.setIbReferenceNo(hashTransactionReferenceNumber);
                            approver.setToAccount(toAccount);
                            approver.setToAccountDisplay(toAccountHolderName);
                            approver.setFromAccount(fromAccount);
                            // The transaction type becomes the service code, and that code is what
                            // loadApprovalResult sends.
                            approver.setTransactionType(serviceCode);
                            approver.setTransactionTypeDisplay(serviceName);
                            approver.setTransactionStatus(actionStatus);
                            approver.setAmount(amount);
                            // Joined with a space; when both parts are missing the stored date is
                            // "- -".
                            approver.setDate(transactionDate + " " + transactionTime);
                            approver.setCurrency(currency);
                            approver.setEffectiveDate(effectiveDate);
                            approver.setChallangeQuestion(challangeQuestion);
                            approver.setCqNumber(cqNumber);
                            approver.setInitiatorId(initiatorId);
                            approver.setInitiatorDate(initiatorDate);
                            // putExtra needs the approver to be Parcelable or Serializable. The
                            // same object also stays referenced by this loader.
                            intent.putExtra("approver", approver);
                            mContext.startActivity(intent);

                            // The overlay is hidden after the activity start is requested, so it
                            // stays visible during the switch.
                            CustomDialog.getInstance().hideOverlay();
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    super.onFailure(statusCode, headers, errorResponse, e);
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
     * Sends the approve or reject decision for the stored approver together with a challenge
     * response computed from its cqNumber, then reports the upper-cased transStatus to
     * ApproverConfirmationActivity.
     */
    public void loadApprovalResult() {
        // The challenge response is computed from the cqNumber that loadApprovalConfirm stored on
        // the approver.
        tacValue = SingletonUPASS.getInstance().getUmCrypto().generateCR(approver.getCqNumber());
        // The comparison is case-sensitive: "APPROVED" becomes the APPROVE code and "REJECTED" the
        // REJECT code, and a value such as "approved" is sent as it is.
        if (approverActionStatus.equals("APPROVED")) {
            approverActionStatus = ApprovalStatus.APPROVE.getCode();
        } else if (approverActionStatus.equals("REJECTED")) {
            approverActionStatus = ApprovalStatus.REJECT.getCode();
        }
        try {
            // Besides the session values, the request carries the hashed reference, service code,
            // mapped status, the approver's remarks, tacValue and cqNumber.
            Messaging.getInstance().getApprovalResult(mContext, username, remoteIPAddress, deviceId, credential, sesPreKey, approver.getIbReferenceNo(), approver.getTransactionType(), approverActionStatus, approver.getApproverRemarks(), tacValue, approver.getCqNumber(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject resultsJasonObject = new JSONObject(response.toString());
                        String responseCode = resultsJasonObject.getJSONObject("headerResponse").getString("responseCode");
                        String responseMessage = resultsJasonObject.getJSONObject("headerResponse").getString("responseMessage");
                        if (!responseCode.equalsIgnoreCase("00") && !responseCode.equals(null) && !responseCode.equals("") && responseCode != null) {
                            CustomDialog.getInstance().hideOverlay();
                            customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
                        } else {
                            JSONObject BodyResponse = resultsJasonObject.getJSONObject("bodyResponse");

                            // The value is unused; it only makes a missing actionStatus key fail
                            // into the generic alert.
                            BodyResponse.getString("actionStatus");
                            // transStatus is upper-cased before it is passed on, so "done" arrives
                            // as "DONE"; mContext must be an ApproverConfirmationActivity for that
                            // cast.
                            String transStatus = BodyResponse.getString("transStatus");

                            ((ApproverConfirmationActivity) mContext).passingData(transStatus.toUpperCase());

                            // Hidden after the activity has received the status.
                            CustomDialog.getInstance().hideOverlay();
                        }
                    } catch (JSONException e) {
                        CustomDialog.getInstance().hideOverlay();
                        e.printStackTrace();
                        customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    super.onFailure(statusCode, headers, errorResponse, e);
                    CustomDialog.getInstance().hideOverlay();
                    customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
                }
            });
        } catch (JSONException e) {
            // Catches errors thrown while building or sending the request; these hide the overlay
            // without showing an alert.
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        } catch (Exception e) {
            CustomDialog.getInstance().hideOverlay();
            e.printStackTrace();
        }

    }
}
