/*
 * Tracks the user session: the current username in default SharedPreferences, user profiles in an
 * encrypted SQLite database, and in-memory session keys derived through UPASS and CommonCrypto.
 * First-time setup runs execFTL to derive the keys, then createNewProfile to persist them. Later
 * launches reload them with execLoginCurrentUser, execStartUPASS or execQBAccess, and execLogOut
 * wipes the in-memory keys. Login progress is held in two flags, loginAccess and
 * fingerPrintAccess, which getState and setState map to the TAG_STATE codes. One shared instance
 * is created lazily.
 */
package com.selvatra.cdb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.upass.upass.UPASS;
import com.mitevo.MobileCrypto.CommonCrypto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionManager {
	public static final String TAG = "SessionManager";

	public static final int TAG_STATE_AUTHORIZED = 0;
	public static final int TAG_STATE_NOT_AUTHORIZED = 1;
	public static final int TAG_STATE_BIOMETRIC = 2;
	public static final int TAG_STATE_QR = 3;
	public static final int TAG_STATE_INVALID = 99;
	public static final String CURRENT_USERNAME_TAG = "CURRENT_USERNAME";
	public static final String APP_MODE_TAG = "APP_MODE_TAG";
	public static final String FULL_ACCESS_MODE_TAG = "FULL_ACCESS_MODE_TAG";
	public static final String QB_ONLY_MODE_TAG = "QB_ONLY_MODE_TAG";
	public static final String QB_BUDDLE_KEY_TAG = "CURRENT_USERNAME";
	
	/**
	 * Combined with fingerPrintAccess by getState; both start false.
	 */
	boolean loginAccess = false;
	boolean fingerPrintAccess = false;

	/**
	 * Set only by the Activity constructor, and writeToProfileDB reads it.
	 */
	Activity activity;

	/**
	 * Passcode hash from execFTL, or the stored qBPrivateKey after execQBAccess; it feeds
	 * getQBSessOTP.
	 */
	String hashPassword;
	private String sessionId;
	String userRole;

	String username;
	String sessPreKey;
	Profile profile;
	String qbSessPreKey;
	String qbBuddleKey;

	Context context;
	/**
	 * The first getInstance or getActivityInstance call decides the context and whether activity
	 * is set; later arguments are ignored.
	 */
	private static SessionManager sessionManager = null;

    private JSONObject jobjBibUser;
    private JSONObject jobjBibCompany;
    private JSONArray linkedAccount;
	private JSONObject bibUser;
    private JSONObject bibCompany;
    private Map<String, String> allowServicesMap;
    private List<String> allowServiceList;


	public SessionManager(Activity activity){
		this.activity = activity;
		this.context = activity;
	}

	public SessionManager(Context context) {
		this.context = context;
	}

	public static SessionManager getInstance(Context context){
		if(sessionManager == null){
			sessionManager = new SessionManager(context);
		}
		return sessionManager;
	}

	public static SessionManager getActivityInstance(Activity activity){
		if(sessionManager == null){
			sessionManager = new SessionManager(activity);
		}
		return sessionManager;
	}

	public boolean isFTL() throws Exception{
		// True when the profile table has no rows at all.
		return SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size() == 0 ? true : false;
	}

	public boolean isUserAvailable(String uname) throws Exception{
		// True when no profile has this uname, so a true result means the name is free.
		return SQLiteCipherHelper.getInstance(context).getProfileDao().queryForEq("uname", uname).size() == 0 ? true : false;
	}

	public void execFTL(String uname, String passcode) throws Exception{
		// The keys derived here stay in memory only, until createNewProfile writes them to a row.
		if (isUserAvailable(uname)) {
			username = uname;
			// Derived from username and passcode; the passcode itself is kept in no field.
			hashPassword = CommonCrypto.derivedPasscode(username, passcode);
			sessPreKey = UPASS.generateSessPreKey(username);
			qbSessPreKey = UPASS.getQBSessPreKey(username, hashPassword);
			qbBuddleKey = UPASS.getQBSessBuddledKeys();
			LogUtils.logD("username:"+username);
		} else {

			throw new CommonException(CommonResponseConstant.USERNAME_ALREDY_EXIST.getServiceName(),
					CommonResponseConstant.USERNAME_ALREDY_EXIST.getErrorCode(),
					CommonResponseConstant.USERNAME_ALREDY_EXIST.getErrorMessage());
		}
	}

	public void execLoginCurrentUser() throws Exception{
		username = getCurrentUsername();
		if (username != null && !username.isEmpty()) {
			sessPreKey = UPASS.generateSessPreKey(username);
			// get(0) throws IndexOutOfBoundsException when the preference names a user who has no
			// profile row.
			profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForEq("uname", username).get(0);
		}else{
			throw new CommonException(CommonResponseConstant.USERNAME_NOT_EXIST.getServiceName(),
					CommonResponseConstant.USERNAME_NOT_EXIST.getErrorCode(),
					CommonResponseConstant.USERNAME_NOT_EXIST.getErrorMessage());
		}
	}

	public void execStartUPASS() throws Exception{
        username = getCurrentUsername();
        // No username check here, unlike execLoginCurrentUser; a missing preference or row
        // surfaces as an exception from the query or from get(0).
        profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForEq("uname", username).get(0);
	}

	public void execQBAccess() throws Exception{
		username = getCurrentUsername();
		sessPreKey = UPASS.generateSessPreKey(username);
		profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForEq("uname", username).get(0);
		// Takes both keys from the stored profile, so getQBSessOTP then uses persisted values
		// rather than ones derived by execFTL.
		qbBuddleKey = profile.getqBBundleKey();
		hashPassword = profile.qBPrivateKey;
	}

	public void execSecurePass() {

	}

	public void execLogOut() {
		// Clears only the derived keys and the username; the profile, the JSON data and the stored
		// current-username preference remain.
		sessPreKey = null;
		qbSessPreKey = null;
		qbBuddleKey = null;
		username = null;
		hashPassword = null;
		// Resets both flags, so getState returns TAG_STATE_NOT_AUTHORIZED.
		setState(TAG_STATE_NOT_AUTHORIZED);
		LogoutTimer.cancelTimer();
		GlobalVariable.loginTag = "";
		FraudProtectionSdk.INSTANCE.setLogout();
	}

	public void writeToProfileDB(String uName, String passcode) throws Exception{
		// Reads through the activity field, so the instance must come from the Activity
		// constructor.
		List<Profile> profiles = SQLiteCipherHelper.getInstance(activity).getProfileDao().queryForEq("uname", uName);

		if (profiles.size() == 0) {
			// The new row is built from the fields set by execFTL, not from uName or passcode.
			createNewProfile();
		} else {

			if (isUserAvailable(uName)) {

				throw new CommonException(CommonResponseConstant.USERNAME_NOT_EXIST.getServiceName(),
						CommonResponseConstant.USERNAME_NOT_EXIST.getErrorCode(),
						CommonResponseConstant.USERNAME_NOT_EXIST.getErrorMessage());
			}
			// Saves the first matching row back exactly as loaded.
			updateProfile(profiles.get(0));
		}
	}

	public void changeCurrentUser(String uname)throws Exception{
		setCurrentUsername(uname);
	}
	
	public void execQRLogin(String uname) throws Exception{
		setCurrentUsername(uname);
	}

	
	public void createNewProfile() throws Exception{
		// Requires execFTL first: username, qbBuddleKey and hashPassword fill the row, and every
		// other column gets a fixed default.
		Profile profile = new Profile(username,"","","",new Date(),6,3,"",0,"0",new Date(),"",qbBuddleKey,hashPassword);
		SQLiteCipherHelper.getInstance(context).getProfileDao().create(profile);
		// commit() writes synchronously, so getCurrentUsername on the next line already reads the
		// new name.
		setCurrentUsername(username);
		LogUtils.logD("getCurrentUsername:"+getCurrentUsername());
		// Reloads the row just created so the profile field holds the stored copy.
		this.profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForEq("uname", username).get(0);
	}
	
	public void updateProfile(Profile profile) throws Exception{
		SQLiteCipherHelper.getInstance(context).getProfileDao().update(profile);
	}

	public void deleteCurrentUserFromDB(Context ctx, String code){
		List<Profile> profileList;
		String currentUsername = null;
		Profile foundProfile = null;

		try{

			currentUsername = getCurrentUsername();

			profileList=SQLiteCipherHelper.getInstance(ctx).getProfileDao().queryForEq("uname", currentUsername);

			// If several rows match, the last one wins.
			for(int i=0;i<profileList.size();i++){
				if(profileList.get(i).getUname().equals(currentUsername)){
					foundProfile = profileList.get(i);

				}
			}
		}catch(Exception e){
			// A lookup failure is only printed; foundProfile stays null and the logout screen
			// still opens.
			e.printStackTrace();
		}

		try {

			Intent intent = new Intent(ctx, LogoutActivity.class);
			// The username extra is added only when a profile was found and deleted.
			if(!(foundProfile == null)){
				deleteSingleProfile(foundProfile);
				intent.putExtra("username", currentUsername);
			}

			intent.putExtra("tag", code);
			// clear the back stack
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteCurrentUserFromDB(Context context){
        // Passes "308" as the default tag.
        deleteCurrentUserFromDB(context, "308");
    }

    public boolean isServiceAllowed(String serviceName) {
	    boolean isAllowed = false;
	    String allowedServices = GlobalVariable.getInstance().getSharedPreferencesString(context, "allowServiceList");
        if (allowedServices != null) {
            // Substring test on the stored text: with "PAY,TRANSFER" stored, both "PAY" and
            // "TRANS" return true; a missing preference gives false.
            isAllowed = allowedServices.contains(serviceName);
        }
        return isAllowed;
    }

	public boolean isLoginAccess() {
		return loginAccess;
	}

	public void setLoginAccess(boolean loginAccess) {
		this.loginAccess = loginAccess;
	}

	public boolean isFingerPrintAccess() {
		return fingerPrintAccess;
	}

	public void setFingerPrintAccess(boolean fingerPrintAccess) {
		this.fingerPrintAccess = fingerPrintAccess;
	}

	public String getSessPreKey(){
		return sessPreKey;
	}

	public String getQbSessPreKey() {
		return qbSessPreKey;
	}

	public void setQbSessPreKey(String qbSessPreKey) {
		this.qbSessPreKey = qbSessPreKey;
	}

	public String getQbBuddleKey() {
		return qbBuddleKey;
	}

	public void setQbBuddleKey(String qbBuddleKey) {
		this.qbBuddleKey = qbBuddleKey;
	}

	public String getHashPassword() {
		return hashPassword;
	}

	public void setHashPassword(String hashPassword) {
		this.hashPassword = hashPassword;
	}

	public String getSessOTP() throws Exception{
            // Uses the username field, which execLogOut sets to null.
            return UPASS.generateSessOtp(username);
	}

	public String getQBSessOTP() throws Exception{
			// Needs username, hashPassword and qbBuddleKey, which execFTL or execQBAccess sets.
			return UPASS.generateQBSessOtp(username, hashPassword, qbBuddleKey);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCurrentUsername()throws Exception {
		// Returns null when no user has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(CURRENT_USERNAME_TAG, null);
	}
	
	private void setCurrentUsername(String uname)throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CURRENT_USERNAME_TAG, uname).commit();
	}
	
	public String getUserRole()throws Exception {
		// The role is stored under a key equal to the current username, so each user has a
		// separate entry.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(getCurrentUsername(), null);
	}
	
	public void setUserRole(String role)throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(getCurrentUsername(), role).commit();
	}
	
	public String getDeviceId()throws Exception {
		// Reads the first device row; an empty table makes get(0) throw.
		return SQLiteCipherHelper.getInstance(context).getDeviceDao().queryForAll().get(0).getDeviceID();
	}
	
	public String getDeviceName() throws Exception {
		return DeviceName.getDeviceName();
	}
	
	public Profile getProfile(){
		return this.profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
	public List<Profile> getProfileList() throws Exception{
		// Returns a new list on each call, so changes to it do not touch the database.
		List<Profile> profile = new ArrayList<Profile>();
		profile.addAll(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll());
		return profile;
	}
	
	public int deleteSingleProfile(Profile profile) throws Exception{
		return SQLiteCipherHelper.getInstance(context).getProfileDao().delete(profile);
	}
	
	public int getState(){
		// Example: fingerprint true and login false gives 2, while login true and fingerprint
		// false gives 99.
		if(fingerPrintAccess && loginAccess){
			return TAG_STATE_AUTHORIZED;
		}else if(!fingerPrintAccess && !loginAccess){
			return TAG_STATE_NOT_AUTHORIZED;
		} else if(fingerPrintAccess && !loginAccess){
			return TAG_STATE_BIOMETRIC;
		}else{
			return TAG_STATE_INVALID;
		}
	}

	public void setState(int state) {
		// TAG_STATE_QR, TAG_STATE_INVALID or any other code leaves both flags unchanged.
		switch (state) {
		case TAG_STATE_AUTHORIZED:
			fingerPrintAccess = true;
			loginAccess = true;
			break;
		case TAG_STATE_NOT_AUTHORIZED:
			fingerPrintAccess = false;
			loginAccess = false;
			break;
		case TAG_STATE_BIOMETRIC:
			fingerPrintAccess = true;
			loginAccess = false;
            break;
		}
	}
	
	public void startFingerprintLogin(Activity activity){
		// Checks the state of the shared instance, not necessarily this object's state.
		if (getInstance(activity).getState() == SessionManager.TAG_STATE_NOT_AUTHORIZED) {
			setLoginTag("quick_balance");
            // Shows the password dialog unless the "fingerprint_login" preference is true.
            if (!GlobalVariable.getInstance().getSharedPreferencesBoolean(activity, "fingerprint_login")) {
                LoginDialog.getInstance().loginAlert(activity);
            } else {
				FingerprintDialog.fingerprintLoginAlert(activity);
            }
		}
	}

	public void setAppMode(){
		// SessionManagerNoIB.setAppMode writes QB_ONLY_MODE_TAG under this same key in the same
		// preferences, so the last call wins.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APP_MODE_TAG, FULL_ACCESS_MODE_TAG).commit();
	}

	public void setLoginTag(String tag) {
		GlobalVariable.loginTag = tag;
	}

    public JSONObject getJobjBibUser() {
        return jobjBibUser;
    }

    public void setJobjBibUser(JSONObject jobjBibUser) {
        this.jobjBibUser = jobjBibUser;
    }

    public JSONObject getJobjBibCompany() {
        return jobjBibCompany;
    }

    public void setJobjBibCompany(JSONObject jobjBibCompany) {
        this.jobjBibCompany = jobjBibCompany;
    }

    public Map<String, String> getAllowServicesMap() {
        return allowServicesMap;
    }

    public void setAllowServicesMap(Map<String, String> allowServicesMap) {
        this.allowServicesMap = allowServicesMap;
    }

    public JSONArray getLinkedAccount() {
        return linkedAccount;
    }

    public void setLinkedAccount(JSONArray linkedAccount) {
        this.linkedAccount = linkedAccount;
    }

	public JSONObject getBibUser() {
		return bibUser;
	}

	public void setBibUser(JSONObject bibUser) {
		this.bibUser = bibUser;
	}

	public JSONObject getBibCompany() {
		return bibCompany;
	}

	public void setBibCompany(JSONObject bibCompany) {
		this.bibCompany = bibCompany;
	}

	public List<String> getAllowServiceList() {
		return allowServiceList;
	}

	public void setAllowServiceList(List<String> allowServiceList) {
		this.allowServiceList = allowServiceList;
	}

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
