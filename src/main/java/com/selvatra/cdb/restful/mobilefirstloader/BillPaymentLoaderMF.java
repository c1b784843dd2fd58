/*
 * Loads and submits bill-payment data through MobileFirst adapter calls. Each public method
 * obtains an access token, posts a JSON body built by Request to an IBBillPaymentServices adapter
 * path, and reads the reply header's responseCode and responseMessage into the shared fields rc
 * and rm. A reply with rc "00" is parsed into the TransferDetail singleton and handed to the host
 * activity by casting the stored Context; other codes go to RestUtils, and transport or parse
 * failures show a connection-error dialog. The steps run in a set order: detail stores the service
 * code that confirm and result read, and confirm stores the cq number that result turns into a
 * response value.
 */
package com.selvatra.cdb.restful.mobilefirstloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm2Activity;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SpinnerItem;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries the host screen plus whatever transfer inputs its constructor received.
 * The constructor used decides which load methods can run: the confirm and result steps read
 * fromAccount and amount, and only the five-argument constructor sets those.
 */
public class BillPaymentLoaderMF {

	/**
	 * mContext and activity refer to the same object. Each constructor casts the Context to
	 * Activity, so it must be an Activity. Handlers also cast it to the concrete screen class they
	 * report back to.
	 */
	private final Context mContext;
	private final Activity activity;

	private Dialog dialog;
	private WLClient client;
	/**
	 * Overwritten by getRequestStatus on every parsed reply and read straight after it. These
	 * values reflect only the most recently parsed header.
	 */
	private String rc;
	private String rm;
	private String category;
	private String payee;
	private String serviceCode;
	private final CustomDialog customDialog = new CustomDialog();

	/**
	 * Stay null unless the five-argument constructor is used. The result step also rewrites the
	 * account numbers and full name on these objects from the server reply.
	 */
	private ToAccount toAccount;
	private FromAccount fromAccount;
	private String amount;
	private final String transferType;

	/**
	 * Full constructor for the confirm and result steps, which read the source card, the biller
	 * account and the amount.
	 */
	public BillPaymentLoaderMF(Context mContext, ToAccount toAccount, FromAccount fromAccount, String amount, String transferType) {
		this.mContext = mContext;
		this.activity = (Activity) mContext;
		this.toAccount = toAccount;
		this.fromAccount = fromAccount;
		this.amount = amount;
		this.transferType = transferType;
	}

	/**
	 * For the detail lookup. toAccount is only read there when transferType is "registered", to
	 * find the biller by name.
	 */
	public BillPaymentLoaderMF(Context mContext, ToAccount toAccount,String transferType) {
		this.mContext = mContext;
		this.activity = (Activity) mContext;
		this.toAccount = toAccount;
		this.transferType = transferType;
	}

	/**
	 * For the payee lookup, which sends category to the server. With the other constructors,
	 * category stays null.
	 */
	public BillPaymentLoaderMF(Context mContext, ToAccount toAccount,String transferType,String category) {
		this.mContext = mContext;
		this.activity = (Activity) mContext;
		this.toAccount = toAccount;
		this.transferType = transferType;
		this.category = category;
	}

	/**
	 * Only transferType is set, which is all the category lookup needs.
	 */
	public BillPaymentLoaderMF(Context mContext,String transferType) {
		this.mContext = mContext;
		this.activity = (Activity) mContext;
		this.transferType = transferType;
	}

	/**
	 * Fetches the bill-payment categories for transferType and stores them as spinner items in
	 * TransferDetail. It then asks the ToAccountActivity host to build its category spinner on the
	 * UI thread.
	 */
	public void loadBillPaymentGetCategory() {

		RestClientAdapter.getInstance(activity);
		// No scope is passed. The adapter request is only built once a token arrives, and a token
		// failure shows the generic connection error.
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override
			public void onSuccess(AccessToken accessToken) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				URI adapterPath = null;
				// The request body is built from the context and transfer type only.
				// Category-specific values come later, in the payee step.
				JSONObject parameters = Request.getInstance().getCategoryBillPayment(mContext, transferType);

				try {
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/getCategory");
				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
				}

				WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {
							String ResponseString = wlResponse.getResponseJSON().toString();
							JSONObject responseJson = new JSONObject(ResponseString);

							// The header must be read before rc is tested. A reply without
							// headerResponse, responseCode or responseMessage throws here and ends
							// in the catch block's connection-error dialog.
							getRequestStatus(responseJson);
							if (rc.equalsIgnoreCase("00")) {

								JSONObject mJsonBodyResponse = responseJson.getJSONObject("bodyResponse");
								JSONObject jsonObject = mJsonBodyResponse.getJSONObject("categorySortedMap");

								// The list starts with a placeholder item whose value is "0". Each
								// category follows with the map value first and the key as label,
								// in the order keys() yields them. For example, {"Water":"W1"}
								// becomes [("0","Please Select"),("W1","Water")].
								ArrayList<SpinnerItem> listitem = new ArrayList<SpinnerItem>();
								Iterator iterator = jsonObject.keys();
								listitem.add(new SpinnerItem("0", "Please Select"));
								String key = null;
								while (iterator.hasNext()) {
									key = (String) iterator.next();
									listitem.add(new SpinnerItem(jsonObject.getString(key), key));
								}
								// Stored before the UI is told, so setupCategorySpinner reads the
								// new list from TransferDetail.
								TransferDetail.getInstance().setCategoryList(listitem);
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										((ToAccountActivity) mContext).setupCategorySpinner();
									}
								});
							} else {
								// RestUtils decides how a non-"00" code and its message are shown.
								// The overlay is hidden after either branch.
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
							}
							CustomDialog.getInstance().hideOverlay();
						} catch (Exception e) {
							CustomDialog.getInstance().hideOverlay();
							e.printStackTrace();
							// msg(null) always shows the fixed "Connection Error" text, not the
							// server message.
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
	 * Fetches the payees for the category given to the four-argument constructor. It stores both a
	 * spinner list and the raw payeeMap in TransferDetail, then refreshes the payee spinner and
	 * the biller list on the ToAccountActivity host.
	 */
	public void loadBillPaymentGetPayeeDataMF() {

		RestClientAdapter.getInstance(activity);
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override
			public void onSuccess(AccessToken accessToken) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				URI adapterPath = null;
				// category is null unless the four-argument constructor was used, and it is passed
				// through as-is.
				JSONObject parameters = Request.getInstance().getBillPaymentPayee(mContext,transferType,category);

				try {
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/getPayee");
				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
				}

				WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");

				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {
							String ResponseString = wlResponse.getResponseJSON().toString();
							JSONObject responseJson = new JSONObject(ResponseString);

							getRequestStatus(responseJson);
							if (rc.equalsIgnoreCase("00")) {
								JSONObject mJsonBodyResponse = responseJson.getJSONObject("bodyResponse");
								JSONObject mJsonObject = mJsonBodyResponse.getJSONObject("payeeMap");

								// Unlike the category list, no placeholder item is added. Each
								// payee key becomes a label and its value the item value.
								ArrayList<SpinnerItem> listitem = new ArrayList<SpinnerItem>();
								Iterator iterator = mJsonObject.keys();
								String key = null;
								while (iterator.hasNext()) {
									key = (String) iterator.next();
									listitem.add(new SpinnerItem(mJsonObject.getString(key) ,key));

								}
								// The raw payeeMap is kept next to the list so the host can read
								// the full payee entries, not just the spinner values.
								TransferDetail.getInstance().setPayeeList(listitem);
								TransferDetail.getInstance().setPayeeMap(mJsonObject);
								// setupPayeeSpinnerRestful runs before setupRestfulBillerList, and
								// both run on the UI thread after TransferDetail is filled.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										((ToAccountActivity)mContext).setupPayeeSpinnerRestful();
										((ToAccountActivity)mContext).setupRestfulBillerList();
									}
								});

							} else {
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
							}
							CustomDialog.getInstance().hideOverlay();
						} catch (Exception e) {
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
	 * Fetches the amounts, source accounts, payees and service info for one biller and stores them
	 * in TransferDetail. For a "registered" transfer, it also resolves the saved biller's payee
	 * code into toAccount and returns it to the host. Every failure path resets the host's
	 * transaction-type spinner, so the host must be a ToAccountActivity.
	 */
	public void loadBillPaymentGetDetailData() {

		RestClientAdapter.getInstance(activity);
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override
			public void onSuccess(AccessToken accessToken) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				URI adapterPath = null;
				JSONObject parameters;

				// A registered transfer sends the saved favourite from TransferDetail. Any other
				// transfer type sends an empty string in its place.
				if(transferType.equals("registered")){
					parameters = Request.getInstance().getBillPaymentDetail(mContext, TransferDetail.getInstance().getDisplayBillPayFav(), transferType);

				}else{
					parameters = Request.getInstance().getBillPaymentDetail(mContext, "", transferType);
				}

				try {
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/billPaymentDetail");
				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
					// resetTrnxType runs on this and every later failure path, so the screen's
					// selection is undone when details cannot be loaded.
					resetTrnxType();
				}

				Log.d("URL =",String.valueOf(adapterPath));

				WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {
							Log.d("RESPONSE", "[" + wlResponse +"]");
							String ResponseString = wlResponse.getResponseJSON().toString();
							JSONObject responseJson = new JSONObject(ResponseString);

							getRequestStatus(responseJson);
							if (rc.equalsIgnoreCase("00")) {
								// All four maps and serviceInfo are required. A missing key
								// throws, which shows the connection error and resets the spinner.
								// futureTransactionFlag must be a numeric string, because
								// Integer.parseInt throws on anything else.
								JSONObject mJsonBodyResponse 		= responseJson.getJSONObject("bodyResponse");
								JSONObject amountMapJson 			= mJsonBodyResponse.getJSONObject("amountMap");
								JSONObject fromAccountMap 			= mJsonBodyResponse.getJSONObject("fromAccountMap");
								JSONObject mJsonObject 				= mJsonBodyResponse.getJSONObject("payeeMap");
								JSONObject serviceInfo 				= mJsonBodyResponse.getJSONObject("serviceInfo");
								String serviceCode                  = serviceInfo.getString("serviceCode");
								// extract future transaction from backend response
								int futureTransactionFlag = Integer.parseInt(responseJson.getJSONObject("bodyResponse").getJSONObject("serviceInfo").getString("futureTransactionFlag"));

								// The payee list is rebuilt from this reply, so a later step sees
								// the payees for the chosen biller rather than those from the
								// payee lookup.
								ArrayList<SpinnerItem> listitem = new ArrayList<>();
								Iterator iterator = mJsonObject.keys();
								String key = null;
								while (iterator.hasNext()) {
									key = (String) iterator.next();
									listitem.add(new SpinnerItem(mJsonObject.getString(key),key));

								}

								TransferDetail.getInstance().setPrimaryServiceCodes(serviceCode);

								// The amount entries are copied into a HashMap, so their key order
								// is not kept. The source accounts become FromAccount items built
								// from (value, key) in iteration order.
								Map<String ,Object> amountList = new HashMap<>();
								ArrayList<RecyclerGroupListItem> fromAccountList = new ArrayList<>();
								Iterator amountIterator = amountMapJson.keys();
								Iterator fromAccountIterator = fromAccountMap.keys();
								while(amountIterator.hasNext()){
									String amountKeys = (String) amountIterator.next();
									amountList.put(amountKeys, amountMapJson.get(amountKeys));
								}
								while(fromAccountIterator.hasNext()){
									String fromAccountKeys = (String) fromAccountIterator.next();
									fromAccountList.add(new FromAccount(fromAccountMap.getString(fromAccountKeys), fromAccountKeys));
								}
								TransferDetail.getInstance().setPayeeList(listitem);
								TransferDetail.getInstance().setPayeeMap(mJsonObject);
								// set transfer amounts
								TransferDetail.getInstance().setAmountMap(amountList);

								// set transfer account
								TransferDetail.getInstance().setRyclFromAccount(fromAccountList);

								// set transfer future date flag
								TransferDetail.getInstance().setFutureTransactionFlag(futureTransactionFlag);

								// A registered transfer skips the biller list and completes the
								// selection directly.
								if (transferType.equals("registered")) {

									String billerName = toAccount.getBillerName();
									JSONObject payeeMap = mJsonBodyResponse.getJSONObject("payeeMap");
									// The biller is looked up by its trimmed name. A name missing
									// from payeeMap throws and ends in the catch block. The stored
									// payeeMap is replaced by this single biller's object,
									// overriding the setPayeeMap call above.
									JSONObject mapBiller = payeeMap.getJSONObject(billerName.trim());
									TransferDetail.getInstance().setPayeeMap(mapBiller);

									// If payeeCode is absent, billerCode stays null. The finally
									// block still sets it on toAccount and sends the result, so
									// the host receives a null biller id rather than an error.
									String billerCode = null;
									try {
										billerCode = mapBiller.getString("payeeCode");
										TransferDetail.getInstance().setPayeeId(billerCode);
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										// These host calls are made directly from the response
										// listener, unlike the non-registered branch, which posts
										// to the UI thread.
										toAccount.setBillerId(billerCode);
										((ToAccountActivity) mContext).setBillField();
										((ToAccountActivity) mContext).sendResult(toAccount);
									}
								} else {
									// For other transfer types, the host rebuilds its biller list
									// from the TransferDetail values set above.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											((ToAccountActivity) mContext).setupRestfulBillerList();
										}
									});
								}
							} else {
								// The spinner is reset before RestUtils handles the code, so the
								// selection is cleared whatever RestUtils shows.
								resetTrnxType();
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
							}
							CustomDialog.getInstance().hideOverlay();
						} catch (Exception e) {
							CustomDialog.getInstance().hideOverlay();
							e.printStackTrace();
							msg(null);
							// The catch block resets the spinner after showing the error, matching
							// the failure callbacks below.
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

	//BillPayment Confirmation Page
	public void BillpaymentConfirmDataMF() {

		// Submits the payment for confirmation. It stores the returned cq number, journal id,
		// charges, company name and reqToken flag in TransferDetail, then advances the
		// DynamicForm1Activity host to its next step.
		RestClientAdapter.getInstance(activity);
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override
			public void onSuccess(AccessToken accessToken) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				URI adapterPath = null;
				// Reads the service code stored by the detail step and the biller id set on
				// toAccount there. fromAccount and amount come from the five-argument constructor.
				JSONObject parameters = Request.getInstance().getBillPaymentAccountTransferConfirm(mContext, toAccount,TransferDetail.getInstance().getPrimaryServiceCodes(),amount,fromAccount.getCardNo(),  toAccount.getAccountNo(), toAccount.getBillerId(), transferType);


				try{
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/billPaymentConfirm");
				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
				}

				WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {
							Log.d("RESPONSE", "[" + wlResponse + "]");
							String ResponseString = wlResponse.getResponseJSON().toString();
							JSONObject responseJson = new JSONObject(ResponseString);

							getRequestStatus(responseJson);
							if (rc.equalsIgnoreCase("00")) {
								JSONObject mjsonBodyResponse  		= responseJson.getJSONObject("bodyResponse");
								// Optional fields take defaults: cqNumber "-", reqToken true,
								// gstCharge "0". siChargesDisplay, customerCharges,
								// fromAccountDisplay and companyName are required, and a missing
								// one shows the connection error.
								String cqNumber 					= mjsonBodyResponse.optString("cqNumber","-");
								String siChargesDisplay   			= mjsonBodyResponse.getString("siChargesDisplay");
								String customerCharge             	= mjsonBodyResponse.getString("customerCharges");
								TransferDetail.getInstance().setCqConfirm(cqNumber);

								JSONObject headerResponse           = responseJson.getJSONObject("headerResponse");
								// The journal id comes from the header, not the body.
								String jid                          = headerResponse.getString("jid");
								TransferDetail.getInstance().setJidNo(jid);

								// The source account's number is replaced by the server's display
								// form, so later screens show that text.
								String fromAccountDisplay			= mjsonBodyResponse.getString("fromAccountDisplay");

								fromAccount.setAccountNo(fromAccountDisplay);

								// With no reqToken in the reply, TransferDetail records true.
								Boolean reqToken                    = mjsonBodyResponse.optBoolean("reqToken",true);
								String companyName                  = mjsonBodyResponse.getString("companyName");
								String gstCharge                    = mjsonBodyResponse.optString("gstCharge","0");

								TransferDetail.getInstance().setCompanyName(companyName);
								TransferDetail.getInstance().setReqToken(reqToken);
								TransferDetail.getInstance().setSiChargesDisplay(siChargesDisplay);
								TransferDetail.getInstance().setCommissionFee(customerCharge);
								// Set GST gstCharges
								TransferDetail.getInstance().setGstCharges(gstCharge);
								((DynamicForm1Activity) mContext).showNextStep();
							} else {
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
							}
							CustomDialog.getInstance().hideOverlay();
						} catch (Exception e) {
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


	//BillPayment ResultPage
	public void BillpaymentResultDataMF() {

		// Executes the payment and fills TransferDetail with the receipt data. The fraud question
		// and answer are read when the method is called, before the token request, so a later
		// change to either is not included in this request.
		String fraudEncryptedQuestion = ResponseHeader.Companion.getInstance().getFraudEncryptedQuestion();
		String fraudAnswer = FraudProtectionSdk.fraudAnswer;

		Log.d("GALEFRAUD", "Fraud answer present: " + (fraudAnswer != null));
		String fromCardNo = "";
		if (mContext instanceof DynamicForm2Activity) {
			fromCardNo = fromAccount.getCardNo();
		} else {
			fromCardNo = fromAccount.getAccountNo();
		}
		String fromAccNo = toAccount.getAccountNo();
		Log.d("GALEFRAUD", "debit by card: " + (mContext instanceof DynamicForm2Activity));

		RestClientAdapter.getInstance(activity);
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override

			public void onSuccess(AccessToken accessToken) {

				URI adapterPath = null;
				// The cq number stored by the confirm step is passed through the UPASS crypto's
				// generateCR. If confirm never stored one, an empty string is sent. If confirm
				// stored the default "-", that value is what gets transformed.
				String cqConfirm = TransferDetail.getInstance().getCqConfirm();
				String cqCr = "";
				if(cqConfirm != null) {
					cqCr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
				}

				JSONObject parameters = Request.getInstance().getBillPaymentAccountTransferResult(mContext,
						TransferDetail.getInstance().getPrimaryServiceCodes(), amount, fromAccount.getCardNo(),  toAccount.getAccountNo(), cqCr,transferType, fraudEncryptedQuestion, fraudAnswer );

				try {
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/billPaymentResult");
					Log.d("URL_PATH",String.valueOf(adapterPath));
				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
				}

				final WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
				// This request uses its own timeout constant rather than the client's default.
				request.setTimeout(GlobalVariable.ADAPTER_RESULT_TIMEOUT);
				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {

							String ResponseString 		= wlResponse.getResponseJSON().toString();
							JSONObject responseJson 	= new JSONObject(ResponseString);

							Log.d("RESPONSE", "Result reply received");

							getRequestStatus(responseJson);

							// The header is bound into the ResponseHeader singleton before rc is
							// tested, so getFraud below reflects this reply. A reply without
							// headerResponse throws and shows the connection error.
							JSONObject headerResponse = responseJson.getJSONObject("headerResponse");
							ResponseHeader.Companion.getInstance().bindData(headerResponse);

							if (!rc.equalsIgnoreCase("00")){
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
								Log.d("GALETEST", "CHECKA A");
							}else {

								ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
								// A fraud flag takes precedence over the success data. The host is
								// cast to DynamicForm2Activity to handle it, and no body fields
								// are read.
								if (responseHeader.getFraud()) {
									((DynamicForm2Activity)mContext).putExtraFraud();
									Log.d("GALETEST", "CHECKA B");

								} else if (rc.equalsIgnoreCase("00")) {
									// Terminate UPASS instance
									UPASS.logout();

									// UPASS.logout runs before the body is read, so a missing
									// required field still leaves UPASS logged out when the
									// connection error is shown. gstCharges defaults to "0".
									JSONObject bodyResponse = responseJson.getJSONObject("bodyResponse");
									String fullName = bodyResponse.getString("fullname");
									String amountDisplay = bodyResponse.getString("amountDisplay");
									String fromAccountNumber = bodyResponse.getString("fromAccountNumber");
									String billAccountNo = bodyResponse.getString("billAccountNo");
									String fees = bodyResponse.getString("fees");
									String status = bodyResponse.getString("transactionStatus");
									String trnxDate = bodyResponse.getString("transactionDate");
									String trnxTime = bodyResponse.getString("transactionTime");
									String gstCharge = bodyResponse.optString("gstCharges","0");
									// optJSONObject gives null when receiptMap is absent or not an
									// object. The mode then comes only from siPaymentMode: "01"
									// gives "Pay Now", and any other value, including null, gives
									// "Pay Later". With a receiptMap that lacks "Payment Mode",
									// the same fallback applies.
									JSONObject receiptMap = bodyResponse.optJSONObject("receiptMap");
									String errorMsg = bodyResponse.getString("transactionStatusReason");
									String refNo = bodyResponse.getString("referenceNumber");
									// Set transfer mode in case receipt does not include Payment Mode
									String transferModeOrigin= "01".equalsIgnoreCase(TransferDetail.getInstance().getSiPaymentMode()) ? "Pay Now" : "Pay Later";
									// A receipt's "Payment Mode" is used when present.
									String transferMode = receiptMap != null ? receiptMap.optString("Payment Mode", transferModeOrigin) : transferModeOrigin;

									TransferDetail.getInstance().setErrorMsg(errorMsg);
									TransferDetail.getInstance().setReceiptMap(receiptMap);
									TransferDetail.getInstance().setTrnxDate(trnxDate);
									TransferDetail.getInstance().setTrnxTime(trnxTime);
									// Set GST gstCharges
									TransferDetail.getInstance().setGstCharges(gstCharge);
									// Set transfer mode
									TransferDetail.getInstance().setTransferMode(transferMode);
									TransferDetail.getInstance().setRefNo(refNo);

									// The server's values overwrite the account objects the host
									// already holds, so the result screen reads the confirmed name
									// and numbers from them.
									toAccount.setFullName(fullName);
									fromAccount.setAccountNo(fromAccountNumber);
									toAccount.setAccountNo(billAccountNo);

									TransferDetail.getInstance().setTrnxStatus(status);

									// Only these two host types receive the result. Under any
									// other host, TransferDetail is filled but no screen is
									// notified.
									if (mContext instanceof DynamicForm2Activity) {
										((DynamicForm2Activity)mContext).putExtra();
									} else if (mContext instanceof SecurityQuestionActivity) {
										((SecurityQuestionActivity)mContext).invokeResult("");
									}

								} else {

									if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
										BillpaymentResultDataMF();
									} else {
										Log.d("GALETEST", "CHECKA B");
										RestUtils.getInstance().restResponseHandling(activity, rc, rm);
									}
								}
							}

							CustomDialog.getInstance().hideOverlay();

						} catch (Exception e) {
							CustomDialog.getInstance().hideOverlay();
							e.printStackTrace();
							msg(null);
						}
					}

					@Override
					public void onFailure(WLFailResponse wlFailResponse) {
						// Transport failures are logged with the MobileFirst error message before
						// the generic dialog is shown.
						Log.d("MobileFirst Quick Start", "Failure RESTful call: " + wlFailResponse.getErrorMsg());
						CustomDialog.getInstance().hideOverlay();
						msg(null);
					}
				});
			}

			@Override
			public void onFailure(WLFailResponse wlFailResponse) {
				Log.d("MobileFirst Quick Start", "Failure AccessToken: " + wlFailResponse.getErrorMsg());
				CustomDialog.getInstance().hideOverlay();
				msg(null);
			}
		});
	}

	/**
	 * First of two calls that register a biller. It confirms the payee and references with the
	 * server, stores the returned cq number, and then starts BillPaymentMaintainenceMF with the
	 * same nickname. The overlay is hidden as soon as that second call is started, not when it
	 * finishes.
	 */
	public void BillPaymentConfirmMaintainenceMF(final String nickname) {

		String billPayServiceCode = TransferDetail.getInstance().getPrimaryServiceCodes();

		String accNo = toAccount.getAccountNo();

		RestClientAdapter.getInstance(activity);
		// The login timeout is set on the shared WLAuthorizationManager, so it also applies to
		// token requests made by later calls.
		WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override
			public void onSuccess(AccessToken accessToken) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				URI adapterPath = null;
				// The payee id and name come from TransferDetail, as set by the detail step. The
				// references and account number come from toAccount, and the fourth value is
				// passed as the literal "0".
				JSONObject parameters = Request.getInstance().getMaintainenceConfirmBBillPayment(mContext,TransferDetail.getInstance().getPayeeId(),TransferDetail.getInstance().getPayeeName(),"0",toAccount.getRef(),toAccount.getRefOne(),toAccount.getRefTwo(),toAccount.getAccountNo(),nickname);

				try {
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/billPaymentConfirmMaintainence");
				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
				}

				WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {
							String ResponseString = wlResponse.getResponseJSON().toString();
							JSONObject responseJson = new JSONObject(ResponseString);

							getRequestStatus(responseJson);
							if (rc.equalsIgnoreCase("00")) {
								JSONObject headerResponse       = responseJson.getJSONObject("headerResponse");
								JSONObject mjsonBodyResponse  	= responseJson.getJSONObject("bodyResponse");
								String cqNumber 				= mjsonBodyResponse.optString("cqNumber","-");

								// cqNumber defaults to "-" when absent. The next call reads it
								// back through getCqConfirm.
								TransferDetail.getInstance().setCqConfirm(cqNumber);
								// Chaining here means the second call runs only after the
								// confirmation reply has rc "00".
								BillPaymentMaintainenceMF(nickname);

							} else {
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
							}
							CustomDialog.getInstance().hideOverlay();

						} catch (Exception e) {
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
	 * Second step of biller registration. It sends the generateCR value of the stored cq number,
	 * together with the fraud question and answer, then records the transaction status, date and
	 * time. The host is notified in the same way as in the payment result step.
	 */
	public void BillPaymentMaintainenceMF(final String nickname){

		String billPayServiceCode = TransferDetail.getInstance().getPrimaryServiceCodes();

		String accNo = toAccount.getAccountNo();
		// The fraud question and answer are captured at call time, before the token request.
		ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
		String fraudEncryptedQuestion = responseHeader.getFraudEncryptedQuestion();
		String fraudAnswer = FraudProtectionSdk.fraudAnswer;

		RestClientAdapter.getInstance(activity);
		WLAuthorizationManager.getInstance().setLoginTimeout(GlobalVariable.ADAPTER_TIMEOUT);
		WLAuthorizationManager.getInstance().obtainAccessToken(null, new WLAccessTokenListener() {
			@Override
			public void onSuccess(AccessToken accessToken) {

				URI adapterPath = null;

				String cqConfirm = TransferDetail.getInstance().getCqConfirm();
				String cqCr = "";

				if(cqConfirm != null) {
					cqCr = SingletonUPASS.getInstance().getUmCrypto().generateCR(cqConfirm);
				}
				JSONObject parameters = Request.getInstance().getMaintainenceBillPayment(mContext, TransferDetail.getInstance().getPayeeId(), TransferDetail.getInstance().getPayeeName(), "0", toAccount.getRef(), toAccount.getRefOne(), toAccount.getRefTwo(), toAccount.getAccountNo(), nickname, cqCr, fraudEncryptedQuestion, fraudAnswer);

				try {
					adapterPath = new URI("/adapters/bsn/IBBillPaymentServices/billPaymentMaintainence");
					Log.d("URL_PATH",String.valueOf(adapterPath));

				} catch (Exception e) {
					CustomDialog.getInstance().hideOverlay();
					e.printStackTrace();
				}

				WLResourceRequest request = new WLResourceRequest(adapterPath, "POST");
				request.send(parameters, new WLResponseListener() {
					@Override
					public void onSuccess(WLResponse wlResponse) {
						try {
							String ResponseString = wlResponse.getResponseJSON().toString();
							JSONObject responseJson = new JSONObject(ResponseString);

							// The full reply is pretty-printed with an indent of 2 for the log
							// only.
							String restData = responseJson.toString(2);
							Log.d("RESPONSE", "[" + restData + "]");

							getRequestStatus(responseJson);

							// Bound before rc is tested, so the fraud check below uses this
							// reply's header.
							JSONObject headerResponse = responseJson.getJSONObject("headerResponse");
							ResponseHeader.Companion.getInstance().bindData(headerResponse);

							if (!rc.equalsIgnoreCase("00")){
								RestUtils.getInstance().restResponseHandling(activity, rc, rm);
								Log.d("GALETEST", "CHECKA A");
							}else {

								ResponseHeader responseHeader = ResponseHeader.Companion.getInstance();
								if (responseHeader.getFraud()) {
									if(rc.equalsIgnoreCase("164")){

										Log.d("GALETEST", "Get Fraud RC: "+rc+", RM: "+rm);
										RestUtils.getInstance().restResponseHandling(activity, rc, rm);
									} else {
										((DynamicForm2Activity)mContext).putExtraFraud();
										Log.d("GALETEST", "CHECKA B");
									}
								} else if (rc.equalsIgnoreCase("00")) {
									// Terminate UPASS instance
									UPASS.logout();

									// Only the status, date and time are read here, all as
									// required fields. UPASS has already been logged out before
									// they are parsed.
									JSONObject bodyResponse = responseJson.getJSONObject("bodyResponse");
									String status = bodyResponse.getString("transactionStatus");
									String trnxDate = bodyResponse.getString("transactionDate");
									String trnxTime = bodyResponse.getString("transactionTime");

									TransferDetail.getInstance().setTrnxStatus(status);
									TransferDetail.getInstance().setTrnxDate(trnxDate);
									TransferDetail.getInstance().setTrnxTime(trnxTime);

									// Same host dispatch as the payment result:
									// DynamicForm2Activity gets putExtra, SecurityQuestionActivity
									// gets invokeResult with an empty string, and other hosts are
									// not notified.
									if (mContext instanceof DynamicForm2Activity) {
										((DynamicForm2Activity)mContext).putExtra();
									} else if (mContext instanceof SecurityQuestionActivity) {
										((SecurityQuestionActivity)mContext).invokeResult("");
									}

								} else {
									if (Objects.equals(responseHeader.getErrorCode(), "answer.error")) {
										BillPaymentMaintainenceMF(nickname);
									} else {
										RestUtils.getInstance().restResponseHandling(activity, rc, rm);
									}
								}
							}
							CustomDialog.getInstance().hideOverlay();

						} catch (Exception e) {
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
	 * Writes the shared rc and rm fields from headerResponse. It throws JSONException if the
	 * header or either key is missing, and every caller runs it inside a try block that shows the
	 * connection error.
	 */
	private void getRequestStatus(JSONObject responseJson) throws JSONException {
		rc = responseJson.getJSONObject("headerResponse").getString("responseCode");
		rm = responseJson.getJSONObject("headerResponse").getString("responseMessage");
	}

	/**
	 * The parameter rm shadows the field rm. Every call in this class passes null, so the fixed
	 * "Connection Error" text is what appears.
	 */
	private void msg(final String rm) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rm != null) {
					CustomDialog.restfulLoadAlert(mContext,"Error", rm);
				} else {
					CustomDialog.restfulLoadAlert(mContext,"Connection Error", "Failed to load data..");
				}
			}
		});
	}

	/**
	 * Posts to the UI thread and casts the host to ToAccountActivity, so it suits only screens of
	 * that type. The detail step is the only caller.
	 */
	private void resetTrnxType() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((ToAccountActivity)mContext).resetTrnxTypeSpinner();
			}
		});
	}

	/**
	 * Removes the current user through SessionManager, on the UI thread.
	 */
	private void kickOutUser() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionManager.getInstance(mContext).deleteCurrentUserFromDB(mContext);
			}
		});
	}
}
