/*
 * Manages a session keyed on an account number and ATM PIN instead of a username. The caller sets
 * accountNo and pinATM, and execFTL derives the hashed account reference and session keys.
 * createNewProfile stores them as a ProfileNoIB row whose REFERENCE also becomes the
 * current-account preference. execLoginNoIB later reloads that row through the preference and
 * checks the PIN. One lazily created instance serves all callers, with login flags mapped to state
 * codes as in SessionManager.
 */
package com.selvatra.cdb.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.model.ProfileNoIB;
import com.selvatra.cdb.upass.upass.UPASS;

import java.util.List;

public class SessionManagerNoIB {

    public static final String TAG = "SessionManagerNoIB";

    public static final int TAG_STATE_AUTHORIZED = 0;
    public static final int TAG_STATE_NOT_AUTHORIZED = 1;
    public static final int TAG_STATE_BIOMETRIC = 2;
    public static final int TAG_STATE_INVALID = 99;
    public static final String QB_ONLY_MODE_TAG = "QB_ONLY_MODE_TAG";
    public static final String APP_MODE_TAG = "APP_MODE_TAG";
    public static final String CURRENT_ACCOUNT_TAG = "CURRENT_ACCOUNT";

    private boolean loginAccess = false;
    private boolean fingerPrintAccess = false;

    Activity activity;
    private ProfileNoIB profileNoIB;

    String accountNo;
    String sessPreKey;
    private String qbSessPreKey;
    String pinATM;
    private String qbBundelKey;
    private String hPin;
    private String hAccountNo;

    Context context;
    /**
     * The first caller fixes the context; later arguments are ignored.
     */
    private static SessionManagerNoIB sessionManagerNoIB = null;

    public SessionManagerNoIB(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public SessionManagerNoIB(Context context) {
        this.context = context;
    }

    public static SessionManagerNoIB getInstance(Context context) {
        if (sessionManagerNoIB == null) {
            sessionManagerNoIB = new SessionManagerNoIB(context);
        }
        return sessionManagerNoIB;
    }

    public static SessionManagerNoIB getActivityInstance(Activity activity) {
        if (sessionManagerNoIB == null) {
            sessionManagerNoIB = new SessionManagerNoIB(activity);
        }
        return sessionManagerNoIB;
    }

    public boolean isFTL() throws Exception {
        // True on first launch, when no ProfileNoIB row exists.
        return SQLiteCipherHelper.getInstance(context).getProfileNoIBDao().queryForAll().size() == 0;
    }

    public void execFTL() {
        hAccountNo = UPASS.derivedPasscode(pinATM, getHashAccountNo());
        // Needs setAccountNo and setPinATM first, because each getHashAccountNo call during
        // first-time setup recomputes from them.
        sessPreKey = UPASS.generateSessPreKey(getHashAccountNo());
        qbSessPreKey = UPASS.getQBSessPreKey(getHashAccountNo(), pinATM);
        qbBundelKey = UPASS.getQBSessBuddledKeys();
    }

    public boolean execLoginNoIB(String pin) throws Exception {
        boolean allowLogin = false;
        // get(0) throws when no row exists for the current account.
        List<ProfileNoIB> profileNoIBList = SQLiteCipherHelper.getInstance(context).getProfileNoIBDao().queryForEq("REFERENCE", getCurrentAccount());
        profileNoIB = profileNoIBList.get(0);
        // pin must be non-null, and it is compared as-is with the stored hpin.
        if (pin.equals(profileNoIB.getHpin())) {
            hAccountNo = profileNoIB.getReference();
            hPin = profileNoIB.getHpin();
            qbBundelKey = profileNoIB.getQbKey();
            // The current account equals the stored reference, which createNewProfile set from
            // hAccountNo, so the prekey input matches first-time setup; qbSessPreKey is not
            // restored here.
            sessPreKey = UPASS.generateSessPreKey(getCurrentAccount());
            allowLogin = true;
        }
        // On a mismatch the key fields are left unchanged, though profileNoIB has already been
        // replaced.
        return allowLogin;
    }

    public void createNewProfile(String pin) throws Exception {
        this.hPin = pin;
        // Uses hAccountNo and qbBundelKey from execFTL, so execFTL must come first.
        ProfileNoIB profile = new ProfileNoIB(hAccountNo, hPin, qbBundelKey);
        SQLiteCipherHelper.getInstance(context).getProfileNoIBDao().create(profile);
        setCurrentAccount(hAccountNo);
        this.profileNoIB = SQLiteCipherHelper.getInstance(context).getProfileNoIBDao().queryForEq("REFERENCE", hAccountNo).get(0);
    }

    public String getSessOTP() throws Exception {
        return UPASS.generateSessOtp(getHashAccountNo());
    }

    public String getSessPreKey() {
        return sessPreKey;
    }

    public String getQbSessPreKey() {
        return qbSessPreKey;
    }

    public String getQBSessOTP() throws Exception {
        // Relies on hAccountNo, hPin and qbBundelKey, which login or createNewProfile sets.
        return UPASS.generateQBSessOtp(hAccountNo, hPin, qbBundelKey);
    }

    public String getHashAccountNo() {
        try {
            // While no row exists, hAccountNo is recomputed from pinATM and accountNo; afterwards
            // the cached value is returned, and it is null until execFTL, login or
            // createNewProfile sets it.
            if (isFTL()) {
                hAccountNo = UPASS.derivedPasscode(pinATM, accountNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hAccountNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getPinATM() {
        return pinATM;
    }

    public void setPinATM(String pinATM) {
        this.pinATM = pinATM;
    }

    private void setCurrentAccount(String account) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CURRENT_ACCOUNT_TAG, account).commit();
    }

    public String getCurrentAccount() throws Exception {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CURRENT_ACCOUNT_TAG, null);
    }

    public void setState(int state) {
        // There is no QR state here; unknown codes leave both flags unchanged.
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

    public int getState() {
        // Login true with fingerprint false falls through to TAG_STATE_INVALID.
        if (fingerPrintAccess && loginAccess) {
            return TAG_STATE_AUTHORIZED;
        } else if (!fingerPrintAccess && !loginAccess) {
            return TAG_STATE_NOT_AUTHORIZED;
        } else if (fingerPrintAccess && !loginAccess) {
            return TAG_STATE_BIOMETRIC;
        } else {
            return TAG_STATE_INVALID;
        }
    }

    public void setAppMode() {
        // Writes QB_ONLY_MODE_TAG under the key that SessionManager.setAppMode also writes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APP_MODE_TAG, QB_ONLY_MODE_TAG).commit();
    }


}
