/*
 * Builds the JSON request messages the app sends to its server, with one builder method per
 * operation: login, device pairing, account and transaction listings, transfers, bill and JomPay
 * payments, beneficiary maintenance, approvals, statements, SafSwitch and similar calls. A single
 * shared instance keeps a RequestHeader, a Body, a Footer and the outgoing JSONObject in fields.
 * Each assembling builder follows the same steps. It calls clear() to swap in fresh objects, then
 * usually commonHeader(context) to copy session and device values into fields, then fills header
 * and body, and finally puts the three parts under headerRequest, bodyRequest and footerRequest.
 * Transfer and payment builders also read values staged earlier in the TransferDetail and
 * DuitNowQRData singletons instead of taking them as arguments. Builders catch their own
 * exceptions and print them, so a failure returns whatever reqMsg holds at that moment, from an
 * empty object to a nearly complete one.
 */
package com.selvatra.cdb.restful;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.restutils.EncryptRestful;
import com.selvatra.cdb.utils.DeviceName;
import com.selvatra.cdb.utils.SessionManager;

import org.json.JSONObject;

/**
 * Stateful message factory reached through getInstance(). All builders share the same field set,
 * so each one resets and reloads those fields before it writes anything. Building two requests at
 * once from different threads would interleave their writes to the shared fields.
 */
public class Request {
	/**
	 * Request object
	 */
	private static Request sInstance;
	/**
	 * Header section of the message being built. The login builders fill it through
	 * setDefaultLoginHeader, most others through setDefaultHeader. getForceUpdate uses
	 * setForceUpdateHeader and portalServices sets only a channel. Depending on the builder, the
	 * header is serialised with getHeader(), getRentasHeader() or getSafSwitchHeader().
	 */
	RequestHeader requestHeader = new RequestHeader();
	/**
	 * Body section that collects the key/value parameters of one request. clear() replaces it, so
	 * parameters set for an earlier request are gone before the next builder adds its own.
	 */
	Body body = new Body();
	/**
	 * Footer section. No builder sets anything on it; each one serialises a freshly created Footer
	 * through getFooter().
	 */
	Footer footer = new Footer();
	/**
	 * Message handed back to callers. clear() assigns a new JSONObject instead of emptying this
	 * one, so a message returned by an earlier call is not changed when the next request is built.
	 */
	JSONObject reqMsg = new JSONObject();

	/**
	 * Working copies of session and device values. commonHeader overwrites them on each call and
	 * the header setters then read them. They persist between calls, so a builder that skips
	 * commonHeader, like getForceUpdate, still changes deviceId and remoteIPAddress for later
	 * readers until the next commonHeader.
	 */
	String userAgent, remoteIPAddress, username, sessionId, sessOTP,
			sessPreKey, deviceName, deviceId, password;

	/**
	 * Creates the shared instance on first use and returns that same instance on every later call.
	 * The null check is not synchronized.
	 */
	public static Request getInstance() {
		if (null == sInstance) {
			sInstance = new Request();
		}
		return sInstance;
	}

	/**
	 * Reloads the per-request identity values before a header is built: session OTP, session
	 * pre-key, device id, username and session id from SessionManager, the local IP address from
	 * GlobalVariable, and the device name from DeviceName. userAgent and deviceName receive the
	 * same DeviceName value. Any exception propagates to the calling builder. Because every
	 * builder calls this before its first put, a failure here leaves the returned reqMsg empty.
	 */
	public void commonHeader(Context context) throws Exception
	{
		sessOTP = SessionManager.getInstance(context).getSessOTP();
		sessPreKey = SessionManager.getInstance(context).getSessPreKey();
		deviceId = SessionManager.getInstance(context).getDeviceId();
		remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
		username = SessionManager.getInstance(context).getCurrentUsername();
		userAgent = DeviceName.getDeviceName();
		deviceName = DeviceName.getDeviceName();
		sessionId = SessionManager.getInstance(context).getSessionId();
	}

	/**
	 * Replaces header, body, footer and message with new instances rather than clearing them in
	 * place. Each assembling builder calls this first so no header flag, trace number or body key
	 * from a previous request leaks into the new one.
	 */
	public void clear() {
		requestHeader = new RequestHeader();
		body = new Body();
		footer = new Footer();
		reqMsg = new JSONObject();
	}

	/**
	 * Builds the full-access login request for the session user. It uses the login variant of the
	 * default header, attaches the challenge question and answer with the fraud flag cleared, and
	 * sends the password only in encrypted form. The push token comes from the shared preference
	 * key firebase_instance_id, and provider is a fixed "2".
	 */
	public JSONObject loginFullAccess(Context context, String password, String question, String answer) {
		try {
			clear();
			// Must run after clear() and before the header setter below, because
			// setDefaultLoginHeader reads the username, OTP, device id, IP and session id fields
			// that this call fills.
			commonHeader(context);

			requestHeader.setDefaultLoginHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			// Only the output of EncryptRestful.encryptRestful goes into the body; the plain
			// password argument is never placed in the message. If encryption throws, the catch
			// below returns an empty reqMsg, since nothing has been put yet.
			body.setParameter("password", EncryptRestful.encryptRestful(password));
			body.setParameter("userRole", "");
			body.setParameter("securepass", "");
			body.setParameter("deviceName", deviceName);
			body.setParameter("provider", "2");
			body.setParameter("firebaseToken", GlobalVariable.getInstance().getSharedPreferencesString(context, "firebase_instance_id"));

			// The question/answer pair travels in the header, not the body, and the fraud flag is
			// explicitly set to false before the pair is attached. The other builders that take
			// question and answer follow the same pattern.
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			// Every builder ends with these three keys. Missing keys in a returned message mean an
			// exception occurred before this point.
			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			// toString(2) pretty-prints with two-space indentation and can throw JSONException.
			// That happens after all three sections are already in reqMsg, so such a failure still
			// returns a complete message.
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			// Swallows the failure after printing it. The method then returns reqMsg in whatever
			// state the failing step left it, so callers must check for missing sections
			// themselves.
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds a device-pairing request with the standard (non-login) header from session values. It
	 * uses an empty trace number and a body carrying password, userRole and securepass entries.
	 */
	public JSONObject devicePairing(Context context) {

		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("password", EncryptRestful.encryptRestful(password));
			body.setParameter("userRole", "");
			body.setParameter("securepass", "");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the first-time full-access login. The username argument shadows the field, so the
	 * header carries the caller's username rather than the session one loaded by commonHeader. The
	 * body adds the encrypted password, the push token (sent here as registerationId) and the QB
	 * pre-key and OTP read directly from SessionManager.
	 */
	public JSONObject fullAccessFTL(Context context, String username, String password, String question, String answer) {

		try {
			clear();
			commonHeader(context);

			// username here is the method parameter. The session username loaded into the field a
			// line earlier is ignored for this header.
			requestHeader.setDefaultLoginHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("deviceName", deviceName);
			body.setParameter("password", EncryptRestful.encryptRestful(password));
			body.setParameter("provider", "2");
			body.setParameter("registerationId", GlobalVariable.getInstance().getSharedPreferencesString(context, "firebase_instance_id"));
			body.setParameter("qBSessPreKey", SessionManager.getInstance(context).getQbSessPreKey());
			body.setParameter("qBSessOtp", SessionManager.getInstance(context).getQBSessOTP());

			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			Log.d("GALEFRAUD", "fraudQ: " + question);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the post-login welcome request for the given username with an empty body. When
	 * isQBSession is true, the header takes the QB session OTP and credential type "4"; otherwise
	 * it takes the standard session OTP and leaves the credential type unset.
	 */
	public JSONObject loginWelcome(Context context, String username, boolean isQBSession) {

		try {
			clear();
			commonHeader(context);

			if (isQBSession) {
				// The cast requires context to be an Activity. Any other Context type throws
				// ClassCastException, which the catch turns into an empty returned message,
				// because nothing has been put yet.
				requestHeader.setDefaultLoginHeader(requestHeader, username, SessionManager.getActivityInstance((Activity) context).getQBSessOTP(), deviceId, remoteIPAddress, sessionId);
				requestHeader.setSessPreKey(sessPreKey);
				requestHeader.setCredentialType("4");
			} else {
				requestHeader.setDefaultLoginHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
				requestHeader.setSessPreKey(sessPreKey);
			}
			requestHeader.setTraceNumber("");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the pairing execution request. The caller's ssk and regCode values go into the body
	 * unchanged, under a standard header with an empty trace number.
	 */
	public JSONObject exeDevicePairing(Context context, String ssk, String regCode) {

		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("ssk", ssk);
			body.setParameter("regCode", regCode);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the list of paired devices. The header is the standard one without a trace number,
	 * and the body is empty.
	 */
	public JSONObject getDeviceListing(Context context) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Asks the server to revoke a paired device. userAlias is the session username loaded by
	 * commonHeader, not a caller argument. selectedDeviceId identifies the device to remove.
	 */
	public JSONObject revokeDevicePair(Context context, String selectedDeviceId) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("userAlias", username);
			body.setParameter("selectedDeviceId", selectedDeviceId);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds a request with only the channel header field set to "MCMS". It skips commonHeader, so
	 * it depends on no session state, and its header carries no user, OTP or device values.
	 */
	public JSONObject portalServices(Context context) {
		try {
			clear();
			requestHeader.setChannel("MCMS");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests card details for one own account. Only toAccount.getAccountNo() is read. A null
	 * toAccount throws before any put, so the returned message is empty.
	 */
	public JSONObject getOwnAccountCardDetails(Context context, ToAccount toAccount) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("accountNo", toAccount.getAccountNo());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm step of an own-account card transfer. The header carries the caller's
	 * service code as primary service code and trace number "1". The body pairs the amount and
	 * account numbers with the standing-instruction flag, payment mode and effective date staged
	 * in TransferDetail.
	 */
	public JSONObject getOwnAccountCardTransferConfirm(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername) {
		try {
			// The four values are concatenated with no separator, so this log line runs them
			// together.
			Log.d("dataLog : ", serviceCode + amount + fromAccount
					+ toAccount);
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());
			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the final step of the card transfer: the confirm fields plus commission fee, the
	 * challenge value from TransferDetail's getCqConfirm() and the caller's TAC. Beneficiary SMS
	 * and email notification settings also come from TransferDetail. Every TransferDetail value is
	 * sent exactly as it stands when this runs, with no check. The header is serialised through
	 * getRentasHeader() instead of getHeader().
	 */
	public JSONObject getOwnAccountCardTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String tacValue, String formUsername, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);
			body.setParameter("amount", amount);
			body.setParameter("commissionFee", TransferDetail.getInstance().getCommissionFee());
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());

			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			// The TAC argument goes under securepassPin in this family. The third-party, interbank
			// and DuitNow result builders send it as tacValue instead.
			body.setParameter("securepassPin", tacValue);
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("siTerminateDate", "");

			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());

			// Result builders use getRentasHeader(), while the confirm builder for the same
			// transfer used getHeader(). Changing which serializer a builder uses changes the
			// header the server receives.
			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			// Logs only a tag naming the builder instead of the message, unlike the confirm step
			// that prints the whole JSON.
			Log.d("REQUEST", "[getOwnAccountCardTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the user's own accounts, passing the session's linked-account value in the body.
	 * The second log line prints TransferDetail's current to-account list, which is not part of
	 * the request.
	 */
	public JSONObject getOwnAccountDetails(Context context) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("To Account Value", " " + TransferDetail.getInstance().getToAccountList());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the own-account transfer confirm request. Beyond amount and accounts, it sends the
	 * linked accounts from the session plus the recipient reference, other payment details and
	 * standing-instruction settings from TransferDetail. The header carries primary service code
	 * and trace number "1".
	 */
	public JSONObject getOwnAccountTransferConfirm(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername) {
		try {
			Log.d("dataLog : ", serviceCode + amount + fromAccount
					+ toAccount);
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());

			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());

			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());
			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the own-account transfer result, keyed like the confirm step with commission fee,
	 * challenge value, TAC and notification flags added. The recipient reference and other details
	 * must still be held in TransferDetail from the confirm step, because they are read again here
	 * rather than passed in.
	 */
	public JSONObject getOwnAccountTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String tacValue, String formUsername, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("amount", amount);
			body.setParameter("commissionFee", TransferDetail.getInstance().getCommissionFee());
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());

			body.setParameter("siEffectiveDate",TransferDetail.getInstance().getEffectiveDate());

			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("securepassPin", tacValue);
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("siTerminateDate", "");

			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getOwnAccountTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests loan details for one own account, sending only its account number. toAccount must
	 * not be null, or the returned message is empty.
	 */
	public JSONObject getOwnAccountLoanDetails(Context context,
			ToAccount toAccount) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("accountNo", toAccount.getAccountNo());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm request for paying one's own loan. Its body keys match
	 * getOwnAccountTransferConfirm: amount and accounts, then linked accounts from the session,
	 * then reference, details and standing-instruction values from TransferDetail.
	 */
	public JSONObject getOwnAccountTransferLoanConfirm(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername) {
		try {
			Log.d("dataLog : ", serviceCode + amount + fromAccount
					+ toAccount);
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());

			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());

			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the loan payment result with the same key layout and header as
	 * getOwnAccountTransferResult, including commission fee, challenge value, TAC under
	 * securepassPin and notification flags.
	 */
	public JSONObject getOwnAccountLoanTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String tacValue, String formUsername, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("amount", amount);
			body.setParameter("commissionFee", TransferDetail.getInstance().getCommissionFee());
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode",TransferDetail.getInstance().getSiPaymentMode());

			body.setParameter("siEffectiveDate",TransferDetail.getInstance().getEffectiveDate());

			body.setParameter("challengeQuestion",TransferDetail.getInstance().getCqConfirm());
			body.setParameter("securepassPin", tacValue);
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("siTerminateDate", "");

			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail",TransferDetail.getInstance().getEmailNotification());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getOwnAccountLoanTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the transfer initialisation list for the given company id, under a standard header
	 * with no trace number.
	 */
	public JSONObject getTransferInitList(Context context, String companyId) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("companyId", companyId);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests third-party beneficiary accounts for the given transfer type, together with the
	 * session's linked accounts.
	 */
	public JSONObject getThirdPartyAccountList(Context context, String transferTypeOpen) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", transferTypeOpen);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the third-party transfer confirm request. transferType is always sent as "open"
	 * regardless of caller input. serviceCode goes both into the header as primary service code
	 * and into the body as serviceInfoCode. This family names its date keys effectiveDate and
	 * terminateDate, where the own-account builders use siEffectiveDate and siTerminateDate, so
	 * keys cannot be copied between families unchanged.
	 */
	public JSONObject getThirdPartyAccountTransferConfirm(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			body.setParameter("transferType", "open");
			body.setParameter("serviceInfoCode", serviceCode);

			body.setParameter("toAccountNo", toAccount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("amount", amount);

			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());

			body.setParameter("emailAddress", "");
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("terminateDate","");
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the third-party transfer result. Account numbers go under fromAccount and toAccount,
	 * and the challenge value from TransferDetail travels as nonce. The caller's TAC goes under
	 * tacValue and reqToken comes from TransferDetail. Unlike the confirm step, transferType comes
	 * from the argument, and no trace number is set on the header.
	 */
	public JSONObject getThirdPartyAccountTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String tacValue, String transferType, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("amount", amount);
			body.setParameter("fromAccount", fromAccount);
			body.setParameter("toAccount", toAccount);
			body.setParameter("toAccountHoldername", TransferDetail.getInstance().getToAccountHolderName());
			body.setParameter("emailAddress", "");
			body.setParameter("payMode", "");
			body.setParameter("payModeDisplay", "");
			body.setParameter("amountDisplay", "");
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("transferType", transferType);
			body.setParameter("nonce", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("tacValue", tacValue);
			body.setParameter("sessionId", "");
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("terminateDate","");
			body.setParameter("commissionFee", TransferDetail.getInstance().getCommissionFee());
			body.setParameter("serviceFee", TransferDetail.getInstance().getServiceFee());
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());
			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getThirdPartyAccountTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests interbank beneficiary accounts for the given transfer mode. The bank code comes
	 * from TransferDetail, which must be set before this call; the value is also logged.
	 */
	public JSONObject getInterBankAccountList(Context context, String transferMode) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", transferMode);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("bankCode", TransferDetail.getInstance().getBankCode());
			Log.d("CHECKING BANK CODE", ""+TransferDetail.getInstance().getBankCode());
			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the interbank transfer confirm request. The beneficiary bank code depends on
	 * transferMode, checkBeneficiaryId is derived from TransferDetail's beneficiary type id, and
	 * the remaining beneficiary and standing-instruction values are read from TransferDetail. The
	 * body key emailAddress is filled from the bankName argument.
	 */
	public JSONObject getInterBankAccountTransferConfirm(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername, String bankCode, String bankName, String transferMode) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			body.setParameter("transferType", transferMode);
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("transferMode", TransferDetail.getInstance().getTransferMode());
			body.setParameter("transferReason", "");
			body.setParameter("toAccountNo", toAccount);
			// The comparison is exact and case-sensitive. "open" sends the caller's bankCode;
			// "registered", "Open" or any other value sends TransferDetail's displayed interbank
			// favourite instead. A null transferMode throws NullPointerException, and the builder
			// returns an empty message.
			if (transferMode.equals("open")) {
				body.setParameter("beneficiaryBankCode", bankCode);
			} else {
				body.setParameter("beneficiaryBankCode", TransferDetail.getInstance().getDisplayInterBankFav());
			}
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("emailAddress", bankName);
			body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("terminateDate","");

			// Type id "0" yields "No"; any other value, such as "1", yields "Yes". A null type id
			// throws here, and the catch returns a message with no sections.
			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("0")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the interbank transfer result. transferType is fixed to "open" and beneficiaryType to
	 * "1", and the caller's bankCode is sent directly with no favourite branch. The body also
	 * carries the confirm step's transaction reference, the challenge value as nonce, the TAC as
	 * tacValue, reqToken and notification flags. It uses getRentasHeader() and logs only a tag.
	 */
	public JSONObject getInterBankAccountTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername, String bankCode, String bankName, String transactionReference,
			String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("transferType", "open");
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("beneficiaryType", "1");
			body.setParameter("transferMode", TransferDetail.getInstance().getTransferMode());
			body.setParameter("transferReason", "");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);
			body.setParameter("beneficiaryBankCode", bankCode);
			body.setParameter("emailAddress", bankName);
			body.setParameter("transactionReference", transactionReference);
			body.setParameter("nonce", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("tacValue", tacValue);
			body.setParameter("siPaymentFrequency","");
			body.setParameter("terminateDate","");
			body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());
			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());

			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("0")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getInterBankAccountTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests DuitNow transfer details for the given transfer type, with the session's linked
	 * accounts and TransferDetail's bank code.
	 */
	public JSONObject getDuitNowDetail(Context context, String transferType) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", transferType);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("bankCode", TransferDetail.getInstance().getBankCode());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the DuitNow transfer confirm request with trace number "2". The service code is read
	 * from TransferDetail's primary service codes rather than taken as an argument. Beneficiary
	 * bank code and beneficiary name both depend on whether transferType is "open". toAccount is
	 * dereferenced only on the non-open path, so it may be null when transferType is "open".
	 */
	public JSONObject getDuitNowConfirm(Context context,
			ToAccount toAccount, String fromAccount, String bankCode,
			String toAccountNumber, String amount, String transferType, String emailAddress) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);

			requestHeader.setTraceNumber("2");
			body.setParameter("transferType", transferType);
			// For example, transferType "open" sends the bankCode argument, while "registered"
			// sends TransferDetail's displayed DuitNow proxy favourite.
			if (transferType.equals("open")) {
				body.setParameter("beneficiaryBankCode", bankCode);
			} else {
				body.setParameter("beneficiaryBankCode", TransferDetail.getInstance().getDisplayDuitNowProxyFav());
			}

			if (transferType.equals("open")) {
				body.setParameter("nadType", TransferDetail.getInstance().getProxyType());
			}else{
				body.setParameter("nadType", TransferDetail.getInstance().getProxyType());
			}
			body.setParameter("serviceInfoCode", TransferDetail.getInstance().getPrimaryServiceCodes());
			body.setParameter("transferMode", TransferDetail.getInstance().getTransferMode());
			body.setParameter("toAccountNo", toAccountNumber);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("emailAddress", emailAddress);
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());
			// An open transfer uses the beneficiary name staged in TransferDetail. Any other type
			// uses the display text of the chosen toAccount.
			if (transferType.equals("open")) {
				body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			}else{
				body.setParameter("beneficiaryName", toAccount.getAccountDisplay());
			}
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());

			// This test compares against an empty type id, not "0" as the interbank and Rentas
			// builders do, so in this method a type id of "0" produces "Yes".
			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());

			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the DuitNow transfer result. The header carries the caller's service code, but no
	 * trace number. The body sends the bank code argument directly, a fixed nadType of "ACC", the
	 * transaction reference and TAC, and holder, beneficiary, notification and token values from
	 * TransferDetail. Like getDuitNowConfirm, it uses the empty-string test to set
	 * checkBeneficiaryId.
	 */
	public JSONObject getDuitNowResult(Context context, String serviceCode, String amount,
			String fromAccount, String toAccount, String transferType, String bankCode, String emailAddress,
			String transactionReference, String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);

			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("transferType", transferType);
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("transferMode", TransferDetail.getInstance().getTransferMode());
			body.setParameter("transferReason", "");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);
			body.setParameter("beneficiaryBankCode", bankCode);
			body.setParameter("nadType", "ACC");
			body.setParameter("emailAddress", emailAddress);
			body.setParameter("transactionReference", transactionReference);
			body.setParameter("nonce", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("tacValue", tacValue);
			body.setParameter("siPaymentFrequency","");
			body.setParameter("terminateDate","");
			body.setParameter("accountHolderName", TransferDetail.getInstance().getAccountHolderName());
			body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());
			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());

			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getDuitNowResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests DuitNow P2P details. The body carries the type under transactionType and an empty
	 * JSON object under regNadTypeMap. When the type is exactly "registered", regNadType is the
	 * displayed proxy favourite; any other value uses TransferDetail's NAD type.
	 */
	public JSONObject getDuitNowP2PDetail(Context context, String transferType) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("transactionType", transferType);
			if (transferType.equals("registered")) {
				body.setParameter("regNadType", TransferDetail.getInstance().getDisplayDuitNowProxyFav());
			} else {
				body.setParameter("regNadType", TransferDetail.getInstance().getNadType());
			}
			body.setParameter("regNadTypeMap", new JSONObject());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the DuitNow P2P confirm request with trace number "2". toAccount.getAccountNo() is
	 * always read as nadId, so toAccount must be non-null. For transferType "open", nadType comes
	 * from toAccount.getProxyId(); otherwise it comes from TransferDetail's proxy type. The
	 * reference key is spelled receipientReference in this family.
	 */
	public JSONObject getDuitNowP2PConfirm(Context context,
			ToAccount toAccount, String fromAccount, String amount, String transferType) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("2");

			body.setParameter("nadId", toAccount.getAccountNo());
			if (transferType.equals("open")) {
				body.setParameter("nadType", toAccount.getProxyId());
			} else {
				body.setParameter("nadType", TransferDetail.getInstance().getProxyType());
			}
			body.setParameter("fromAccount", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("receipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("transactionType", transferType);
			body.setParameter("serviceCode", TransferDetail.getInstance().getPrimaryServiceCodes());

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the DuitNow P2P result from values mostly staged in TransferDetail during the confirm
	 * step. These include proxy id and type, payment mode, amount display, total charges, enquiry
	 * count, registration and financial ids, beneficiary name and agent id. The arguments supply
	 * the account, email, TAC, transaction type and service code. Unlike the other transfer
	 * results, it serialises the header with getHeader() while keeping trace number "2".
	 */
	public JSONObject getDuitNowP2PResult(Context context, String serviceCode, String amount,
			String fromAccount, String toAccount, String transferType, String extraValue1, String emailAddress,
			String extraValue2, String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("2");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			// nadId and nadType are taken from TransferDetail, not from the toAccount argument, so
			// TransferDetail must hold the proxy chosen at confirm time.
			body.setParameter("nadId", TransferDetail.getInstance().getProxyId());
			body.setParameter("nadType", TransferDetail.getInstance().getProxyType());
			body.setParameter("fromAccount", fromAccount);
			body.setParameter("paymentMode", TransferDetail.getInstance().getPayMode());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("amountString", TransferDetail.getInstance().getAmountDisplay());
			body.setParameter("totalFees", TransferDetail.getInstance().getTotalCharges());
			body.setParameter("emailAddress", emailAddress);
			body.setParameter("payModeDisplay", "");
			body.setParameter("payFrequencyDisplay", "");
			body.setParameter("receipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());
			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());
			body.setParameter("paymentFrequency","");
			body.setParameter("frequencyCode","");
			body.setParameter("userRole", SessionManager.getInstance(context).getUserRole());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());
			body.setParameter("terminateDate", "");
			body.setParameter("effectiveDateRecurring","");
			body.setParameter("commisionFees","");
			body.setParameter("serviceFees","");
			body.setParameter("nonce", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("tacValue", tacValue);

			body.setParameter("transactionType", transferType);
			body.setParameter("serviceCode", serviceCode);

			body.setParameter("enquiryCount", TransferDetail.getInstance().getEnquiryCount());
			body.setParameter("registrationId", TransferDetail.getInstance().getRegistrationId());
			body.setParameter("financialId", TransferDetail.getInstance().getFinancialId());
			body.setParameter("beneName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("agtId", TransferDetail.getInstance().getAgtId());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getDuitNowP2PResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Sends the scanned QR text to get DuitNow QR payment details. The raw text is also written to
	 * the debug log before the message is built.
	 */
	public JSONObject getDuitNowQRDetail(Context context, String qrText) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("qrText", qrText);
			Log.d("qrText Value", qrText);
			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the DuitNow QR confirm request with trace number "3". The service code, bank code,
	 * amount, account and QR text come from the arguments. The bank name, recipient reference and
	 * recipient name come from the DuitNowQRData singleton, which must already hold the results of
	 * the detail call.
	 */
	public JSONObject getDuitNowQRConfirm(Context context, String serviceCode, String fromAccount,
			String bankCode, String amount, String qrText) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);

			requestHeader.setTraceNumber("3");
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("amount", amount);
			body.setParameter("bankCode", bankCode);
			body.setParameter("bankName", DuitNowQRData.getInstance().getBankName());
			body.setParameter("fromAccount", fromAccount);
			body.setParameter("reference", DuitNowQRData.getInstance().getRecipientRef());
			body.setParameter("recipientName", DuitNowQRData.getInstance().getRecipientName());
			body.setParameter("qrText", qrText);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the DuitNow QR result with trace number "3" and the fraud question/answer. The body
	 * mixes the arguments with DuitNowQRData fields (reference, destination account, message id,
	 * recipient and bank name, merchant id, qrSof, qrCat) and the challenge value from
	 * TransferDetail sent as nonce. It uses getHeader() and logs only a tag.
	 */
	public JSONObject getDuitNowQRResult(Context context, String serviceCode, String fromAccount,
			String bankCode, String amount, String qrText, String tacValue,
			String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("3");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("reference", DuitNowQRData.getInstance().getRecipientRef());
			body.setParameter("toAccount", DuitNowQRData.getInstance().getToAccount());
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("qrText", qrText);
			body.setParameter("nonce", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("amount", amount);
			body.setParameter("tacValue", tacValue);
			body.setParameter("msgId", DuitNowQRData.getInstance().getMsgId());
			body.setParameter("recipientName", DuitNowQRData.getInstance().getRecipientName());
			body.setParameter("bankCode", bankCode);
			body.setParameter("fromAccount", fromAccount);
			body.setParameter("bankName", DuitNowQRData.getInstance().getBankName());
			body.setParameter("merchantId", DuitNowQRData.getInstance().getMerchantId());
			body.setParameter("qrSof", DuitNowQRData.getInstance().getQrSof());
			body.setParameter("qrCat", DuitNowQRData.getInstance().getQrCat());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getDuitNowQRResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests a generated DuitNow QR. The amount placed in the body is read from DuitNowQRData,
	 * so that singleton must hold the amount before the call.
	 */
	public JSONObject getDuitNowQRGenerateDetail(Context context, String amount) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("amount", DuitNowQRData.getInstance().getAmount());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests Rentas beneficiary accounts for the transfer mode. This mirrors
	 * getInterBankAccountList, including reading and logging TransferDetail's bank code.
	 */
	public JSONObject getRentasAccountList(Context context, String transferMode) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", transferMode);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("bankCode", TransferDetail.getInstance().getBankCode());
			Log.d("CHECKING BANK CODE", ""+TransferDetail.getInstance().getBankCode());
			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds a Rentas transfer confirm request whose header and body layout match
	 * getInterBankAccountTransferConfirm. That includes trace number "1", the "open"-only use of
	 * the bankCode argument, the displayed interbank favourite otherwise, and the "0" test for
	 * checkBeneficiaryId.
	 */
	public JSONObject getRentasAccountTransferConfirm(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername, String bankCode, String bankName, String transferMode) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setTraceNumber("1");
			body.setParameter("transferType", transferMode);
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("transferMode", TransferDetail.getInstance().getTransferMode());
			body.setParameter("transferReason", "");
			body.setParameter("toAccountNo", toAccount);
			if (transferMode.equals("open")) {
				body.setParameter("beneficiaryBankCode", bankCode);
			} else {
				body.setParameter("beneficiaryBankCode", TransferDetail.getInstance().getDisplayInterBankFav());
			}
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("emailAddress", bankName);
			body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("siPaymentFrequency", "");
			body.setParameter("terminateDate","");
			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("0")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds a Rentas confirm request with trace number "2" and no primary service code on the
	 * header. serviceInfoCode comes from TransferDetail's primary service codes rather than the
	 * serviceCode argument. The beneficiary bank code follows the same "open" versus favourite
	 * rule, and checkBeneficiaryId is "No" only for type id "0".
	 */
	public JSONObject getRentasConfirm(Context context, String serviceCode, String fromAccount,
			String bankCode, String toAccount, String amount, String transferType, String emailAddress) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);

			requestHeader.setTraceNumber("2");
			body.setParameter("transferType", transferType);
			if (transferType.equals("open")) {
				body.setParameter("beneficiaryBankCode", bankCode);
			} else {
				body.setParameter("beneficiaryBankCode", TransferDetail.getInstance().getDisplayInterBankFav());
			}
			body.setParameter("serviceInfoCode", TransferDetail.getInstance().getPrimaryServiceCodes());
			body.setParameter("transferMode", TransferDetail.getInstance().getTransferMode());
			body.setParameter("toAccountNo", toAccount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("emailAddress", emailAddress);
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());
			body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());

			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("0")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());

			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the Rentas transfer result. Its body matches getInterBankAccountTransferResult: fixed
	 * transferType "open" and beneficiaryType "1", direct bank code, transaction reference, nonce
	 * and TAC, plus notification flags, reqToken and beneficiary id fields from TransferDetail. It
	 * serialises with getRentasHeader().
	 */
	public JSONObject getRentasAccountTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String toAccount, String formUsername, String bankCode, String bankName, String transactionReference,
			String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setPrimaryServiceCode(serviceCode);
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("transferType", "open");
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("beneficiaryType", "1");
			body.setParameter("transferMode", TransferDetail
					.getInstance().getTransferMode());
			body.setParameter("transferReason", "");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("toAccountNo", toAccount);
			body.setParameter("beneficiaryBankCode", bankCode);
			body.setParameter("emailAddress", bankName);
			body.setParameter("transactionReference", transactionReference);
			body.setParameter("nonce", TransferDetail
					.getInstance().getCqConfirm());
			body.setParameter("tacValue", tacValue);
			body.setParameter("siPaymentFrequency","");
			body.setParameter("terminateDate","");
			body.setParameter("beneficiaryName", TransferDetail.getInstance().getBeneficiaryName());
			body.setParameter("otherDetails", TransferDetail.getInstance().getOtherPaymentDetail());
			body.setParameter("recipientReference", TransferDetail.getInstance().getRecipientReference());

			body.setParameter("smsFlag", TransferDetail.getInstance().getSmsFlag());
			body.setParameter("beneSMS", TransferDetail.getInstance().getSMSNotification());
			body.setParameter("emailFlag", TransferDetail.getInstance().getEmailFlag());
			body.setParameter("beneEmail", TransferDetail.getInstance().getEmailNotification());
			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());

			if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("0")) {
				body.setParameter("checkBeneficiaryId", "No");
			} else {
				body.setParameter("checkBeneficiaryId", "Yes");
			}
			body.setParameter("beneficiaryId", TransferDetail.getInstance().getBeneficiaryId());
			body.setParameter("beneficiaryIdType", TransferDetail.getInstance().getBeneficiaryTypeId());

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getRentasAccountTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests bill payment categories for the given transfer type, under a standard header with
	 * no trace number.
	 */
	public JSONObject getCategoryBillPayment(Context context, String transferType) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", transferType);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());

			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests payees in one bill category. The payeeCode argument is sent under the key
	 * transferType, and paging is fixed at max "0" and page "1", so callers cannot request another
	 * page through this method.
	 */
	public JSONObject getBillPaymentPayee(Context context, String payeeCode, String categoryId) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", payeeCode);
			body.setParameter("categoryId", categoryId);
			body.setParameter("max", "0");
			body.setParameter("page", "1");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the details of one bill payee for the given transfer type.
	 */
	public JSONObject getBillPaymentDetail(Context context, String toPayee, String transferType) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("transferType", transferType);
			body.setParameter("toPayee", toPayee);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the bill payment confirm request with trace number "aaa", which is the same value the
	 * result step uses. The bill reference number and payee id come from TransferDetail; amount,
	 * accounts, service code and transfer type come from the arguments. It also adds the usual
	 * standing-instruction values.
	 */
	public JSONObject getBillPaymentAccountTransferConfirm(Context context,
			ToAccount toAccount, String serviceCode, String amount,
			String fromAccount, String billAccount, String fromUsername, String transferType) {
		try {

			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("aaa");
			body.setParameter("amount", amount);
			body.setParameter("fromAccountNo", fromAccount);
			body.setParameter("billAccountNo", billAccount);
			body.setParameter("referenceNumber", TransferDetail.getInstance().getBillrefrenceNo());
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("toPayeeName", TransferDetail.getInstance().getPayeeId());

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());
			body.setParameter("transferType", transferType);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the bill payment result with trace number "aaa". The body carries TransferDetail's
	 * payee bean, the three bill reference numbers, the challenge value and reqToken, with the TAC
	 * under securePassPin. transferType is fixed to "open". It serialises with getRentasHeader().
	 */
	public JSONObject getBillPaymentAccountTransferResult(Context context,
			String serviceCode, String amount, String fromAccount,
			String billAccount, String tacValue, String formUsername, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("aaa");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("amount", amount);
			body.setParameter("payeeBean", TransferDetail.getInstance().getPayeeBean());
			// The pattern \D+ removes every run of non-digit characters, so "1234-5678 90" becomes
			// "1234567890". A null fromAccount throws here, and the catch returns a message with
			// no sections.
			body.setParameter("fromAccountNo", fromAccount.replaceAll("\\D+",""));
			body.setParameter("billAccountNo", billAccount);
			body.setParameter("serviceInfoCode", serviceCode);
			body.setParameter("transferType", "open");

			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("securePassPin", tacValue);
			body.setParameter("billReferenceNumber", TransferDetail.getInstance().getBillrefrenceNo());
			body.setParameter("billReferenceNumber1", TransferDetail.getInstance().getBillrefrenceNo1());
			body.setParameter("billReferenceNumber2", TransferDetail.getInstance().getBillrefrenceNo2());

			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());
			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getBillPaymentAccountTransferResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests JomPay details. When transferType is exactly "registered", billerRefName is the
	 * displayed JomPay favourite from TransferDetail; otherwise it is an empty string. An empty
	 * JSON object is sent under registeredBillerMap.
	 */
	public JSONObject getJomPayDetail(Context context, String transferType) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("transferType", transferType);
			if (transferType.equals("registered")) {
				body.setParameter("billerRefName", TransferDetail.getInstance().getDisplayJomPayFav());
			} else {
				body.setParameter("billerRefName", "");
			}
			body.setParameter("registeredBillerMap", new JSONObject());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the JomPay confirm request with trace number "2". The biller code and both reference
	 * numbers come from the toAccount argument, which therefore must be non-null. The service code
	 * and standing-instruction values come from TransferDetail, and siTerminateDate is always
	 * empty.
	 */
	public JSONObject getJomPayConfirm(Context context, ToAccount toAccount,
			String fromAccount, String amount, String transferType) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("2");

			body.setParameter("billerCode", toAccount.getBillerCode());
			body.setParameter("accountNo", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("referenceNumber1", toAccount.getRefOne());
			body.setParameter("referenceNumber2", toAccount.getRefTwo());

			body.setParameter("siTerminateDate", "");
			body.setParameter("transferType", transferType);
			body.setParameter("serviceInfoCode", TransferDetail.getInstance().getPrimaryServiceCodes());

			body.setParameter("isStandingInstruction", TransferDetail.getInstance().getEffectiveDateFlag());
			body.setParameter("siPaymentMode", TransferDetail.getInstance().getSiPaymentMode());
			body.setParameter("siEffectiveDate", TransferDetail.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the JomPay result with trace number "2" and getRentasHeader(). The body repeats the
	 * confirm fields and adds the biller details the validation step left in TransferDetail (NBPS
	 * reference, system reference, validation time and signature, RTN, RFI, RRN and MSIC).
	 * chargeAmount is fixed at "0", customerCharges comes from the commission fee, and the TAC
	 * goes under securePassPin.
	 */
	public JSONObject getJomPayResult(Context context,
			ToAccount toAccount, String fromAccount, String amount,
			String tacValue, String transferType, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("2");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("billerCode", toAccount.getBillerCode());
			body.setParameter("billerAccount", fromAccount);
			body.setParameter("amount", amount);
			body.setParameter("referenceNumber1", toAccount.getRefOne());
			body.setParameter("referenceNumber2", toAccount.getRefTwo());
			body.setParameter("serviceInfoCode", TransferDetail.getInstance().getPrimaryServiceCodes());
			body.setParameter("fromAccount", fromAccount);
			// billerAccount was already set from fromAccount a few lines above. This second call
			// sets the same key again with TransferDetail's biller account.
			body.setParameter("billerAccount", TransferDetail.getInstance().getBillerAccount());
			body.setParameter("billerName", toAccount.getBillerName());
			body.setParameter("billerCodeName", toAccount.getAccountDisplay());
			body.setParameter("nbpsRefNumber", TransferDetail.getInstance().getNbpsRefNumber());
			body.setParameter("systemRef", TransferDetail.getInstance().getSystemRef());
			body.setParameter("validateDateTime", TransferDetail.getInstance().getValidateDateTime());
			body.setParameter("validateSig", TransferDetail.getInstance().getValidateSig());
			body.setParameter("rtnRequired", TransferDetail.getInstance().getRtnRequired());
			body.setParameter("rfi", TransferDetail.getInstance().getRfi());
			body.setParameter("rrnInfo", TransferDetail.getInstance().getRrnInfo());
			body.setParameter("billerMsic", TransferDetail.getInstance().getBillerMsic());
			body.setParameter("chargeAmount", "0");
			body.setParameter("customerCharges", TransferDetail.getInstance().getCommissionFee());
			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("securePassPin", tacValue);
			body.setParameter("terminateDate", "");

			body.setParameter("payModeDisplay", "");
			body.setParameter("userRole", SessionManager.getInstance(context).getUserRole());
			// Both notification flags are fixed to boolean false here, instead of the
			// TransferDetail flags the other transfer results send.
			body.setParameter("emailFlag", false);
			body.setParameter("smsFlag", false);
			body.setParameter("reqToken", TransferDetail.getInstance().getReqToken());
			body.setParameter("transferType", transferType);

			body.setParameter("isStandingInstruction",
					TransferDetail.getInstance().getEffectiveDateFlag());
			// In this builder the standing-instruction payment mode goes under the key paymentMode
			// rather than siPaymentMode.
			body.setParameter("paymentMode", TransferDetail
					.getInstance().getSiPaymentMode());
			body.setParameter("effectiveDate", TransferDetail
					.getInstance().getEffectiveDate());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[getJomPayResult]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm request for adding a third-party beneficiary. The account number, type,
	 * nickname, holder name, notification email and SMS value go in as given, along with the
	 * session's linked accounts.
	 */
	public JSONObject getMaintainence3rdConfirmParty(Context context,
    String accountNumber, String accountType, String nickname, String name,
    String emailNotification, String smsNotification) {

		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("accountNumber", accountNumber);
			body.setParameter("accountType", accountType);
			body.setParameter("accountNickname", nickname);
			body.setParameter("accountHolderName", name);
			body.setParameter("emailAddress", emailNotification);
			body.setParameter("sms", smsNotification);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the final request for adding a third-party beneficiary. It uses the same keys as the
	 * confirm step minus linked accounts, plus the challenge value from TransferDetail and the TAC
	 * sent as challengeResponse.
	 */
	public JSONObject getMaintainence3rdParty(Context context,
			String accountNumber, String accountType, String nickname, String name, String emailNotification, String smsNotification, String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("accountNumber", accountNumber);
			body.setParameter("accountType", accountType);
			body.setParameter("accountNickname", nickname);
			body.setParameter("accountHolderName", name);
			body.setParameter("emailAddress", emailNotification);
			body.setParameter("sms", smsNotification);
			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("challengeResponse", tacValue);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm request for an interbank beneficiary. Arguments map to keys by position
	 * rather than by name: nickName goes to beneficiaryId, nric to beneficiaryIdType and goldenId
	 * to beneficiaryNickname. The bankCode sent here is read from TransferDetail rather than from
	 * the argument.
	 */
	public JSONObject getMaintainenceConfirmInterbank(Context context,
			String beneficiaryBank, String beneficiaryName, String beneficiaryEmail, String beneficiaryMobile,
			String nickName, String nric, String toAccount, String bankCode, String goldenId, String remarks) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("bankName", beneficiaryBank);
			body.setParameter("beneficiaryName", beneficiaryName);
			body.setParameter("beneficiaryEmail", beneficiaryEmail);
			body.setParameter("mobileNumber", beneficiaryMobile);
			body.setParameter("beneficiaryId", nickName);
			body.setParameter("beneficiaryIdType", nric);
			body.setParameter("beneAcctNumber", toAccount);
			body.setParameter("bankCode", TransferDetail.getInstance().getBankCode());

			body.setParameter("beneficiaryNickname", goldenId);
			body.setParameter("beneficiaryNote", remarks);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the final interbank beneficiary request. It has the same positional mapping as the
	 * confirm step, but bankCode comes from the argument, and it adds the challenge value and the
	 * TAC as challengeResponse.
	 */
	public JSONObject getMaintainenceInterbank(Context context,
			String beneficiaryBank, String beneficiaryName, String beneficiaryEmail, String beneficiaryMobile,
			String nickName, String nric, String toAccount, String bankCode, String goldenId, String remarks, String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("bankName", beneficiaryBank);
			body.setParameter("beneficiaryName", beneficiaryName);
			body.setParameter("beneficiaryEmail", beneficiaryEmail);
			body.setParameter("mobileNumber", beneficiaryMobile);
			body.setParameter("beneficiaryId", nickName);
			body.setParameter("beneficiaryIdType", nric);
			body.setParameter("beneAcctNumber", toAccount);
			body.setParameter("bankCode", bankCode);
			body.setParameter("beneficiaryNickname", goldenId);
			body.setParameter("beneficiaryNote", remarks);
			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("challengeResponse", tacValue);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm request for a bill payee. Keys follow argument position rather than
	 * names: mobileNumber goes to fullName, pinNumber to billAcctReq, fax to referenceNo, nickName
	 * to reference1, accountNumber to reference2 and accountHolderName to billAccountNumber.
	 */
	public JSONObject getMaintainenceConfirmBBillPayment(Context context,
	String beneficiaryCode, String mobileNumber, String pinNumber, String fax,
	String nickName, String accountNumber, String accountHolderName, String billHolderName) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("payeeCode", beneficiaryCode);
			body.setParameter("fullName", mobileNumber);
			body.setParameter("billAcctReq", pinNumber);
			body.setParameter("referenceNo", fax);

			body.setParameter("reference1", nickName);
			body.setParameter("reference2", accountNumber);
			body.setParameter("billAccountNumber", accountHolderName);
			body.setParameter("billHolderName", billHolderName);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the final bill payee request with the same positional key mapping as the confirm
	 * step. It adds the challenge value from TransferDetail, and the TAC goes under securepassPin
	 * rather than the challengeResponse key the other maintenance builders use.
	 */
	public JSONObject getMaintainenceBillPayment(Context context,
	String beneficiaryCode, String mobileNumber, String pinNumber, String fax,
	String nickName, String accountNumber, String accountHolderName, String billHolderName, String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("payeeCode", beneficiaryCode);
			body.setParameter("fullName", mobileNumber);
			body.setParameter("billAcctReq", pinNumber);
			body.setParameter("referenceNo", fax);
			body.setParameter("reference1", nickName);
			body.setParameter("reference2", accountNumber);
			body.setParameter("billAccountNumber", accountHolderName);
			body.setParameter("billHolderName", billHolderName);
			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("securepassPin", tacValue);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm request for a JomPay biller. beneficiaryName is sent as billerRefName,
	 * billerAccount as referenceNumber1 and nickName as referenceNumber2.
	 */
	public JSONObject getMaintainenceConfirmJomPay(Context context, String billerCode,
			String beneficiaryName, String billerAccount, String nickName) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("billerCode", billerCode);
			body.setParameter("billerRefName", beneficiaryName);
			body.setParameter("referenceNumber1", billerAccount);
			body.setParameter("referenceNumber2", nickName);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the final JomPay biller request: the confirm keys plus the challenge value and the
	 * TAC as challengeResponse.
	 */
	public JSONObject getMaintainenceJomPay(Context context,
	String billerCode, String beneficiaryName, String billerAccount, String nickName,
	String tacValue, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("billerCode", billerCode);
			body.setParameter("billerRefName", beneficiaryName);
			body.setParameter("referenceNumber1", billerAccount);
			body.setParameter("referenceNumber2", nickName);
			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("challengeResponse", tacValue);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the confirm request for a DuitNow P2P beneficiary. proxyValue is sent as nadId and
	 * the proxy favourite as nadType, with an empty nadIdTypeMap object and an empty bankCode.
	 */
	public JSONObject getMaintainenceConfirmDuitNowP2P(Context context,
			String duitNowP2PProxyFav, String beneficiaryName, String proxyValue) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("nadId", proxyValue);
			body.setParameter("nadType", duitNowP2PProxyFav);
			body.setParameter("nadIdTypeMap", new JSONObject());
			body.setParameter("beneName", beneficiaryName);
			body.setParameter("bankCode", "");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the final DuitNow P2P beneficiary request. In this method nadId comes from the first
	 * proxy argument and nadType from proxyValue, and the challenge value and TAC are added.
	 */
	public JSONObject getMaintainenceDuitNowP2P(Context context,
			String disDuitNowP2PProxyFav, String beneficiaryName, String proxyValue, String tacValue, String disDuitNowBankFav, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("beneName", beneficiaryName);
			body.setParameter("nadId", disDuitNowP2PProxyFav);

			body.setParameter("nadType", proxyValue);
			body.setParameter("challengeQuestion", TransferDetail.getInstance().getCqConfirm());
			body.setParameter("challengeResponse", tacValue);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the user's favourite destination accounts with an empty body. The session id is
	 * also written to the debug log.
	 */
	public JSONObject getToAccountFavorites(Context context) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			Log.d("SESSION_ID", SessionManager.getInstance(context).getSessionId());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests one page of pending approvals. The body carries the session user's role and the
	 * caller's page segment.
	 */
	public JSONObject getApprovalList(Context context, String pageSegment) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("userRole", SessionManager.getInstance(context).getUserRole());
			body.setParameter("pageSegment", pageSegment);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the approval confirm request. requestId is sent as ibReferenceNo and requestAction as
	 * trxnCode, along with the session user role and the standing-instruction type from
	 * TransferDetail.
	 */
	public JSONObject getApprovalConfirm(Context context,
			String requestId, String requestAction) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("ibReferenceNo", requestId);
			body.setParameter("trxnCode", requestAction);
			body.setParameter("userRole", SessionManager.getInstance(context).getUserRole());
			body.setParameter("siType", TransferDetail.getInstance().getSiType());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the approval result request. Unlike the transfer results, the challenge question
	 * comes from the caller's argument rather than TransferDetail. The header is serialised with
	 * getRentasHeader(), and the full message, TAC included, is pretty-printed to the debug log.
	 */
	public JSONObject getApprovalResult(Context context, String referenceNo,
			String trxnCode, String approverStatus, String approverRemarks, String tacValue,
			String challengeQuestion, String question, String answer) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("ibReferenceNo", referenceNo);
			body.setParameter("trxnCode", trxnCode);
			body.setParameter("approverStatus", approverStatus);
			body.setParameter("approverRemarks", approverRemarks);
			body.setParameter("tacValue", tacValue);
			body.setParameter("challengeQuestion", challengeQuestion);
			body.setParameter("userRole", SessionManager.getInstance(context).getUserRole());

			reqMsg.put("headerRequest", requestHeader.getRentasHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests one page of the account summary for one account type. When credentialType is "4",
	 * the header carries the QB session OTP instead of the standard one; the credential type
	 * itself is copied onto the header in every case.
	 */
	public JSONObject getAccountSummaryService(Context context, String currentPage, String tabIndex, String credentialType) {

		try {
			clear();
			commonHeader(context);
			// This override must come after commonHeader, which would otherwise reset sessOTP, and
			// before setDefaultHeader, which reads it. A null credentialType throws here, and the
			// returned message is empty.
			if (credentialType.equals("4")) {
				sessOTP = SessionManager.getInstance(context).getQBSessOTP();
			}

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setCredentialType(credentialType);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("accountSummaryPage", currentPage);
			body.setParameter("accountType",tabIndex);
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests transaction history for one account. The body carries the account number, the type
	 * under accountType, the history kind and the page. It applies the same credential type "4"
	 * OTP override as getAccountSummaryService and adds the fraud question/answer to the header.
	 */
	public JSONObject getTransactionHistory(Context context,
			String lastPage, String tabIndex, String typeHistory,
			String accountNumber, String credentialType, String question, String answer) {
		try {
			clear();
			commonHeader(context);
			if (credentialType.equals("4")) {
				sessOTP = SessionManager.getInstance(context).getQBSessOTP();
			}

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setCredentialType(credentialType);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			requestHeader.setFraud(false);
			requestHeader.setQuestion(question);
			requestHeader.setAnswer(answer);

			body.setParameter("accountNumber", accountNumber);
			body.setParameter("accountType", tabIndex);
			body.setParameter("history", typeHistory);
			body.setParameter("currentPage", lastPage);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests online transaction history for one source account. It uses the same credential type
	 * "4" OTP override, and the body carries fromAccNo, the transaction type list under history
	 * and the page.
	 */
	public JSONObject getOnlineTransactionHistory(Context context,
												  String currentPage, String transactionTypeList,
												  String fromAccNo, String credentialType) {
		try {
			clear();
			commonHeader(context);
			if (credentialType.equals("4")) {
				sessOTP = SessionManager.getInstance(context).getQBSessOTP();
			}

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setCredentialType(credentialType);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("fromAccNo", fromAccNo);
			body.setParameter("history", transactionTypeList);
			body.setParameter("currentPage", currentPage);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests daily balances for one account and month. It uses the same credential type "4" OTP
	 * override. The month is sent under the key history and the year under currentPage.
	 */
	public JSONObject getDailyBalance(Context context, String accountId, String month, String year, String credentialType) {
		try {
			clear();
			commonHeader(context);
			if (credentialType.equals("4")) {
				sessOTP = SessionManager.getInstance(context).getQBSessOTP();
			}

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setCredentialType(credentialType);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("accountNo", accountId);
			body.setParameter("history", month);
			body.setParameter("currentPage", year);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the balance details of one account on the selected date, with the same credential
	 * type "4" OTP override.
	 */
	public JSONObject getDailyBalanceDetails(Context context, String accountId, String selectedDate, String credentialType) {
		try {
			clear();
			commonHeader(context);
			if (credentialType.equals("4")) {
				sessOTP = SessionManager.getInstance(context).getQBSessOTP();
			}

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setCredentialType(credentialType);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("accountNo", accountId);
			body.setParameter("date", selectedDate);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests a PDF receipt. The caller's receiptMap JSON object is placed into the body as one
	 * nested value.
	 */
	public JSONObject getReceiptPdfBase64(Context context, JSONObject receiptMap) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			body.setParameter("receiptMap", receiptMap);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the branches in one state, sending the caller's state id under the key stateOid.
	 */
	public JSONObject getBranchBankListing(Context context, String stateId) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("stateOid", stateId);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the list of branch states, with a standard header and an empty body.
	 */
	public JSONObject getBranchStateListing(Context context) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);

			requestHeader.setTraceNumber("");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests e-statement initialisation for one account number.
	 */
	public JSONObject initEStatement(Context context, String toAccount) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("accountNumber", toAccount);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests e-statement details for one account, adding the statement frequency list staged in
	 * TransferDetail.
	 */
	public JSONObject detailEstatement(Context context, String toAccount) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("accountNumber", toAccount);
			body.setParameter("statementFrequency",
					TransferDetail.getInstance().getStatementFrequencyList());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests an e-statement file for one account. The file path comes from TransferDetail, and
	 * the session's linked accounts are included.
	 */
	public JSONObject getEStatement(Context context, String toAccount) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP,
					deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("linkedAccounts", SessionManager.getInstance(context).getLinkedAccount());
			body.setParameter("accountNumber", toAccount);
			body.setParameter("filePath", TransferDetail.getInstance().getFilePath());

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests promotions filtered by the given promo flag.
	 */
	public JSONObject getPromotions(Context context, String promoFlag) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("promoFlag", promoFlag);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Builds the force-update check without calling commonHeader, so it needs no session. The
	 * device id is forced to an empty string, only the local IP is fetched, and the pre-key and
	 * trace number are set to null. These writes to the shared deviceId and remoteIPAddress fields
	 * stay in place until a later commonHeader replaces them.
	 */
	public JSONObject getForceUpdate(Context context) {
		try {
			clear();
			deviceId = "";
			remoteIPAddress = GlobalVariable.getInstance().getLocalIpAddress(true);

			requestHeader.setForceUpdateHeader(requestHeader, deviceId, remoteIPAddress);
			requestHeader.setSessPreKey(null);
			requestHeader.setTraceNumber(null);

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Returns null without building anything, so a caller must handle null instead of a message.
	 */
	public JSONObject getSafeSwitchDetails(Context context) {
		return null;
	}

	/**
	 * Builds the SafSwitch request with a standard header filled from session values. The header
	 * is serialised through getSafSwitchHeader(), and the body is empty. The debug log uses the
	 * compact one-line toString() rather than the indented form.
	 */
	public JSONObject getSafeSwitchDetailsAndConfrim(Context context) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			reqMsg.put("headerRequest", requestHeader.getSafSwitchHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg+ "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Returns null without building anything, like getSafeSwitchDetails.
	 */
	public JSONObject getSafeSwitchConfirmation(Context context) {
		return null;
	}

	/**
	 * Builds the SafSwitch result request. It uses getSafSwitchHeader() and sends the caller's
	 * remark under the key remarks.
	 */
	public JSONObject getSafeSwitchResult(Context context, String safSwitchRemark) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");
			body.setParameter("remarks", safSwitchRemark);

			reqMsg.put("headerRequest", requestHeader.getSafSwitchHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg+ "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}

	/**
	 * Requests the wallpaper, with a standard session header and an empty body.
	 */
	public JSONObject getWallpaper(Context context) {
		try {
			clear();
			commonHeader(context);

			requestHeader.setDefaultHeader(requestHeader, username, sessOTP, deviceId, remoteIPAddress, sessionId);
			requestHeader.setSessPreKey(sessPreKey);
			requestHeader.setTraceNumber("");

			reqMsg.put("headerRequest", requestHeader.getHeader());
			reqMsg.put("bodyRequest", body.getBody());
			reqMsg.put("footerRequest", footer.getFooter());
			Log.d("REQUEST", "[" + reqMsg.toString(2) + "]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqMsg;
	}
}
