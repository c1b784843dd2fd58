/*
 * Holds app-wide state in one eagerly created object, plus static constants and mutable static
 * fields, and wraps Android SharedPreferences for typed reads and writes. Callers reach instance
 * state through getInstance(), while the preference helpers take a Context on each call and keep
 * nothing themselves. Three separate stores are used: the PREF_NAME file for the wallpaper name,
 * the "wallpaper_prefs" file for the new-background flag, and the default preferences for every
 * other key. A value is therefore visible only to the reader that uses the same store.
 */
package com.selvatra.cdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SplitBills;
import com.selvatra.cdb.utils.DeviceName;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GlobalVariable {

    private static final String KEY_WALLPAPER_NAME = "wallpaper_name";
    private static final String PREF_NAME = "WallpaperPreferences";
    /**
     * Computed once when the class is initialized, so a locale change made while the process runs
     * is not reflected here. The text follows Locale.toString(), for example en_US.
     */
    public static final String TAG_LOCALE = Locale.getDefault().toString();
    /**
     * Also read only once, at class initialization; the instance field userAgent calls the same
     * method again when the singleton is built.
     */
    public static final String TAG_HARDWARE_MODEL = DeviceName.getDeviceName();
    /**
     * Created eagerly during class initialization, which the JVM runs once, so getInstance()
     * returns this same object for the life of the process.
     */
    private static final GlobalVariable instance = new GlobalVariable();
    public static final String BASE_URL = "https://db.vendor.example";
    public static final String ADAPTER_URL = "/adapters/bsn/";
    public static final Integer ADAPTER_TIMEOUT = 15000;
    public static final Integer ADAPTER_RESULT_TIMEOUT = 120000;
    public static final int REST_ENCRYPT_HEADER = 0x00;
    public static final String TAG_FIRST_TIME_LAUNCH = "firstTimeLaunch";
    public static final String TAG_FEEDBACK_DIALOG = "feedback_dialog";
    public static final String TAG_MODE = "mode";
    public static final String TAG_MODE_NEW = "new";
    public static final String TAG_MODE_CHANGE = "change";
    public static final String TAG_MODE_LOGIN = "login";
    public static final String TAG_FINGERPRINT = "fingerprint_login";
    public static final String TAG_FIREBASE_INSTANCE_ID = "firebase_instance_id";
    public static final String TAG_RETURN_RESULT_TAG = "RESULT_TAG";
    public static final String TAG_RETURN_RESULT_TAG_TRUE = "TRUE";
    public static final String TAG_RETURN_SCANNER_CONTENT_ONE = "scanner_registration";
    public static final String TAG_CREDENTIAL_TYPE = "OTP";
    public static final String TAG_CHANNEL = "CMS";
    public static final String TAG_LOGIN_DEFAULT = "";
    public static final String TAG_LOGIN_HOME = "home";
    public static final String TAG_LOGIN_FINISH_TRANSACTION = "finishtransaction";
    public static final String TAG_LOGIN_QUICK_BALANCE = "quick_balance";
    public static final String TAG_LOGIN_QR = "qr";
    public static final String TAG_LOGIN_SCAN_AND_PAY = "scanandpay";
    public static final String TAG_LOGIN_SAFE_SWITCH = "safe_switch";
    public static final String TAG_LOGIN_DYNAMIC_FORM = "dynamicform";
    public static final String TAG_LOGIN_HELP_AND_SUPPORT = "helpandsupport";
    public static final String TAG_LOGIN_APPROVER = "approver";
    public static final String TAG_LOGIN_DEMO_MAKER = "maker1";
    public static final String TAG_LOGIN_DEMO_APPROVER = "approver1";
    public static final String TAG_LOGIN_DEMO_INITIATOR = "initiator03";
    public static final String TAG_LOGIN_DEMO_SINGLEUSER = "singleuser1";
    public static final String TAG_LOGIN_MAPS = "maps";
    public static final String TAG_LOGIN_CONTACT_US = "contact_us";
    public static final String TAG_LOGIN_DEMO_APPROVER2 = "approver01";
    public static final String TAG_LOGIN_DEMO_INITIATOR2 = "DemoInitiator";
    /**
     * These codes reuse the same strings as the TAG_APP_STATE values below ("0" to "2"), so a bare
     * string cannot tell which group it came from and must be compared only within the group the
     * caller expects.
     */
    public static final String TAG_PIN_QB_ONLY_FTL = "0";
    public static final String TAG_PIN_QB_ONLY_LOGIN = "1";
    public static final String TAG_PIN_OTP_INPUT = "2";
    public static final String TAG_PIN_DUITNOW_QR = "3";
    public static final String TAG_MODE_SCANNER_REGISTRER = "register";
    public static final String TAG_MODE_SCANNER_DUITNOW_QR = "duitnow qr";
    public static final String TAG_MODE_SCANNER_CONFIRM_REGISTER = "confirm_register";
    public static final String TAG_MODE_SCANNER_TRANSACTION_SIGNING = "transaction_signing";
    public static final String TAG_APP_STATE_DEMO = "0";
    public static final String TAG_APP_STATE_RESTFUL = "1";
    public static final String TAG_APP_STATE_MOBILE_FIRST = "2";
    //Constant fraud
    public static final String TAG_FRAUD = "FRAUD";
    public static final String TAG_STATUS = "hello";
    public static final String TAG_STATUS_ACCEPTED = "accepted";
    public static final String TAG_STATUS_APPROVED = "approved";
    public static final String TAG_STATUS_REJECTED = "rejected";
    public static final String TAG_STATUS_SUCCESSFUL = "successful";
    public static final String TAG_STATUS_UNSUCCESSFUL = "unsuccessful";
    public static final String TAG_STATUS_FAILED = "failed";
    public static final String TAG_STATUS_PENDING_VERIFY = "pending verify";
    public static final String TAG_STATUS_PENDING_APPROVAL = "pending approval";

    /**
     * Kept as a String rather than a number, so numeric use needs parsing; Integer.parseInt gives
     * 50.
     */
    public static final String TAG_APPROVAL_LIST_MAX = "50";
    /**
     * Both rates are fractions, so on an amount of 100.00 they give 6.00 and 10.00.
     */
    public static final double GST_RATES = 0.06;
    public static final double SERVICE_CHARGE_RATES = 0.10;
    public static final String TAG_CS_PNUM = "+1300555000";
    public static final String APP_MODE_TAG = "APP_MODE_TAG";
    public static final String KEY_PREV_PAGE = "prev_page";
    public static final String TAG_REMOTE_IP_ADDRESS = "";
    /**
     * These static fields are in-memory state shared by every caller and are not persisted, so
     * they return to these initial values whenever the process restarts.
     */
    public static String loginTag = "";
    public static String pinActivityTag = "";
    public static int qbFragment = 0;
    public static double dummyBalance = 1000.00;
    public static int dummyGiftCount = 1;
    public static Boolean showQuickBalance = false;
    private static boolean isSuccessLogin;

    private final String channel = "CMS";
    private final String locale = "en";
    private final String userAgent = DeviceName.getDeviceName();
    /**
     * These boxed Boolean fields accept null through their setters, and unboxing a null in a
     * condition throws NullPointerException, so they must hold only true or false.
     */
    public Boolean userLoggedIn = false;
    public Boolean userLoggedInFingerprint = false;

    /**
     * The split-bill fields stay null until their setters are called, so readers must handle null
     * before the first write.
     */
    private String pdfPath, categoryBill;
    private List<SplitBills> splitBillsList;
    private Double splitAmount;
    private ArrayList<RecyclerGroupListItem> rcylSplitBill;
    private ArrayList<RecyclerGroupListItem> rcylSplitBillSelected;
    private String qrScanTag = "";
    public Boolean userPaired = true;
    public boolean isForeground = true;
    /**
     * Starts empty rather than null, so callers can add to it without calling the setter first.
     */
    private List<Integer> selectedPerson = new ArrayList<>();
    /**
     * Also starts empty; this field and the two below are package-private, so classes in this
     * package can read and write them without the accessors.
     */
    List<RecyclerGroupListItem> approvalList = new ArrayList<>();
    int totalPage;
    String currentDateFlag;

    /**
     * Private, so the object created above is the only instance.
     */
    private GlobalVariable(){}

    public static GlobalVariable getInstance(){
        return instance;
    }

    /**
     * Writes with apply(), which updates memory at once and saves to disk in the background,
     * unlike the commit() helpers below, which save on the calling thread.
     */
    public static void setWallpaperName(Context context, String wallpaperName) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_WALLPAPER_NAME, wallpaperName);
        editor.apply();
    }

    /**
     * Reads the same PREF_NAME file that setWallpaperName writes, and returns null, not an empty
     * string, when no name has been saved.
     */
    public static String getWallpaperName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_WALLPAPER_NAME, null);
    }

    public void setPreferencesString(Context context, String key,String value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * The switch has only a default branch, so every key is read the same way: the stored string,
     * or an empty string when the key is absent.
     */
    public String getSharedPreferencesString(Context context,String key){
        String value;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        switch (key){
            default:
                value = sharedPreferences.getString(key,"");
        }
        return value;
    }
    /**
     * A missing key defaults per key. firstTimeLaunch reads true until something stores false, so
     * a first launch is detected without any prior write; every other key, listed or not, reads
     * false. The case labels are literal copies of TAG_FIRST_TIME_LAUNCH, TAG_FEEDBACK_DIALOG,
     * TAG_FINGERPRINT and TAG_LOGIN_QUICK_BALANCE, so changing one of those constants needs its
     * label changed too.
     */
    public boolean getSharedPreferencesBoolean(Context context,String key){
        boolean check;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        switch (key){
            case "firstTimeLaunch":
                check = sharedPreferences.getBoolean(key,true);
                break;
            case "feedback_dialog":
            case "fingerprint_login":
            case "quick_balance":
                check = sharedPreferences.getBoolean(key,false);
                break;
            default:
                check = sharedPreferences.getBoolean(key,false);
        }
        return check;
    }
    /**
     * putBoolean unboxes the argument, so passing null throws NullPointerException; the Long and
     * Integer setters below behave the same way.
     */
    public void setPreferencesBoolean(Context context, String key, Boolean bool){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key,bool);
        editor.commit();
    }
    public void setPreferencesLong(Context context, String key,Long value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key,value);
        editor.commit();
    }
    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same to the caller.
     */
    public Long getPreferencesLong(Context context,String key){
        long value;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        switch(key){
            default:
                value = sharedPreferences.getLong(key,0);
        }
        return value;
    }
    public void setPreferencesInt(Context context, String key,Integer value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key,value);
        editor.commit();
    }
    /**
     * As in getPreferencesLong, a missing key reads as 0.
     */
    public Integer getPreferencesInt(Context context,String key){
        int value;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        switch (key){
            default:
                value = sharedPreferences.getInt(key,0);
        }
        return value;
    }

    /**
     * Walks each network interface in the order the system lists them and returns the first
     * non-loopback address of the requested family, or an empty string if none matches. An address
     * counts as IPv4 when its text has no colon. For IPv6 the zone suffix after % is cut off and
     * the rest is upper-cased, so fe80::1%wlan0 becomes FE80::1.
     */
    public String getLocalIpAddress(boolean useIPv4) {

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored; an empty address is returned
        return "";
    }

    public String getQrScanTag() {
        return qrScanTag;
    }

    public void setQrScanTag(String qrScanTag) {
        this.qrScanTag = qrScanTag;
    }

    public Boolean getUserLoggedInFingerprint() {
        return userLoggedInFingerprint;
    }

    public void setUserLoggedInFingerprint(Boolean userLoggedInFingerprint) {
        this.userLoggedInFingerprint = userLoggedInFingerprint;
    }

    public Boolean getUserLoggedIn() {
        return userLoggedIn;
    }

    public void setUserLoggedIn(Boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public Boolean getUserPaired() {
        return userPaired;
    }

    public void setUserPaired(Boolean userPaired) {
        this.userPaired = userPaired;
    }

    public List<SplitBills> getSplitBillsList() {
        return splitBillsList;
    }

    public void setSplitBillsList(List<SplitBills> splitBillsList) {
        this.splitBillsList = splitBillsList;
    }

    public ArrayList<RecyclerGroupListItem> getRcylSplitBill() {
        return rcylSplitBill;
    }

    public void setRcylSplitBill(ArrayList<RecyclerGroupListItem> rcylSplitBill) {
        this.rcylSplitBill = rcylSplitBill;
    }

    public ArrayList<RecyclerGroupListItem> getRcylSplitBillSelected() {
        return rcylSplitBillSelected;
    }

    public void setRcylSplitBillSelected(ArrayList<RecyclerGroupListItem> rcylSplitBillSelected) {
        this.rcylSplitBillSelected = rcylSplitBillSelected;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public String getCategoryBill() {
        return categoryBill;
    }

    public void setCategoryBill(String categoryBill) {
        this.categoryBill = categoryBill;
    }

    public Double getSplitAmount() {
        return splitAmount;
    }

    public void setSplitAmount(Double splitAmount) {
        this.splitAmount = splitAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes are seen by every other
     * user of this object; the other list getters here work the same way.
     */
    public List<Integer> getSelectedPerson() {
        return selectedPerson;
    }

    /**
     * Replaces only the reference, so a caller still holding the old list no longer shares it with
     * this object.
     */
    public void setSelectedPerson(List<Integer> selectedPerson) {
        this.selectedPerson = selectedPerson;
    }

    public List<RecyclerGroupListItem> getApprovalList() {
        return approvalList;
    }

    public void setApprovalList(List<RecyclerGroupListItem> approvalList) {
        this.approvalList = approvalList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getCurrentDateFlag() {
        return currentDateFlag;
    }

    public void setCurrentDateFlag(String currentDateFlag) {
        this.currentDateFlag = currentDateFlag;
    }

    /**
     * Returns null when APP_MODE_TAG was never written; getSharedPreferencesString would return an
     * empty string for the same key.
     */
    public String getAppMode(Context context) {
        String appMode;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        appMode = sharedPreferences.getString(APP_MODE_TAG, null);
        return appMode;
    }

    /**
     * Uses the "wallpaper_prefs" file, which is separate from PREF_NAME, so this flag and the
     * wallpaper name are stored apart; it is written with apply().
     */
    public static void setNewBackgroundImage(Context context, boolean hasNewImage) {
        SharedPreferences prefs = context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("new_background_image", hasNewImage);
        editor.apply();
    }

    /**
     * Returns false until setNewBackgroundImage has stored a value.
     */
    public static boolean getNewBackgroundImage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("new_background_image", false);
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

}
