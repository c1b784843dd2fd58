/*
 * Fetches account summaries, transaction histories and online transaction histories through
 * Messaging, and stores the parsed results in the QuickBalanceData singleton for other code to
 * read. Each constructor picks the credential, credential type and bundle key from SessionManager
 * according to the session state, then keeps the page and account parameters that the load methods
 * send. Each load method issues an asynchronous request whose handler turns a response with code
 * "00" into a RecyclerGroupListItem list. History lists get a DateHeader before each new day.
 * Every outcome hides the CustomDialog overlay, and error codes, parse errors and network failures
 * also show an alert. setUpRecyclerView binds whatever account summary is stored at the time to
 * the RecyclerView passed to the second constructor.
 */
package com.selvatra.cdb.restful.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.adapter.BankAccountAdapter;
import com.selvatra.cdb.model.AccountHistory;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.CardDetailsHistory;
import com.selvatra.cdb.model.DateHeader;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.QuickBalanceData;
import com.selvatra.cdb.utils.SessionManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickBalanceLoader{
	/**
	 * Instance used only for the alert dialogs; hiding the overlay always goes through the shared
	 * CustomDialog.getInstance() instead.
	 */
	private CustomDialog customDialog = new CustomDialog();
	private String deviceId;
	/**
	 * Default credential; a constructor replaces it when the session state is 0 or 2, and
	 * otherwise this value is what gets sent.
	 */
	private String credential = SessionManager.getInstance(this.mContext).getSessPreKey();
	/**
	 * Stays null unless the session state is 0 (becomes "3") or 2 (becomes "4"); it is passed to
	 * Messaging as is.
	 */
	private String credentialType = null;
	/**
	 * Read once when the loader is built and sent with every request this instance makes.
	 */
	private String remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
	/**
	 * Set only in session state 0, from the session OTP; in any other state it is sent as null.
	 */
	private String bundleKey;
	private String page;
	private String accountType;
	private Context mContext;
	private String history;
	private String accNumber;
	RecyclerView rv;
	BankAccountAdapter bankAccountAdapter;
	/**
	 * Passed empty to the adapter, next to the summary items, in setUpRecyclerView.
	 */
	List<BankAccount> listBankAccount = new ArrayList<BankAccount>();
	ArrayList<CardDetailsHistory> cardDetailsHistories = new ArrayList<>();
	Activity act;
	View view=null;
	int id;

	/**
	 * Suits the history loaders: accountType is left null here, and rv and act are not set, so
	 * setUpRecyclerView cannot be used with this instance.
	 */
	public QuickBalanceLoader(Context context, String page, String history, String accNo) {
		// If any session lookup throws, the overlay is hidden and construction still goes on. The
		// parameters below are assigned anyway, and the credentials keep whatever was set before
		// the failure.
		try {
				// The two state checks are independent: state 0 uses the pre-key plus the OTP as
				// bundle key, state 2 uses the QB session OTP with no bundle key, and any other
				// state keeps the field defaults.
				if (SessionManager.getInstance(mContext).getState()== 0) {
					credential = SessionManager.getInstance(mContext).getSessPreKey();
					bundleKey = SessionManager.getInstance(mContext).getSessOTP();
			    	credentialType = "3";
				}

				if (SessionManager.getInstance(mContext).getState() == 2) {
					credential = SessionManager.getInstance(mContext).getQBSessOTP();
			    	credentialType = "4";
				}
		    deviceId = SessionManager.getInstance(mContext).getDeviceId();
		} catch (Exception ex) {
			CustomDialog.getInstance().hideOverlay();
			ex.printStackTrace();
		}
		mContext = context;
		this.page = page;
		this.history = history;
		this.accNumber = accNo;
	}
	
	/**
	 * The only constructor that stores act and rv, which setUpRecyclerView needs, and that sets
	 * accountType for loadAccountSummary.
	 */
	public QuickBalanceLoader(Context context, Activity act, String page, String accountType, RecyclerView rv,
							  BankAccountAdapter bankAccountAdapter, View view, int id) {
		try {
				// Same credential selection as the first constructor: state 0 gives type "3" with
				// a bundle key, and state 2 gives type "4".
				if (SessionManager.getInstance(mContext).getState() == 0) {
					credential = SessionManager.getInstance(mContext).getSessPreKey();
					bundleKey = SessionManager.getInstance(mContext).getSessOTP();
			    	credentialType = "3";
				}

				if (SessionManager.getInstance(mContext).getState() == 2) {
					credential = SessionManager.getInstance(mContext).getQBSessOTP();
			    	credentialType = "4";
				}
		    deviceId = SessionManager.getInstance(mContext).getDeviceId();
		} catch (Exception ex) {
			CustomDialog.getInstance().hideOverlay();
			ex.printStackTrace();
		}
		this.act = act;
		mContext = context;
		this.page = page;
		this.accountType = accountType;
		this.rv = rv;
		this.bankAccountAdapter = bankAccountAdapter;
		this.view = view;
		this.id = id;
	}
	
	/**
	 * Carries both accountType and the history and account-number values, which is what
	 * loadTransactionHistory sends.
	 */
	public QuickBalanceLoader(Context context, String page, String accountType, String history, String accNo) {
		try {
				// Same state-based credential choice as the other constructors.
				if (SessionManager.getInstance(mContext).getState() == 0) {
					credential = SessionManager.getInstance(mContext).getSessPreKey();
					bundleKey = SessionManager.getInstance(mContext).getSessOTP();
					credentialType = "3";
				}

				if (SessionManager.getInstance(mContext).getState() == 2) {
					credential = SessionManager.getInstance(mContext).getQBSessOTP();
					credentialType = "4";

				}
		    deviceId = SessionManager.getInstance(mContext).getDeviceId();
		} catch (Exception ex) {
			CustomDialog.getInstance().hideOverlay();
			ex.printStackTrace();
		}
		mContext = context;
		this.page = page;
		this.accountType = accountType;
		this.history = history;
		this.accNumber = accNo;
	}

	/**
	 * Only sends the request; the parsing and storing happen later in the handler's callbacks,
	 * after this method has returned.
	 */
	public void loadAccountSummary() {
		try {
			String username = SessionManager.getInstance(mContext).getCurrentUsername();
			// The handler hides the overlay on every path, so the overlay is expected to be
			// showing before this call.
			Messaging.getInstance().getAccountSummaryService(mContext, username, page, accountType, remoteIPAddress, deviceId, credential, bundleKey, credentialType, new JsonHttpResponseHandler() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// Works on a fresh copy built from the response text, so the handler never
						// changes the response object it was given.
						JSONObject jObj = new JSONObject(response.toString());
						String responseCode = jObj.getJSONObject("headerResponse").getString("responseCode");
						String responseMessage = jObj.getJSONObject("headerResponse").getString("responseMessage");
						// "00" is the only code treated as success; for any other code the
						// server's own responseMessage is shown in the alert.
						if (responseCode.equalsIgnoreCase("00")) {
							JSONObject bodyResponse = jObj.getJSONObject("bodyResponse");
							// Paging values are kept as the server's strings and stored as they
							// are, with no numeric checks.
							String totalPageNumber = bodyResponse.getString("totalPageNumber");
							String currentPage = bodyResponse.getString("currentPage");
							JSONArray accountDetailList = bodyResponse.getJSONArray("accountDetailList");
							bodyResponse.getJSONObject("serviceInfoBean");
							
							// Summaries are added in the array's order; an empty accountDetailList
							// stores an empty list and still counts as success.
							List<RecyclerGroupListItem> temp = new ArrayList<>();
							for (int i=0; i<accountDetailList.length(); i++) {
								// Every key is read with getString, so a missing field in any
								// account throws. That drops the whole page: the overlay is
								// hidden, nothing is stored and a generic alert is shown.
								JSONObject accountDetail = accountDetailList.getJSONObject(i);
								String accountBranchCode = accountDetail.getString("accountBranchCode");
								String accountNickname = accountDetail.getString("accountNickname");
								String accountNumber = accountDetail.getString("accountNumber");
								String accountStatus = accountDetail.getString("accountStatus");
								String accountType = accountDetail.getString("accountType");
								String accountTypeDisplay = accountDetail.getString("accountTypeDisplay");
								String currentBalance = accountDetail.getString("currentBalance");
								String statementDate = accountDetail.getString("statementDate");
								String newBalance = accountDetail.getString("newBalance");
								String minPayment = accountDetail.getString("minPayment");
								String currBalance = accountDetail.getString("currBalance");
								String paymentDueDate = accountDetail.getString("paymentDueDate");
								String lastPayAmount = accountDetail.getString("lastPayAmount");
								String lastPayDate = accountDetail.getString("lastPayDate");
								String availableLimit = accountDetail.getString("availableLimit");
								String totalCreditLimit = accountDetail.getString("totalCreditLimit");

								String icNo = accountDetail.getString("icNo");
								String outstandingBalance = accountDetail.getString("outstandingBalance");
								String arrearsAmounts = accountDetail.getString("arrearsAmounts");
								String arrearsMonths = accountDetail.getString("arrearsMonths");

								String monthlyInstallment = accountDetail.getString("monthlyInstallment");
								String otherCostOutstanding = accountDetail.getString("otherCostOutstanding");
								String totalOverdue = accountDetail.getString("totalOverdue");
								String totalDue = accountDetail.getString("totalDue");

								String status = accountDetail.getString("status");
								String rate = accountDetail.getString("rate");
								String accountPayable = accountDetail.getString("accountPayable");
								String principalOutstanding = accountDetail.getString("principalOutstanding");
								String profitOutstanding = accountDetail.getString("profitOutstanding");
								String borrowerName = accountDetail.getString("borrowerName");
								String productDesc = accountDetail.getString("productDesc");
								String phoneNumber = accountDetail.getString("phoneNumber");
								String dateOfBirth = accountDetail.getString("dateOfBirth");
								String regNo = accountDetail.getString("regNo");

								String outstandingInsurance = accountDetail.getString("outstandingInsurance");
								String outstandingDividend = accountDetail.getString("outstandingDividend");
								String dueDate = accountDetail.getString("dueDate");
								String addr1 = accountDetail.getString("addr1");
								String addr2 = accountDetail.getString("addr2");
								String addr3 = accountDetail.getString("addr3");

								String availableBalance = accountDetail.getString("availableBalance");
								String cashlineLimit = accountDetail.getString("cashlineLimit");
								String ledgerBalance = accountDetail.getString("ledgerBalance");
								String freezeAmount = accountDetail.getString("freezeAmount");

								temp.add(new AccountSummary(accountBranchCode, accountNickname, accountNumber,
										accountStatus, accountType, accountTypeDisplay, currentBalance, statementDate,
										newBalance, minPayment, currBalance, paymentDueDate, lastPayAmount,
										lastPayDate, availableLimit, totalCreditLimit, icNo, outstandingBalance,
										arrearsAmounts, arrearsMonths, monthlyInstallment, otherCostOutstanding,
										totalOverdue, totalDue, status, rate, accountPayable,
										principalOutstanding, profitOutstanding, borrowerName, productDesc,
										phoneNumber, dateOfBirth, regNo, outstandingInsurance, outstandingDividend,
										dueDate, addr1, addr2, addr3, availableBalance, cashlineLimit, ledgerBalance,
										freezeAmount));
							}
							
							// Replaces the previously stored summary, current page and total page
							// count, before the overlay is hidden.
							QuickBalanceData.getInstance().setAccountSummary(temp);
							QuickBalanceData.getInstance().setCurrentPage(currentPage);
							QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);

							CustomDialog.getInstance().hideOverlay();

							act.getFragmentManager();
						} else {
							// A non-"00" code leaves the stored summary and paging values
							// untouched.
							CustomDialog.getInstance().hideOverlay();
							customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
						}
					} catch (JSONException e) {
						// Covers a missing headerResponse, bodyResponse, list or field anywhere in
						// the body.
						CustomDialog.getInstance().hideOverlay();
						customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
						e.printStackTrace();
					}
				}

				// The three onFailure overloads cover error bodies that arrive as a JSON object, a
				// JSON array or a raw string. Each one hides the overlay and shows the same
				// generic alert.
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
	 * Sends accountType, history and accNumber along with the page; the result goes into the
	 * shared transaction history list.
	 */
	public void loadTransactionHistory() {
		try {
			String username = SessionManager.getInstance(mContext).getCurrentUsername();
			Messaging.getInstance().getTransactionHistory(mContext, username, page, accountType, history, accNumber, remoteIPAddress, deviceId, credential, bundleKey, credentialType, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// Same header check as loadAccountSummary: only "00" parses the body.
						JSONObject jObj = new JSONObject(response.toString());
						String responseCode = jObj.getJSONObject("headerResponse").getString("responseCode");
						String responseMessage = jObj.getJSONObject("headerResponse").getString("responseMessage");
						if (responseCode.equalsIgnoreCase("00")) {
							JSONObject bodyResponse = jObj.getJSONObject("bodyResponse");
							String totalPageNumber = bodyResponse.getString("totalPageNumber");
							JSONArray transactionList = bodyResponse.getJSONArray("transactionList");
							
							Date headerDate;
							// Built from scratch on each response, so each page replaces the
							// previous one rather than adding to it.
							List<RecyclerGroupListItem> temp = new ArrayList<>();
							String date = null;
							// date holds the day string of the previous row, and stays null until
							// the first row is processed.
							String tempDate = null;
							String tempTime = null;
							for (int a=0; a<transactionList.length(); a++) {
								JSONObject transactionDetail = transactionList.getJSONObject(a);
								String transactionDate = transactionDetail.getString("transactionDate");
								String transactionDescription = transactionDetail.getString("transactionDescription");
								String transactionDebitAmount = transactionDetail.getString("transactionDebitAmount");
								String transactionCreditAmount = transactionDetail.getString("transactionCreditAmount");

								// Each timestamp becomes a day string used for grouping and an
								// HH:mm time for the row; a timestamp on 5 March 2021 at 14:30
								// gives "05/03/2021" and "14:30".
								SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:SSS");
								Date newDate = format.parse(transactionDate);
								
								format = new SimpleDateFormat("dd/MM/yyyy");
								tempDate = format.format(newDate);

								format = new SimpleDateFormat("HH:mm");
								tempTime = format.format(newDate);

								String tempAmount;
								// The credit amount is used unless it is blank or "-", in which
								// case the debit amount is used. Stripping everything but digits
								// and dots removes signs, commas and currency text, so the row's
								// flag tells a debit from a credit.
								String tempFlag = "credit";
								if (transactionCreditAmount==null || transactionCreditAmount.equals("") || transactionCreditAmount.equals("-")) {
									tempAmount = transactionDebitAmount.replaceAll("[^0-9.]", "");
									tempFlag = "debit";
								} else {
									tempAmount = transactionCreditAmount.replaceAll("[^0-9.]", "");
								}

								// The header date is parsed back from the day string, so it falls
								// at midnight of that day.
								format = new SimpleDateFormat("dd/MM/yyyy");
								headerDate = format.parse(tempDate);

								// The first row always opens a header, and the stored day then
								// matches it, so the branch below adds only that row.
								if(date==null) {
									temp.add(new DateHeader(headerDate));
									date = tempDate;
								}

								// Headers come from changes between consecutive rows, so grouping
								// follows the server's order. Rows on 05/03, 05/03 and 06/03 give
								// header, row, row, header, row. A day that comes back later in
								// the list gets a second header.
								if (!date.equals(tempDate)) {
									temp.add(new DateHeader(headerDate));
									// Each row goes in with "RM" as the currency text, empty
									// strings for the unused slots, and the debit or credit flag
									// last.
									temp.add(new AccountHistory(tempDate, tempTime, transactionDescription, "", "", tempAmount, "RM", "", "", "", "", tempFlag));
									date = tempDate;
								} else {
									temp.add(new AccountHistory(tempDate, tempTime, transactionDescription, "", "", tempAmount, "RM", "", "", "", "", tempFlag));
								}
							}

							// Only the total page count is updated here; the current page stored
							// by a summary load is left as it was.
							QuickBalanceData.getInstance().setTransactionHistoryList(temp);
							QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
							CustomDialog.getInstance().hideOverlay();

						} else {
							CustomDialog.getInstance().hideOverlay();
							customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
						}
					} catch (JSONException e) {
						CustomDialog.getInstance().hideOverlay();
						customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
						e.printStackTrace();
					} catch (ParseException e) {
						CustomDialog.getInstance().hideOverlay();
						customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
						e.printStackTrace();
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
	 * Unlike loadTransactionHistory, it sends no accountType and reads onlineTransactionList. Rows
	 * have a single amount and no debit or credit flag.
	 */
	public void loadOnlineTransactionHistory() {
		try {
			String username = SessionManager.getInstance(mContext).getCurrentUsername();
			Messaging.getInstance().getOnlineTransactionHistory(mContext, username, page, history, accNumber, remoteIPAddress, deviceId, credential, bundleKey, credentialType, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						JSONObject jObj = new JSONObject(response.toString());
						// Same header check: only "00" goes on to parse the body.
						String responseCode = jObj.getJSONObject("headerResponse").getString("responseCode");
						String responseMessage = jObj.getJSONObject("headerResponse").getString("responseMessage");
						if (responseCode.equalsIgnoreCase("00")) {
							JSONObject bodyResponse = jObj.getJSONObject("bodyResponse");
							String totalPageNumber = bodyResponse.getString("totalPageNumber");
							JSONArray onlineTransactionList = bodyResponse.getJSONArray("onlineTransactionList");
							
							Date headerDate;
							List<RecyclerGroupListItem> temp = new ArrayList<>();
							String date = null;
							String tempDate = null;
							String tempTime = null;
							for (int a=0; a<onlineTransactionList.length(); a++) {
								// Every key is read with getString, so a row that lacks any of
								// them throws and the whole page is dropped.
								JSONObject transactionDetail = onlineTransactionList.getJSONObject(a);
								String transactionDate = transactionDetail.getString("transactionDate");
								String transactionDescription = transactionDetail.getString("transactionDescription");
								String billAccNumber = transactionDetail.getString("billAccNumber");
								String fromAccount = transactionDetail.getString("fromAccount");
								String toAccount = transactionDetail.getString("toAccount");
								String amount = transactionDetail.getString("amount");

								// The incoming date is read with English month names, whatever
								// the device's default locale. "05 Mar 2021
								// 14:30:45" gives "05 Mar 2021" and "14:30".
								SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
								Date newDate = format.parse(transactionDate);

								// Display and header strings use the device's default locale. They
								// are parsed back below with the same default-locale pattern, so
								// the round trip matches.
								format = new SimpleDateFormat("dd MMM yyyy");
								tempDate = format.format(newDate);

								format = new SimpleDateFormat("HH:mm");
								tempTime = format.format(newDate);

								// Everything except digits and dots is removed, so "-1,250.00 RM"
								// becomes "1250.00" and the sign is lost.
								String tempAmount = amount.replaceAll("[^0-9.]", "");

								format = new SimpleDateFormat("dd MMM yyyy");
								headerDate = format.parse(tempDate);

								// Same grouping as in loadTransactionHistory: a header before the
								// first row and before each change of day.
								if(date==null) {
									temp.add(new DateHeader(headerDate));
									date = tempDate;
								}

								if (!date.equals(tempDate)) {
									temp.add(new DateHeader(headerDate));
									// Uses the AccountHistory constructor without a flag, since
									// online rows have only one amount.
									temp.add(new AccountHistory(tempDate, tempTime, transactionDescription, "", "", tempAmount, "RM", "", "", "", ""));
									date = tempDate;
								} else {
									temp.add(new AccountHistory(tempDate, tempTime, transactionDescription, "", "", tempAmount, "RM", "", "", "", ""));
								}
							}
							
							// Replaces the same shared history list that loadTransactionHistory
							// fills, so whichever load finishes last wins.
							QuickBalanceData.getInstance().setTransactionHistoryList(temp);
							QuickBalanceData.getInstance().setTotalPageNumber(totalPageNumber);
							CustomDialog.getInstance().hideOverlay();

						} else {
							// The server's message is shown for any code other than "00", and
							// nothing is stored.
							CustomDialog.getInstance().hideOverlay();
							customDialog.restfulLoadAlert(mContext, "Error", responseMessage);
						}
					} catch (JSONException e) {
						CustomDialog.getInstance().hideOverlay();
						customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
						e.printStackTrace();
					} catch (ParseException e) {
						CustomDialog.getInstance().hideOverlay();
						customDialog.restfulLoadAlert(mContext, "Error", "Failed to load data..");
						e.printStackTrace();
					}
				}

				// Like the other loaders, each of the three failure overloads hides the overlay
				// and shows the generic alert.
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
	 * Builds a new adapter over the stored summary, replacing the one passed to the constructor.
	 * It needs rv and act from the second constructor, and calling it before a summary load has
	 * succeeded shows whatever was stored earlier.
	 */
	public void setUpRecyclerView(){
		List<RecyclerGroupListItem> list = QuickBalanceData.getInstance().getAccountSummary();
		bankAccountAdapter = new BankAccountAdapter(mContext, listBankAccount, list);
		// A LinearLayoutManager with no orientation given lays the items out as a vertical list.
		LinearLayoutManager layoutManager = new LinearLayoutManager(act);

		rv.setLayoutManager(layoutManager);
		rv.setItemAnimator(new DefaultItemAnimator());
		// The adapter is set after the layout manager and item animator, so the list is bound with
		// its final layout setup.
		rv.setAdapter(bankAccountAdapter);


	}

}
