/*
 * Shows a terms screen that gates a permission request, stores a device record, and then moves on
 * to login. onCreate wires the views and handles notifications: on Android 13 and later it
 * requests the permission through PermissionHandler, on older versions it offers a dialog that
 * opens the notification settings. onClick opens the two documents, ties the allow button's look
 * to the checkbox, and starts checkingState. checkingState calls getPermission, which, once
 * permissions are in place, builds a device ID and writes it through createOrUpdateDeviceID.
 * checkingExistingDeviceID then counts the stored devices and opens LoginActivity only when the
 * count is exactly one. If the permission prompt is shown instead, onRequestPermissionsResult
 * re-enters checkingState when the permission is granted.
 */
package com.selvatra.cdb.activity.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.adapter.AboutUsViewHolder;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.upass.model.Device;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.utils.LogUtils;
import com.selvatra.cdb.utils.PermissionHandler;
import com.selvatra.cdb.utils.Security;

import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    TextView descriptionTV, tncTV, privacyPolicyTV;
    CheckBox tncCB;
    /**
     * Request code sent with the phone-state and location prompt raised in getPermission.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    Button buttonAllowPermission;
    /**
     * Value of the "addUser" extra, handed on unchanged to LoginActivity; it is null when the
     * launching intent has no such extra.
     */
    String addUserFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_welcome);
        Security.show3rdPartyKeyboardDialog(this);

        tncTV = findViewById(R.id.termsAndConditionTV);
        privacyPolicyTV = findViewById(R.id.privacyPolicyTV);
        buttonAllowPermission = findViewById(R.id.btn_allow_permission);
        // The disabled drawable is shown until the terms checkbox is checked; only onClick
        // switches it to the primary drawable.
        buttonAllowPermission.setBackground(getResources().getDrawable(R.drawable.button_disabled));
        tncCB = findViewById(R.id.termsAndConditionCB);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        addUserFlag = getIntent().getStringExtra("addUser");

        tncTV.setOnClickListener((View.OnClickListener) this);
        privacyPolicyTV.setOnClickListener((View.OnClickListener) this);
        tncCB.setOnClickListener((View.OnClickListener) this);
        buttonAllowPermission.setOnClickListener((View.OnClickListener) this);

        // Android 13 (TIRAMISU) added a runtime notification permission, so only there is it
        // requested directly; older versions get a dialog that points to the app's notification
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHandler.getNotificationPermission(this);
        } else {
            showNotificationSettingsDialog(this);
        }

    }

    @Override
    public void onClick(View view) {

        AboutUsViewHolder aboutUsViewHolder = new AboutUsViewHolder(this);

        switch (view.getId()) {



            case R.id.termsAndConditionTV:
                // The asset file name is the only input intentAboutUS receives; the privacy row
                // below differs only by that name.
                aboutUsViewHolder.intentAboutUS("TnC.pdf");
                break;

            case R.id.privacyPolicyTV:
                aboutUsViewHolder.intentAboutUS("PrivacyPolicy.pdf");
                break;

            case R.id.termsAndConditionCB:

                // the allow button is only enabled while the terms are accepted
                if (tncCB.isChecked()) {
                    buttonAllowPermission.setEnabled(true);
                    buttonAllowPermission.setBackground(getResources().getDrawable(R.drawable.button_primary));

                } else {
                    buttonAllowPermission.setEnabled(false);
                    buttonAllowPermission.setBackground(getResources().getDrawable(R.drawable.button_disabled));
                }
                break;

            case R.id.btn_allow_permission:
                try {
                    // A SQLException raised here is only printed, so the screen stays where it is
                    // and the user can press the button again.
                    checkingState();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }


    }

    /**
     * Moves on to the device lookup only when getPermission returns true; otherwise the flow
     * resumes later from onRequestPermissionsResult.
     */
    public void checkingState() throws SQLException {
        boolean checkPermission = getPermission();

        if (checkPermission) {
            checkingExistingDeviceID();
        }
    }

    public void checkingExistingDeviceID() {
        try {

            // On the path from checkingState, createOrUpdateDeviceID has already run, so a
            // successful write leaves at least one Device row to count.
            int db = SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().size();
            LogUtils.logD("Device DB Size: " + db);

            // New instance of UPASS
            UPASS upass = new UPASS();
            // A fresh UPASS object is created on every call, before the count decides whether to
            // navigate.
            upass.createUpassObject(this);

            // To activity based on ENV
            if (db == 1) {
                if (getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("addUser", addUserFlag);
                    // CLEAR_TOP and NEW_TASK, together with finish(), remove the welcome screen,
                    // so Back from login does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    LogUtils.logD("Device DB Size: " + db);
                    finish();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("addUser", addUserFlag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    LogUtils.logD("Device DB Size: " + db);
                    finish();
                }
            } else if (db <= 1) {
                if (db < 1) {
                    LogUtils.logD("Device not created yet");
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false right after raising the system prompt, so the caller stops and
     * onRequestPermissionsResult picks the flow up. On the true path it writes the device ID
     * first, which is why the device count in checkingExistingDeviceID sees the new row.
     */
    public boolean getPermission() {
        boolean isPermissionGranted =  true;

        // permission phone
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                && getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // neither phone state nor location is granted yet, ask for both
            isPermissionGranted = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
        }

        if (isPermissionGranted) {
            getDeviceID();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static so any Activity can show it. The positive button opens the app notification settings
     * screen for the caller's package, and Cancel only dismisses the dialog.
     */
    public static void showNotificationSettingsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Enable Notifications")
                .setMessage("Allow Sample Banking App to send you notifications?")
                .setPositiveButton("Go to Settings", (dialog, which) -> {
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    activity.startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which is READ_PHONE_STATE in the request from
        // getPermission. A grant re-runs checkingState, and that call checks both permissions
        // again before it writes anything.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission granted, continue with the device check
            try {
                checkingState();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // If user does not provide the permission then it will show the AlertMessage
            CustomDialog.infoAlert(this, getString(R.string.dialog_permission_check),
                    getString(R.string.dialog_permission_check_alert));
        }
    }


    public void getDeviceID(){

        TelephonyManager tm;
        tm = (TelephonyManager)
                getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        // ANDROID_ID comes from Settings.Secure; the TelephonyManager fetched above is not read
        // afterwards.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Prefixing an empty string turns a null ID into the text "null" rather than a null
        // reference.
        deviceId = "" + deviceId;

        // An empty ID is replaced by a random UUID, which is new on every call, so the stored
        // value then changes each time this runs.
        if(deviceId.equalsIgnoreCase("")){
            deviceId = UUID.randomUUID().toString();
        }
        else if(deviceId == null){
            deviceId = UUID.randomUUID().toString();
        }

        // Phone number and device type are stored as empty strings.
        createOrUpdateDeviceID(deviceId, "", "");
    }

    public void createOrUpdateDeviceID(String deviceId, String strPhone, String deviceType){

        try {
            // create a new device object
            Device device = new Device(0L, deviceId.toString(), strPhone, deviceType,
                    new Date());
            // update the stored device, or create it if none exists
            int values = SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().size();
            // With at least one row present, the new object goes through update; only an empty
            // table gets a create, so the first run inserts and later runs update.
            if(values >= 1){
                SQLiteCipherHelper.getInstance(this).getDeviceDao().update(device);
            }else{
                SQLiteCipherHelper.getInstance(this).getDeviceDao().create(device);
            }

            for (int i = 0; i < SQLiteCipherHelper.getInstance(this).getDeviceDao().queryForAll().size(); i++)
            {
            }

        } catch (java.sql.SQLException sqlEx) {
            // Failures are only printed; checkingExistingDeviceID then reads whatever count the
            // table actually holds.
            sqlEx.printStackTrace();
        }

    }

    /**
     * disable screenshots
     */
    @Override
    protected void onPause(){
        super.onPause();
        Security.disableScreenshots(this);
    }

    /**
     * enable screenshots
     */
    @Override
    protected void onResume(){
        super.onResume();
        Security.enableScreenshots(this);
    }

}
