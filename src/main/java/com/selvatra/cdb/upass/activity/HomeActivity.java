/*
 * Home screen that gates a token app on the READ_PHONE_STATE permission, stores one
 * device-identifier row, and shows login or registration actions based on the stored profile.
 * Registration launches a scanner, parses its payload into a username and seed, checks the
 * username against the current session user, then opens the PIN screen. The PIN result's passcode
 * is combined with that username and seed to generate the UPASS token. The static uname, sskseed
 * and passcode fields carry values between these separate activity results. So the scan (or deep
 * link) must happen before the request-1 PIN result arrives.
 */
package com.selvatra.cdb.upass.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.utils.CustomScannerActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.upass.model.Device;
import com.selvatra.cdb.upass.upass.CountDownTimeNew;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.upass.utils.QRUtil;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.CommonException;
import com.selvatra.cdb.utils.CommonResponseConstant;
import com.selvatra.cdb.utils.LogUtils;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mitevo.MobileCrypto.UMCrypto;

import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "HomeActivity";
    /**
     * Static so the username and seed parsed from one activity result are still present when the
     * later PIN result (request 1) is handled; passcode is filled from that PIN result.
     */
    public static String uname = "", sskseed = "", passcode = "";
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Set to true only on the scanner registration path, where it is forwarded to the PIN screen
     * as an extra; pipeReturnQR and registration do not send it.
     */
    private boolean reactiveMobileToken;
    private CardView loginButton;
    private CardView registerButton;
    private CardView permissionButton;
    private FloatingActionButton fab;
    private TextView welcome, welcomeSub;
    private TextView buttonRegisterText;

    /**
     * Indexed directly by the profile status in viewController, so a status outside the array
     * bounds throws inside that method's try block.
     */
    private String[] statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        // Applied before any content is drawn, so the window state is in place from the first
        // frame.
        Security.disableMultitaskSnapshot(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loginButton = (CardView) findViewById(R.id.button_login);
        registerButton = (CardView) findViewById(R.id.button_register);
        permissionButton = (CardView) findViewById(R.id.button_permission);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        welcome = (TextView) findViewById(R.id.welcome);
        welcomeSub = (TextView) findViewById(R.id.welcome_sub);
        buttonRegisterText = (TextView) findViewById(R.id.text_register);
        statusText = getResources().getStringArray(R.array.array_status);


        permissionButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        fab.setOnClickListener(this);

        /* START UPASS Init */
        try {
            // Failures are only printed, so the screen still finishes building even if UPASS
            // start-up fails.
            SessionManager.getInstance(this).execStartUPASS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Either requests the permission (and waits for onRequestPermissionsResult) or, if
            // already granted, writes the device row and updates the buttons immediately.
            checkingState();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        CountDownTimeNew.cancelTimer();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                Snackbar.make(v, "Version 1. Redesign Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                break;
            case R.id.button_permission:
                getPermission();
                break;
            case R.id.button_login:
                Intent intentLogin = new Intent(HomeActivity.this, PinActivity.class);
                intentLogin.putExtra("mode", "login");
                startActivityForResult(intentLogin, 2);
                break;
            case R.id.button_register:
                // Session states 1 and 2 show the login alert instead of opening the scanner.
                if(SessionManager.getInstance(this).getState()==1 || SessionManager.getInstance(this).getState()==2) {
                    LoginDialog.getInstance().loginAlert(this);
                } else {
                    Intent intent = new Intent(HomeActivity.this, CustomScannerActivity.class);
                    intent.putExtra("mode", "register");
                    // This request code must match the registration branch in onActivityResult.
                    startActivityForResult(intent, 49374);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

            // Parsed on every result but used only in the registration branch when the scanner
            // returned no RESULT_TAG extra.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            // A result with no data intent, such as a PIN or scan screen closed without returning
            // data, is ignored for every request code.
            if (intent != null) {
                if (requestCode == 1) {

                    // Relies on uname and sskseed having been set by the scan or deep link that
                    // launched this PIN screen with request code 1.
                    passcode = intent.getStringExtra("passcode");
                    try {
                        UPASS.upassGenerate(HomeActivity.this, uname, passcode, sskseed, "SECURE_PASS");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(HomeActivity.this, "Registration failed", Toast.LENGTH_SHORT).show();
                    }

                }
                /*Login*/
                if (requestCode == 2) {
                    // Opens the dashboard whenever the login PIN screen returned data; resultCode
                    // is not inspected.
                    Intent intentLogin = new Intent(HomeActivity.this, DashboardActivity.class);
                    startActivity(intentLogin);
                }
                /*Register*/
                if (requestCode == 49374) {

                    // With RESULT_TAG "TRUE" the payload comes from the scanner_registration
                    // extra; with any other tag value message stays null; with no tag it comes
                    // from the ZXing result contents.
                    String message = null;
                    if (intent.getStringExtra("RESULT_TAG") != null) {
                        if (intent.getStringExtra("RESULT_TAG").equals("TRUE")) {
                            message = intent.getStringExtra("scanner_registration");
                        }
                    } else {
                        message = result.getContents();
                    }

                    try {
                        // Cleared before parsing so a payload that fails before assignment cannot
                        // reuse a previous scan's values.
                        uname = null;
                        sskseed = null;

                        // Four payload shapes are accepted: Base64 of JSON with keys uname and
                        // ssk, Base64 of "user|seed", plain JSON with keys uName and eSSK, or
                        // plain "user|seed". For example "alice|k9" yields uname "alice" and
                        // sskseed "k9".
                        if (QRUtil.getInstance().validateBase64(message)) {
                            if (QRUtil.getInstance().validateJsonFormat(QRUtil.getInstance().decodeBase64(message))) {
                                JSONObject obj = new JSONObject(QRUtil.getInstance().decodeBase64(message).trim());
                                uname = obj.getString("uname").trim();
                                sskseed = obj.getString("ssk").trim();
                            } else {
                                // A decoded string without a pipe gives a one-element array, so
                                // reading index 1 throws and the generic handler shows "Invalid QR
                                // Code".
                                String[] cacheString = QRUtil.getInstance().decodeBase64(message).split("\\|");
                                uname = cacheString[0];
                                sskseed = cacheString[1];
                            }
                        } else {
                            if (QRUtil.getInstance().validateJsonFormat(message)) {
                                JSONObject obj = new JSONObject(message.trim());

                                uname = obj.getString("uName").trim();
                                sskseed = obj.getString("eSSK").trim();
                            } else {
                                String[] cacheString = message.split("\\|");
                                uname = cacheString[0];
                                sskseed = cacheString[1];
                            }
                        }

                        // The scanned user must be the stored current user. A mismatch shows
                        // "User Mismatch".
                        if (!uname.equals(SessionManager.getInstance(getApplicationContext()).getCurrentUsername())) {
                            throw new CommonException(CommonResponseConstant.UPASS_USER_MISMATCH.getServiceName(), CommonResponseConstant.UPASS_USER_MISMATCH.getErrorCode(), CommonResponseConstant.UPASS_USER_MISMATCH.getErrorMessage());
                        }

                        // The scanned username is persisted under the "id" preference before the
                        // PIN screen opens.
                        SingletonUPASS.getInstance().setPreferencesString(this, "id", uname);


                        reactiveMobileToken = true;

                        Intent intentRegister = new Intent(HomeActivity.this, PinActivity.class);
                        intentRegister.putExtra("mode", "new");
                        intentRegister.putExtra("reactiveMobileToken", reactiveMobileToken);
                        // The PIN result comes back as request code 1, where the passcode is used
                        // to generate the token.
                        startActivityForResult(intentRegister, 1);

                    } catch (JSONException e) {
                        // Reached when JSON passes the format check but a key is missing or
                        // unreadable; the raw, undecoded message is then retried as a
                        // pipe-delimited "user|seed" string.
                        pipeReturnQR(message);
                    } catch (CommonException e) {
                        Toast.makeText(HomeActivity.this, "User Mismatch", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(HomeActivity.this, "Invalid QR Code", Toast.LENGTH_SHORT).show();
                    }


                }
            }
    }

    /**
     * Fallback parser for "user|seed" payloads. Unlike the main path, it neither stores the "id"
     * preference nor passes the reactiveMobileToken extra.
     */
    public void pipeReturnQR(String returnedData) {
        try {
            String[] cacheString = returnedData.split("\\|");
            uname = cacheString[0];
            sskseed = cacheString[1];


            // Same rule as the main scan path: only the stored current user may register,
            // otherwise "User Mismatch" is shown.
            if (!uname.equals(SessionManager.getInstance(getApplicationContext()).getCurrentUsername())) {
                throw new CommonException(CommonResponseConstant.UPASS_USER_MISMATCH.getServiceName(), CommonResponseConstant.UPASS_USER_MISMATCH.getErrorCode(), CommonResponseConstant.UPASS_USER_MISMATCH.getErrorMessage());
            }

            Intent intentRegister = new Intent(HomeActivity.this, PinActivity.class);
            intentRegister.putExtra("mode", "new");
            startActivityForResult(intentRegister, 1);
        } catch (CommonException e) {
            Toast.makeText(HomeActivity.this, "User Mismatch", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(HomeActivity.this, "Invalid QR Code", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * getPermission already wrote the device row when it returns true, so the row exists before
     * the buttons are updated.
     */
    public void checkingState() throws SQLException {

        if (getPermission()) {

            viewController();

            checkingExistingDeviceID();

        } else {

            Toast.makeText(HomeActivity.this, "Please enable permission before proceeding", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the permission button and shows registration. When any profile row exists, it also
     * shows a welcome text, relabels registration as reactivation and keeps login visible only for
     * status 1.
     */
    public void viewController() throws SQLException {

        permissionButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.VISIBLE);

        // Without a stored profile the login button keeps its layout visibility and the welcome
        // texts are unchanged.
        if (SQLiteCipherHelper.getInstance(this).getProfileDao().queryForAll().size() > 0) {
            loginButton.setVisibility(View.VISIBLE);
            try {
                welcome.setText("Welcome, ".concat(SessionManager.getInstance(this).getCurrentUsername()));
                welcomeSub.setText(statusText[SessionManager.getInstance(this).getProfile().getStatus()]);
                buttonRegisterText.setText(R.string.title_reactivate_user);

                // An exception from the status lookup above skips this check, leaving the login
                // button visible.
                if (SessionManager.getInstance(getApplicationContext()).getProfile().getStatus() != 1) {
                    loginButton.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs the device row count; no branch changes state.
     */
    public void checkingExistingDeviceID() {
        try {
            int dbSize = SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().size();

            LogUtils.logD("Device DB Size: " + dbSize);
            if (dbSize == 1) {
                LogUtils.logD("Device DB Size: " + dbSize);
            } else if (dbSize > 1) {
            } else if (dbSize < 1) {
                LogUtils.logD("Device not created yet");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads uname and sskseed extras from the launching intent and starts registration only when
     * uname is present; the seed may still be null.
     */
    public void checkDeepLink() {
        try {
            Intent intent = getIntent();

            if (intent != null) {
                String username = intent.getStringExtra("uname");

                if (username != null) {
                    String seed = intent.getStringExtra("sskseed");

                    registration(username, seed);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the shared username and seed directly, skipping the current-user check that the scan
     * paths apply, and then opens the PIN screen with request code 1.
     */
    public void registration(String username, String seed) {
        uname = username;
        sskseed = seed;

        Intent intentRegister = new Intent(HomeActivity.this, PinActivity.class);
        intentRegister.putExtra("mode", "new");
        startActivityForResult(intentRegister, 1);
    }

    /**
     * Builds the shared UMCrypto only once, keyed by the device ID of the first stored device row.
     * It then processes any deep-link registration, so that handling depends on the crypto object
     * existing first.
     */
    public void createUpassObject() {
        if (SingletonUPASS.getInstance().getUmCrypto() == null) {
            try {
                String dpid = SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().get(0).getDeviceID();

                SingletonUPASS.getInstance().setUmCrypto(new UMCrypto(dpid));
                // The kernel OTP length is fixed at 6.
                SingletonUPASS.getInstance().getUmCrypto().setKernelOTPLength(6);

                checkDeepLink();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the permission is already granted, and in that case also writes the
     * device row through getDeviceID. When it returns false, the request runs asynchronously and
     * onRequestPermissionsResult finishes the setup.
     */
    public boolean getPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE
                    }, REQUEST_CODE_ASK_PERMISSIONS);

            return false;

        } else {
            getDeviceID();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode , String[] permission , int[] grantResults) {
        // The request code is not compared with REQUEST_CODE_ASK_PERMISSIONS, and only the first
        // result is read, which matches the single permission requested.
        super.onRequestPermissionsResult(requestCode , permission , grantResults);
        // Results are empty when the permission request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // Mirrors checkingState for a fresh grant, but here the buttons are updated before
                // the device row is written.
                viewController();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            getDeviceID();
        } else {

            // On denial the info alert is shown and the permission button stays visible so the
            // user can ask again.
            CustomDialog.infoAlert(this , "Allow Permission" , "Please allow permission to proceed using this application. Without this permission, the app cannot proceed");

        }
    }

    public void getDeviceID() {

        TelephonyManager tm = (TelephonyManager) this.getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The ANDROID_ID value is the device identifier stored by createOrUpdateDeviceID.
        String dpid = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        dpid = "" + dpid;

        // A random UUID replaces an empty identifier; the message and check fields are stored as
        // empty strings.
        createOrUpdateDeviceID(dpid.equalsIgnoreCase("") || dpid == null ? UUID.randomUUID().toString() : dpid, "", "");
    }

    /**
     * Keeps the device table to a single logical row. With zero rows the new Device is created;
     * otherwise the same object, built with id 0L and the current date, is passed to update.
     */
    public void createOrUpdateDeviceID(String dpid, String dpmsg, String umchk) {
        try {
            Device device = new Device(0L, dpid.toString(), dpmsg, umchk, new Date());

            int dbSize = SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().size();
            if (dbSize >= 1) {
                SQLiteCipherHelper.getInstance(this).getDeviceDao().update(device);
            } else {
                SQLiteCipherHelper.getInstance(this).getDeviceDao().create(device);
            }

            for (int i = 0; i < SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().size(); i++) {
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
    }

}
