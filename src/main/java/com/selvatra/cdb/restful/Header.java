/*
 * Builds the JSON header objects attached to REST requests. Callers fill a Header either through
 * the individual setters or through the preset methods (setDefaultHeader, setRentastHeader,
 * setForceUpdateHeader), then call getHeader or getRentasHeader to copy the current fields into a
 * new JSONObject. getHeaderPushNotif ignores the instance fields and reads session and global
 * values instead. Every builder replaces the shared header field, so that field holds whichever
 * object was built last.
 */
package com.selvatra.cdb.restful;

import android.content.Context;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.restutils.EncryptRestful;
import com.selvatra.cdb.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Header {
	public static String TAG_REQ = "headerRequest";
	public static String TAG_RES = "headerResponse";
	public static String TAG_RES_CODE = "responseCode";
	public static String TAG_RES_TIMESTAMP = "timeStamp";
	/**
	 * Formats as year-month-day then 24-hour hours, minutes and seconds, using the device's
	 * default time zone; getHeaderPushNotif uses it for the timestamp value.
	 */
	public static SimpleDateFormat viewFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Rebuilt from scratch by each get*Header call rather than updated in place.
	 */
	JSONObject header = null;
	String primaryServiceCode = null;
	String channel = null;
	String locale = null;
	String userAgent = null;
	String remoteIPAddress = null;
	String credentialType = null;
	String credential = null;
	String id = null;
	String traceNumber = null;
	String deviceId = null;
	String sessPreKey = null;
    String sessionId = null;
	/**
	 * Written by setRentastHeader, but getRentasHeader takes its jid from the TransferDetail
	 * singleton, not from this field.
	 */
	String journeyID = null;
	public void setChannel(String channel) {

		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocale() {
		return locale;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setRemoteIPAddress(String remoteIPAddress) {
		this.remoteIPAddress = remoteIPAddress;
	}

	public String getRemoteIPAddress() {
		return remoteIPAddress;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public String getCredential() {
		return credential;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSessPreKey() {
		return sessPreKey;
	}

	public void setSessPreKey(String sessPreKey) {
		this.sessPreKey = sessPreKey;
	}

	public void setTraceNumber(String traceNumber) {
		this.traceNumber = traceNumber;
	}

	public String getTraceNumber() {
		return traceNumber;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getJourneyID() {
		return journeyID;
	}

	public void setJourneyID(String journeyID) {
		this.journeyID = journeyID;
	}

	/**
	 * org.json drops a key when put is given a null value, so any field still null is left out of
	 * the result rather than sent as JSON null.
	 */
	public JSONObject getHeader() {
		header = new JSONObject();
		try {
			header.put("channel", getChannel());
			header.put("locale", getLocale());
			header.put("userAgent", getUserAgent());
			header.put("remoteIPAddress", getRemoteIPAddress());
			header.put("credentialType", getCredentialType());
			header.put("credential", getCredential());
			header.put("id", getId());
			header.put("deviceId", getDeviceId());
			header.put("sessPreKey", getSessPreKey());
			header.put("traceNumber", getTraceNumber());
            header.put("sessionId", getSessionId());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return header;
	}

	public JSONObject getRentasHeader() {
		header = new JSONObject();
		try {
			header.put("channel", getChannel());
			header.put("locale", getLocale());
			header.put("userAgent", getUserAgent());
			header.put("remoteIPAddress", getRemoteIPAddress());
			header.put("credentialType", getCredentialType());
			header.put("credential", getCredential());
			header.put("id", getId());
			header.put("deviceId", getDeviceId());
			header.put("sessPreKey", getSessPreKey());
			header.put("traceNumber", getTraceNumber());
			header.put("sessionId", getSessionId());

			// A jid that is the literal text "null" is sent as an empty string; if getJidNo
			// returns a real null, equals throws, the catch below runs and the header goes out
			// without a jid key.
			if(TransferDetail.getInstance().getJidNo().equals(("null"))){
				header.put("jid", "");
			} else {
				header.put("jid", TransferDetail.getInstance().getJidNo());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return header;
	}

	/**
	 * Uses the session's OTP as the credential and the current username as id, with fixed channel
	 * "CMS" and credentialType "OTP" instead of the preset values. It also adds a timeStamp entry,
	 * which the other builders do not.
	 */
	public JSONObject getHeaderPushNotif(Context context){
		header = new JSONObject();
		try {
			Date currentDate = new Date();
			String date = Header.viewFormat.format(currentDate);
			String credential = SessionManager.getInstance(context).getSessOTP();
			header.put(Header.TAG_RES_TIMESTAMP, date);
			header.put("id", SessionManager.getInstance(context).getCurrentUsername());
			header.put("credentialType", "OTP");
			header.put("credential", credential);
			header.put("channel", "CMS");
			header.put("locale", GlobalVariable.TAG_LOCALE);
			header.put("userAgent", GlobalVariable.TAG_HARDWARE_MODEL);
			header.put("remoteIPAddress", GlobalVariable.getInstance().getLocalIpAddress(true));
			header.put("traceNumber", "");



		} catch (Exception e) {

		}
		return header;
	}

	/**
	 * Checks null before isEmpty so that isEmpty is never called on null; callers get either a
	 * non-empty code or an exception.
	 */
	private String getPrimaryServiceCode() throws Exception {
		boolean errorServiceCode = (this.primaryServiceCode == null);
		if(errorServiceCode || this.primaryServiceCode.isEmpty()){
			throw new Exception("Service Code Null or Empty");
		}
		return primaryServiceCode;
	}

	public void setPrimaryServiceCode(String primaryServiceCode) {
		this.primaryServiceCode = primaryServiceCode;
	}


	/**
	 * Fills the header passed in, not this instance. The username is passed through
	 * EncryptRestful.encryptUsername before it becomes the id, and channel, locale, user agent and
	 * credential type are fixed preset values.
	 */
	public void setDefaultHeader(Header header, String setUsername, String setCredential, String setDeviceId, String setIPAddress,
                                 String sessionId) {
		header.setChannel("MCMS");
		header.setLocale("en");
		header.setUserAgent("1");
		header.setCredentialType("3");
		header.setId(EncryptRestful.encryptUsername(setUsername));
		header.setCredential(setCredential);
		header.setDeviceId(setDeviceId);
		header.setRemoteIPAddress(setIPAddress);
        header.setSessionId(sessionId);
	}

	/**
	 * Same presets as setDefaultHeader, plus journeyID set from jidno.
	 */
	public void setRentastHeader(Header header, String setUsername, String setCredential, String setDeviceId, String setIPAddress,
								 String sessionId, String jidno) {
		header.setChannel("MCMS");
		header.setLocale("en");
		header.setUserAgent("1");
		header.setCredentialType("3");
		header.setId(EncryptRestful.encryptUsername(setUsername));
		header.setCredential(setCredential);
		header.setDeviceId(setDeviceId);
		header.setRemoteIPAddress(setIPAddress);
        header.setSessionId(sessionId);
		header.setJourneyID(jidno);
	}


    /**
     * Explicitly nulls credential type, id, credential and session id, so getHeader omits those
     * keys and sends only the preset channel, locale and user agent plus device id and IP.
     */
    public void setForceUpdateHeader(Header header, String setDeviceId, String setIPAddress) {
        header.setChannel("MCMS");
        header.setLocale("en");
        header.setUserAgent("1");
        header.setCredentialType(null);
        header.setId(null);
        header.setCredential(null);
        header.setDeviceId(setDeviceId);
        header.setRemoteIPAddress(setIPAddress);
        header.setSessionId(null);
    }


    /**
     * Unlike the six-argument overload, this one leaves the target's session id as it was, so a
     * value from an earlier call is still sent.
     */
    public void setDefaultHeader(Header header, String setUsername, String setCredential, String setDeviceId, String setIPAddress) {
        header.setChannel("MCMS");
        header.setLocale("en");
        header.setUserAgent("1");
        header.setCredentialType("3");
        header.setId(EncryptRestful.encryptUsername(setUsername));
        header.setCredential(setCredential);
        header.setDeviceId(setDeviceId);
        header.setRemoteIPAddress(setIPAddress);
    }

}
