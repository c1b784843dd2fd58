/*
 * Process-wide holder for login and crypto session state plus helpers over the app's default
 * SharedPreferences. One eagerly created instance, reached through getInstance, keeps in-memory
 * fields such as the logged user id, the UMCrypto object and two Session objects for other classes
 * to set and read; nothing here persists them. The preference helpers write with commit and read
 * back with fixed defaults, so those values outlast the process while the in-memory fields do not.
 * Public constants supply the preference keys, mode strings and numeric codes that callers share.
 */
package com.selvatra.cdb.upass.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mitevo.MobileCrypto.Session;
import com.mitevo.MobileCrypto.UMCrypto;

public class SingletonUPASS {
    public static final String TAG_DOMAIN_NAME = "samplebank.example";
	/**
	 * Created once at class load, so getInstance always returns the same non-null object.
	 */
	private static SingletonUPASS instance = new SingletonUPASS();
	/**
	 * Starts as "0" in memory, distinct from the "INVALID" default returned when the userLoggedID
	 * preference is missing.
	 */
	private String userLoggedID = "0";

	public static int DYNAMIC_IMAGE_OTP_TIMESTEP=0;
    public static final String TAG_USER_DEFAULT = "INVALID";

	private UMCrypto umCrypto=null;
	private Session session=null, qbSession=null;
	public static final String TAG_OS_VERSION="osVersion";
	public static final String TAG_MODEL_NO="modelNo";
	public static final String TAG_MODE="mode";
	public static final String TAG_MODE_LOGIN="login";
	public static final String TAG_MODE_NEW="new";
	public static final String TAG_MODE_CHANGE="change";
	public static final String TAG_MODE_DUITNOW_QR="duitnowqr";
	public static final String TAG_LOGIN_RETRY="count";
	public static final String TAG_ID="id";
	public static final String TAG_SSKSEED="sskSeed";
	public static final String TAG_REG_CODE="regCode";
	public static final String TAG_BRAND_NAME="brandName";
	public static final String TAG_ESSK="essk";
	public static final String TAG_KEK="kcvKek";
	public static final String TAG_KCV_SSK="kcv_ssk";
	public static final String TAG_UNAME="uname";
	public static final String TAG_DEVICE_ID="deviceId";
	public static final String TAG_PASSCODE="userEntered";
	public static final String TAG_TIME_LOCK="timeLock";
	private String id, custType;
    public static final String TAG_MODE_APPROVER="200";
	public static final String TAG_MODE_APPROVER_LIST="201";
	public static final String LOGIN_STATUS="loginStatus";
	private String deviceId;

	private String sskSeed;
	private String qrScanTag="";

	//Timeout Values
	public static final int FIVE_MINUTES = 5*60*1000;
	/**
	 * In milliseconds: 180,000 for three minutes and 1,000 for a second, alongside 300,000 for
	 * five minutes.
	 */
	public static final int THREE_MINUTES = 3*60*1000;
	public static final int ONE_SECOND = 1*1000;

	/**
	 * Distinct int codes 1 to 7 for callers to tell cases apart; nothing in this class reads them.
	 */
	public static final int LOCK=1;
	public static final  int OTP=2;
	public static final  int BIGOTP=3;
	public static final  int TXN=4;
	public static final  int COMPLETE_OTP=5;
	public static final int BIGOTPRUBIK=6;
	public static final int REG=7;

	/**
	 * Mutable static, like DYNAMIC_IMAGE_OTP_TIMESTEP, so one value is shared across the process
	 * rather than held by the instance.
	 */
	public static Long TIME_REMAINING=0L;

	public static SingletonUPASS getInstance(){
		return instance;
	}
	
	private SingletonUPASS(){
		
	}

	//Store int value
	public static void setPreferencesInt(Context ctx, String key, int value){
		// commit writes synchronously and blocks until the value is stored.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * Holds the last value read by getSharedPreferencesInt; it is instance state, so every caller
	 * of the singleton shares it.
	 */
	int json;
	/**
	 * Both branches read with a default of 0 and the zero check returns the same value either way,
	 * so the result is the stored int, or 0 when absent, for the retry count and every other key.
	 */
	public int getSharedPreferencesInt(Context ctx,String key){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ctx);
		if(key.equals(TAG_LOGIN_RETRY)){
			json=pref.getInt(key,0);
		}else{
			json=pref.getInt(key,0);
		}
		if(json==0){
			return 0;
		}else{
			return json;
		}
	}
	
	//Store String common in the application
	public void setPreferencesString(Context ctx, String key, String value){
		SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putString(key,value);
		editor.commit();
	}
	
	//Get value all the string from shared preference
	public String getSharedPreferencesString(Context ctx, String key){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ctx);
		// Each case reads a literal equal to its constant's value, so every key resolves to its
		// own entry with an empty-string default, except userLoggedID, which defaults to
		// TAG_USER_DEFAULT. key must be non-null, since a string switch on null throws
		// NullPointerException.
		switch (key) {
			case TAG_MODEL_NO:
				key=pref.getString("modelNo","");
				break;

			case TAG_ESSK:
				key=pref.getString("essk","");
				break;

			case TAG_SSKSEED:
				key=pref.getString("sskSeed","");
				break;

			case TAG_ID:
				key=pref.getString("id","");
				break;

			case TAG_KEK:
				key=pref.getString("kcvKek","");
				break;

			case TAG_REG_CODE:
				key=pref.getString("regCode","");
				break;

			case TAG_BRAND_NAME:
				key=pref.getString("brandName","");
				break;

			case TAG_OS_VERSION:
				key=pref.getString("osVersion","");
				break;

			case TAG_PASSCODE:
				key=pref.getString("userEntered","");
				break;

			case TAG_DEVICE_ID:
				key=pref.getString("deviceId","");
				break;
			case TAG_USER_LOGGED:
				key=pref.getString("userLoggedID",TAG_USER_DEFAULT);
				break;

			default:
				key=pref.getString(key,"");
		}
		return key;
	}
	
	//Store long value
	public void setPreferencesLong(Context ctx, String key, Long value){
		SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		// value is unboxed here, so a null Long throws NullPointerException.
		editor.putLong(key,value);
		editor.commit();
	}
	
	//Get long value from shared preference; the logged user key reads the time lock
	public Long getPreferencesLong(Context ctx, String key){
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(ctx);
		long preferenceLong;
		switch (key) {
			case TAG_TIME_LOCK:
				preferenceLong = pref.getLong(TAG_TIME_LOCK, 0);
				break;
			case TAG_USER_LOGGED:
				preferenceLong = pref.getLong(TAG_TIME_LOCK, 0);
				break;
			default:
				preferenceLong = pref.getLong(key, 0);
				break;
		}
		return preferenceLong;
	}

	/**
	 * Declared after its use in the switch cases above; as a compile-time constant it is still
	 * valid there.
	 */
	public static final String TAG_USER_LOGGED="userLoggedID";
	public String getUserLoggedID() {
		return userLoggedID;
	}
	public void setUserLoggedID(String userLoggedID) {
		this.userLoggedID = userLoggedID;
	}
	


	public UMCrypto getUmCrypto() {
		return umCrypto;
	}



	public void setUmCrypto(UMCrypto umCrypto) {
		this.umCrypto = umCrypto;
	}



	public Session getSession() {
		return session;
	}



	public void setSession(Session session) {
		this.session = session;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSskSeed(String sskSeed) {
		this.sskSeed = sskSeed;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCustType() {
		return custType;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public String getQrScanTag() {
		return qrScanTag;
	}

	public void setQrScanTag(String qrScanTag) {
		this.qrScanTag = qrScanTag;
	}

	public Session getQbSession() {
		return qbSession;
	}

	public void setQbSession(Session qbSession) {
		this.qbSession = qbSession;
	}
}
