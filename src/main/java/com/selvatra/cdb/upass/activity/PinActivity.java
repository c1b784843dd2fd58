/*
 * Runs a six-digit PIN keypad in a mode taken from the launching intent: login ("login", "200",
 * "201"), setting a new passcode ("new") or changing it ("change"). Each digit tap goes through
 * enterPin, which collects six digits, advances a step counter, derives a value from the username
 * and PIN with UPASS and hands it to validatePin, which picks the next action by mode and step.
 * Failed logins decrement two counters in the last stored Profile, which leads to a timed keypad
 * lock run by LockTimer or to suspension. keyPadLockedFlag is the shared switch that keeps digits
 * out while a lock is active. Results go back to the caller through setResult, with the PIN under
 * "passcode" or "change".
 */
package com.selvatra.cdb.upass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatra.cdb.R;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.upass.utils.DateUtility;
import com.selvatra.cdb.upass.utils.QRUtil;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.CommonException;
import com.selvatra.cdb.utils.CommonResponseConstant;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PinActivity extends Activity implements View.OnClickListener {
    /**
     * Counts completed six-digit entries: 1 is the first PIN, 2 the retype and 3 the second retype
     * in change mode. clearPasscode sets it back to 0, so the next entry is step 1 again.
     */
    private int step = 0;
    /**
     * Raw digits typed so far for the current entry; emptied after every sixth digit.
     */
    private String userEntered = "";
    /**
     * Raw, underived PINs of steps 1, 2 and 3. They are compared with each other directly and
     * cleared together by clearPasscode.
     */
    private String passcode = "";
    private String passcodeRetype = "";
    private String passcodeRetypeSecond = "";

    private Intent intent;
    /**
     * Either the string extra "mode" or, when that is absent, the int extra as text. With no extra
     * at all it becomes "0", which matches no branch in setHeaderMessage, validatePin or
     * onBackPressed.
     */
    private String mode;

    private Context context;

    private View.OnClickListener passcodeButtonHandler;

    private ImageView backSpace;
    private TextView titleView, statusView, passwordInput;
    private Button button0, button1, button2, button3, button4, button5, button6, button7, button8, button9, buttonDelete, buttonExit;
    private final int PASSCODE_LENGTH = 6;
    public final static String TAG = "PinActivity";

    private final String TAG_RETURN_PASSCODE = "passcode";
    private final String TAG_RETURN_CHANGE = "change";

    private final String TAG_RETURN_RESULT_TAG = "RESULT_TAG";

    private LockTimer lockTimer;
    /**
     * True while a lock, suspension or deactivation is in effect. Digit and delete taps are
     * ignored while it is set, but exit still works.
     */
    boolean keyPadLockedFlag = false;

    /**
     * Read only when mode arrived as a string. When true, registrationSuccess returns straight to
     * the caller instead of starting pairing.
     */
    boolean reactiveMobileToken = false;

    /**
     * Username and seed, filled from the session or from a scanned QR code in
     * activeFTLDevicePairing.
     */
    String uname = "";
    String sskseed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.pin_keyboard_layout);

        context = PinActivity.this;
        userEntered = "";

        {
            statusView = findViewById(R.id.statusview);
            passwordInput = findViewById(R.id.editText);
            button0 = findViewById(R.id.button0);
            button1 = findViewById(R.id.button1);
            button2 = findViewById(R.id.button2);
            button3 = findViewById(R.id.button3);
            button4 = findViewById(R.id.button4);
            button5 = findViewById(R.id.button5);
            button6 = findViewById(R.id.button6);
            button7 = findViewById(R.id.button7);
            button8 = findViewById(R.id.button8);
            button9 = findViewById(R.id.button9);
            buttonDelete = findViewById(R.id.buttonDeleteBack);
            buttonExit = findViewById(R.id.buttonExit);
            titleView = findViewById(R.id.time);
            TextView usernameText = findViewById(R.id.usernameview);

            // If the session username can't be read, creation ends with an unchecked exception.
            try {
                usernameText.setText(SessionManager.getInstance(this).getCurrentUsername());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        intent = getIntent();
        // A string "mode" extra takes priority. Only in that case is reactiveMobileToken read from
        // the extras.
        if(intent.getStringExtra("mode") != null){
            mode = intent.getStringExtra("mode");
            reactiveMobileToken = intent.getExtras().getBoolean("reactiveMobileToken");
            setHeaderMessage();
        }else {
            mode = String.valueOf(intent.getIntExtra("mode", 0));
            setHeaderMessage();
        }

        {
            // Shared by all ten digit buttons. Any exception from enterPin, including one from a
            // database lookup in validatePin, discards the partial entry and every stored step.
            passcodeButtonHandler = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (keyPadLockedFlag)
                            return;

                        enterPin(view);

                    } catch (Exception e) {
                        e.printStackTrace();
                        userEntered = "";
                        passwordInput.setText("");
                        clearPasscode();
                    }
                }
            };

            button0.setOnClickListener(passcodeButtonHandler);
            button1.setOnClickListener(passcodeButtonHandler);
            button2.setOnClickListener(passcodeButtonHandler);
            button3.setOnClickListener(passcodeButtonHandler);
            button4.setOnClickListener(passcodeButtonHandler);
            button5.setOnClickListener(passcodeButtonHandler);
            button6.setOnClickListener(passcodeButtonHandler);
            button7.setOnClickListener(passcodeButtonHandler);
            button8.setOnClickListener(passcodeButtonHandler);
            button9.setOnClickListener(passcodeButtonHandler);
            // Delete and exit are handled by the activity's own onClick, not by the digit handler.
            buttonDelete.setOnClickListener(this);
            buttonExit.setOnClickListener(this);
        }
    }

    /**
     * Resumes a lock still counting down from an earlier screen. SingletonUPASS.TIME_REMAINING
     * holds the last remaining milliseconds written by LockTimer, so a nonzero value restarts the
     * countdown from there with one-second ticks and blocks the keypad. It is called only for
     * "login" mode. On an exception the error is printed and the keypad stays unlocked.
     */
    private void timerStatusChecking() {
        try {
            Date dbDate = SessionManager.getInstance(this.getApplicationContext()).getProfile().getSuspendTill();
            long suspendMilisecondNDB = DateUtility.ConvertStringDB(dbDate);

            if (SingletonUPASS.TIME_REMAINING != 0) {
                Date initialDate = new Date();
                Long initialDateMilis = date30.getTime() - initialDate.getTime();

                lockTimer = new LockTimer(SingletonUPASS.TIME_REMAINING, 1000);
                lockTimer.start();
                keyPadLockedFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a keypad lock down, showing the time left in the status line. It also stores that
     * time in SingletonUPASS.TIME_REMAINING so a later PinActivity can resume the lock.
     */
    private class LockTimer extends CountDownTimer {
        public LockTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the time left into minutes and seconds; for example, 75000 ms gives 1 and 15,
            // shown as "1:15".
            int dSecond = (int) (millisUntilFinished / 1000) % 60;
            int dMinute = (int) ((millisUntilFinished / (1000 * 60)) % 60);

            statusView.setTextColor(getResources().getColor(R.color.errorMsg));
            statusView.setText(getResources().getString(R.string.label_passcode_error_new)+" "+dMinute+":"+dSecond);

            //Save the remaining time into the singleton
            SingletonUPASS.TIME_REMAINING = millisUntilFinished;

        }

        @Override
        public void onFinish() {
            // Unlocks the keypad, shows the login prompt and drops any typed digits.
            // TIME_REMAINING is zeroed so timerStatusChecking won't restart the lock.
            setStatusMessage(4);
            passwordInput.setText("");
            userEntered = "";
            keyPadLockedFlag = false;
            SingletonUPASS.TIME_REMAINING = 0L;

            try {
                // Takes the last Profile returned by queryForAll, as the other handlers here do,
                // and moves its suspend-till time to now.
                Profile user = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().get(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size()-1);

                Date unlockDate = new Date();
                UPASS.updateSuspendTill(PinActivity.this, user, unlockDate);

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set to 30 seconds after this activity object is created.
     */
    Date date30 = new Date(System.currentTimeMillis() + 30 * 1000);

//pin input
    public String enterPin(View view) throws Exception {

        // Appends the button's label, so each digit button's text must be just its digit. The
        // display gets one asterisk per digit.
        Button b = (Button) view;

        //Check that input < 6 (PASSCODE_LENGTH)
        if (userEntered.length() < PASSCODE_LENGTH) {
            userEntered += b.getText();
            passwordInput.setText(passwordInput.getText().toString().concat("*"));

            if (userEntered.length() == PASSCODE_LENGTH) {
                // The sixth digit completes an entry. For example, the first six digits make step
                // 1, are stored in passcode and bring up the re-enter prompt; in login mode
                // validatePin then replaces that prompt with the result.
                step++;
                String p;
                switch (step) {
                    case 1:
                        passcode = userEntered;
                        // validatePin gets the value UPASS derives from the username and PIN, not
                        // the raw digits.
                        p = UPASS.derivedPasscode(SessionManager.getInstance(PinActivity.this).getCurrentUsername(), passcode);
                        setStatusMessage(5);
                        validatePin(p);
                        break;
                    case 2:
                        passcodeRetype = userEntered;
                        p = UPASS.derivedPasscode(SessionManager.getInstance(PinActivity.this).getCurrentUsername(), passcodeRetype);
                        validatePin(p);
                        break;
                    case 3:
                        passcodeRetypeSecond = userEntered;
                        p = UPASS.derivedPasscode(SessionManager.getInstance(PinActivity.this).getCurrentUsername(), passcodeRetypeSecond);
                        validatePin(p);
                        break;
                    default:
                        break;
                }
                // Runs after validatePin whatever the outcome, so the next digit starts a fresh
                // entry and enterPin returns an empty string here.
                userEntered = "";
                passwordInput.setText("");
            }
        }

        return userEntered;
    }

    //Validating Passcode with Step
    public void validatePin(String passcode) throws Exception {

        // The parameter is the derived value and shadows the field; this.passcode,
        // this.passcodeRetype and this.passcodeRetypeSecond are the raw PINs. The three mode
        // checks are separate ifs, but any one mode matches only one of them.
        if(mode.equalsIgnoreCase("login") || mode.equalsIgnoreCase("200") || mode.equalsIgnoreCase("201")){
            int loginCode = UPASS.loginPasscode(PinActivity.this, 0L, passcode);

            // A return of 0 means success and 98 means deactivation. Any other code counts as a
            // failed try and goes to checkRetry after the entry is cleared.
            switch (loginCode) {
                case 0:
                    loginSuccess();
                    break;
                case 98:
                    clearPasscode();
                    deactivateUser();
                    break;
                default:
                    clearPasscode();
                    checkRetry(loginCode);
                    break;
            }
        }

        // In new mode, step 1 only shows the re-enter prompt set in enterPin. At step 2 the two
        // raw entries must match; the derived value of the retype then goes to
        // registrationSuccess, and a mismatch restarts at step 1.
        if(mode.equalsIgnoreCase("new") && step == 2) {

            if (this.passcode.equals(this.passcodeRetype)) {
                registrationSuccess(passcode);
            } else {
                clearPasscode();
            }
        }

        if (mode.equalsIgnoreCase("change")) {
            // Looks up the profile by the current username. get(0) needs at least one row;
            // otherwise the exception reaches the digit handler, which clears everything.
            Profile u = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForEq("uname", SessionManager.getInstance(PinActivity.this).getCurrentUsername()).get(0);

            // At step 3 with matching retypes, UPASS.changePasscode gets the raw old and new PINs.
            // A return of 0 ends the activity; any other value restarts from step 1.
            if (this.passcodeRetype.equals(this.passcodeRetypeSecond) && step == 3) {
                int changeCode = UPASS.changePasscode(PinActivity.this, this.passcode, passcodeRetype);

                if (changeCode == 0) {
                    changeSuccess(this.passcode);
                }else{
                    clearPasscode();
                }
            } else if(step == 2){
                setStatusMessage(5);
            } else {
                // At step 1, the last 24 characters of the derived value are compared, ignoring
                // case, with the stored hPassword, and a match asks for the new PIN. A step 3
                // mismatch also lands here, where step == 1 fails and everything is cleared.
                String hPassword = passcode.substring(passcode.length() - 24);

                if (hPassword.equalsIgnoreCase(u.gethPassword().trim()) && step == 1) {
                    setStatusMessage(3);  // Enter New
                } else {
                    clearPasscode();
                }
            }
        }
    }

    //Clear Passcode
    public void clearPasscode(){
        // Shows the invalid-passcode message and sets up step 1 for the next entry. The typed
        // digits themselves are cleared in enterPin.
        setStatusMessage(6);
        passcode = "";
        passcodeRetype = "";
        passcodeRetypeSecond = "";
        step = 0;
    }

    //Temporary keypad lock
    public void lockUserTimer(){
        // Starts a 30-second keypad lock. It moves the last profile's suspend-till 30 seconds
        // ahead through UPASS, then starts LockTimer with the time left until then, about 30000
        // ms.
        try {
            List<Profile> profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll();

            Profile user = profile.get(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size()-1);
            keyPadLockedFlag = true;

            Date currentDate = new Date(System.currentTimeMillis() + 30 * 1000);
            UPASS.updateSuspendTill(this, user, currentDate);

            long suspendMilisecondNDB = DateUtility.ConvertStringDB(user.getSuspendTill());
            long systemMilisecond = System.currentTimeMillis();

            // The countdown only starts when the suspend-till value read back from the profile
            // lies in the future.
            if(suspendMilisecondNDB>systemMilisecond){
                Date initialDate = new Date();
                Long initialDateMilis = currentDate.getTime() - initialDate.getTime();
                SingletonUPASS.TIME_REMAINING = initialDateMilis;

                // Ticks about every 30 ms, so the status line and TIME_REMAINING update many times
                // a second.
                lockTimer = new LockTimer(SingletonUPASS.TIME_REMAINING, 30);
                lockTimer.start();
                keyPadLockedFlag = true;   // to disable passcode button
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //Suspend user and erase keys
    public void suspendUser(){
        // Blocks the keypad, shows the suspension dialog and has UPASS erase the keys of the last
        // stored profile. The 2 passed here and the 3 in deactivateUser are what sets the two
        // calls apart.
        keyPadLockedFlag = true;
        CustomDialog.suspendAlert(PinActivity.this, getString(R.string.msg_header_suspend_user),getString(R.string.msg_suspend_user));

        try {
            List<Profile> profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll();
            Profile user = profile.get(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size()-1);

            UPASS.eraseAllKeys(PinActivity.this, user, 2);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //98 Deactivate (Permanent lock)
    public void deactivateUser(){
        // Reached when loginPasscode returns 98. It follows the same sequence as suspendUser, but
        // with the deactivation dialog and 3.
        keyPadLockedFlag = true;
        CustomDialog.errorAlert(PinActivity.this, getString(R.string.msg_header_deactivate_user),getString(R.string.msg_deactivate_user));
        try {
            List<Profile> profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll();
            Profile user = profile.get(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size()-1);

            UPASS.eraseAllKeys(PinActivity.this, user, 3);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //Retry
    public void checkRetry(int loginCode) throws SQLException {

        // Counters are read from the stored profile, decremented, then saved. Worked example from the values
        // loginSuccess stores (6, 3): the third failure leaves 3 and 0 and starts the 30-second
        // lock. Later failures lock again each time, and the sixth leaves 0 and -3, which suspends
        // and erases keys. The two conditions below exclude each other.
        List<Profile> profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll();
        Profile user = profile.get(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size()-1);

        int readpCounter0 = user.getpCounter0() - 1;
        int readpCounter1 = user.getpCounter1() - 1;

        UPASS.updatepCounterToDB(this, user,  readpCounter0, readpCounter1);

        //Temporary Lock
        if (readpCounter1 <= 0 && readpCounter0 > 0) {
            loginCode = 1;
            lockUserTimer();
        }

        //Suspend
        if (readpCounter0 <= 0) {
            loginCode = 2;
            suspendUser();
        }

        setStatusMessage(loginCode);
    }

    //Header Message
    public void setHeaderMessage() {
        // Sets the first prompt by mode and is called once from onCreate after mode is resolved.
        // Modes matching no case, such as "0", keep the layout's text.
        switch (mode) {
            case "login":
                // Only login mode resumes a lock that is still running.
                timerStatusChecking();
                statusView.setText(getResources().getString(R.string.label_passcode));
                break;
            case "new":
                statusView.setText(getResources().getString(R.string.label_passcode_new));
                // Exit is hidden and disabled, and onBackPressed ignores back in this mode, so
                // this screen only closes through registrationSuccess.
                buttonExit.setVisibility(View.INVISIBLE);
                buttonExit.setClickable(false);
                break;
            case "change":
                statusView.setText(getResources().getString(R.string.label_passcode_old));
                break;
            case "200":
                statusView.setText(getResources().getString(R.string.label_passcode));
                break;
            case "201":
                statusView.setText(getResources().getString(R.string.label_passcode));
                break;
        }
    }

    //Message
    public void setStatusMessage(int statusCode) {

        // Codes 0 to 6 each map to a colour and a message; any other value changes nothing. Codes
        // 1 and 6 show the same mismatch text in the same colour.
        switch (statusCode) {
            case 0:
                statusView.setTextColor(getResources().getColor(R.color.successText)); // SUCCESSFUL
                statusView.setText(R.string.label_passcode_success);
                break;
            case 1:
                statusView.setTextColor(getResources().getColor(R.color.errorMsg)); // LOCKED
                statusView.setText(R.string.label_passcode_error_match);
                break;
            case 2:
                statusView.setTextColor(getResources().getColor(R.color.errorMsg)); // SUSPENDED
                statusView.setText(R.string.label_passcode_suspended);
                break;
            case 3:
                statusView.setTextColor(getResources().getColor(R.color.primaryText)); // ENTER NEW PASSCODE
                statusView.setText(R.string.label_passcode_new);
                break;
            case 4:
                statusView.setTextColor(getResources().getColor(R.color.primaryText)); // PASSCODE LOGIN
                statusView.setText(R.string.label_passcode);
                break;
            case 5:
                statusView.setTextColor(getResources().getColor(R.color.primaryText)); // RE-ENTER PASSCODE
                statusView.setText(R.string.label_passcode_reenter);
                break;
            case 6:
                statusView.setTextColor(getResources().getColor(R.color.errorMsg)); // Invalid Passcode
                statusView.setText(R.string.label_passcode_error_match);
                break;
        }
    }

    //Login Success Update pCounter
    public void loginSuccess() {
        // Resets the two retry counters to 6 and 3. Only "login" mode finishes with a result; in
        // "200" and "201" the activity stays open showing the success message.
        setStatusMessage(0);

        try {
            List<Profile> profile = SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll();
            Profile user = profile.get(SQLiteCipherHelper.getInstance(context).getProfileDao().queryForAll().size() - 1);

            UPASS.updatepCounterToDB(this, user, 6, 3);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(this.mode.equalsIgnoreCase("login")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(TAG_RETURN_RESULT_TAG, TAG);
            // This is the field, the raw step-1 PIN, not the derived value validatePin received.
            returnIntent.putExtra(TAG_RETURN_PASSCODE, passcode);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    //Registration Process
    public void registrationSuccess(String p) {
        // p is the derived value from validatePin. Unless reactivating, it is passed to
        // activeFTLDevicePairing as if returning from request 1; that method reads it back from
        // returnIntent and generates the UPASS keys without finishing the activity.
        setStatusMessage(0);

        Intent returnIntent = new Intent();
        returnIntent.putExtra(TAG_RETURN_RESULT_TAG, TAG);
        returnIntent.putExtra(TAG_RETURN_PASSCODE, p);

        if(!reactiveMobileToken){
            activeFTLDevicePairing(1, RESULT_OK, returnIntent);
        }else{
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    //Password Change Process
    public void changeSuccess(String c) {
       // Returns the raw old PIN under "change" and finishes; the new PIN is not included.
       setStatusMessage(0);

       Intent returnIntent = new Intent();
       returnIntent.putExtra(TAG_RETURN_RESULT_TAG, TAG);
       returnIntent.putExtra(TAG_RETURN_CHANGE, c);

       setResult(RESULT_OK, returnIntent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Only login and change close the screen. In new mode back just shows the prompt again,
        // and in "200", "201" or any other mode it does nothing.
        switch (mode) {
            case "login":
              statusView.setText(getResources().getString(R.string.label_passcode));
              super.onBackPressed();
                break;
            case "new":
               statusView.setText(getResources().getString(R.string.label_passcode_new));
                break;
            case "change":
               statusView.setText(getResources().getString(R.string.label_passcode_old));
               super.onBackPressed();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDeleteBack:
                if (keyPadLockedFlag)
                    return;
                if (userEntered.length() > 0) {
                    // The substring length works out to zero, so delete clears the whole current
                    // entry, not one digit.
                    userEntered = userEntered.substring(0, userEntered.length() - userEntered.length());
                    passwordInput.setText("");
                }
                break;
            case R.id.buttonExit:
                // Finishes even while the keypad is locked. Unless an earlier setResult ran, the
                // caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }

    //FTL Scanner
    public void activeFTLDevicePairing(int requestCode, int resultCode, Intent data){
        // Dispatches on requestCode: 1 generates UPASS keys from a "passcode" extra, 2 opens the
        // dashboard, and 49374 (the request code ZXing's IntentIntegrator uses) handles a
        // registration QR scan. Nothing happens when data is null; scanningResult is read only in
        // the scan case.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (data != null) {
            switch (requestCode) {
                //---- Start Active FTL ----//
                case 1:
                    passcode = data.getStringExtra("passcode");

                    try {
                        uname = SessionManager.getInstance(getApplicationContext()).getCurrentUsername();
                        // The seed comes from the TransferDetail singleton, not from the intent.
                        sskseed = TransferDetail.getInstance().getSsk();

                        SingletonUPASS.getInstance().setPreferencesString(PinActivity.this, "id", uname);

                        UPASS.upassGenerate(PinActivity.this, uname, passcode, sskseed, "FTL");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PinActivity.this, getResources().getString(R.string.label_registration_failed), Toast.LENGTH_SHORT).show();
                    }

                    break;

                //----  Start Dashboard Process ----//
                case 2:
                    Intent dashboardIntent = new Intent(PinActivity.this, DashboardActivity.class);
                    dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboardIntent);
                    break;

                case 49374:
                    String scanningResultData = null;
                    // A "RESULT_TAG" extra marks a result from another scanner screen. Only "TRUE"
                    // supplies its "scanner_registration" text; without the tag, the ZXing
                    // contents are used.
                    if(data.getStringExtra("RESULT_TAG") != null) {
                        if (data.getStringExtra("RESULT_TAG").equals("TRUE")) {
                            scanningResultData = data.getStringExtra("scanner_registration");
                        }
                    }else{
                        scanningResultData = scanningResult.getContents();
                    }

                    try {
                        uname = null;
                        sskseed = null;

                        // Four accepted formats: Base64 of JSON with "uname"/"ssk", Base64 of
                        // "name|seed", plain JSON with "uName"/"eSSK", or plain "name|seed".
                        if(QRUtil.getInstance().validateBase64(scanningResultData)) {
                            if (QRUtil.getInstance().validateJsonFormat(QRUtil.getInstance().decodeBase64(scanningResultData))) {
                                JSONObject reg = new JSONObject(QRUtil.getInstance().decodeBase64(scanningResultData).trim());

                                uname = reg.getString("uname").trim().toUpperCase();
                                sskseed = reg.getString("ssk").trim();

                            } else {
                                String[] dta = QRUtil.getInstance().decodeBase64(scanningResultData).split("\\|");
                                uname = dta[0].toUpperCase();
                                // For example, "abc|xyz" gives uname "ABC" and seed "xyz". Text
                                // without a pipe fails on dta[1] and ends in the invalid-QR toast.
                                sskseed = dta[1];
                            }

                        }else{
                            if(QRUtil.getInstance().validateJsonFormat(scanningResultData)) {
                                JSONObject reg = new JSONObject(scanningResultData.trim());

                                uname = reg.getString("uName").trim().toUpperCase();
                                sskseed = reg.getString("eSSK").trim();
                            }else{
                                String[] dta = scanningResultData.split("\\|");
                                uname = dta[0].toUpperCase();
                                sskseed = dta[1];
                            }
                        }

                        // ----- Start Validation ------
                        String ftl_uname = SessionManager.getInstance(getApplicationContext()).getCurrentUsername();
                        // The scanned name, upper-cased, must equal the session username exactly.
                        // On a match a new PinActivity in "new" mode is started for request 1;
                        // otherwise the mismatch toast is shown.
                        if (uname.equals(ftl_uname)) {
                            SingletonUPASS.getInstance().setPreferencesString(PinActivity.this, "id", uname);

                            Intent i = new Intent(this, PinActivity.class);
                            i.putExtra("mode", "new");
                            startActivityForResult(i, 1);
                        } else
                            throw new CommonException(CommonResponseConstant.UPASS_USER_MISMATCH.getServiceName(), CommonResponseConstant.UPASS_USER_MISMATCH.getErrorCode(), CommonResponseConstant.UPASS_USER_MISMATCH.getErrorMessage());
                    } catch (CommonException exp) {
                        Toast.makeText(PinActivity.this, getResources().getString(R.string.ftl_msg_user_mismatch), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PinActivity.this, getResources().getString(R.string.ftl_msg_invalid_qr_code), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }

    //Reset idle logout timer
    @Override
    public void onUserInteraction() {
        // Any touch or key on this screen restarts the idle logout timer.
        LogoutTimer.resetTimer(this);
    }
}
