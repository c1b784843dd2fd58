/*
 * Handles manual sign-in. onCreate wires the views and the click listener. A tap on the submit
 * button normalises the typed credentials, checks them in validation, and then picks one of three
 * login paths by the app_state string resource. The RESTful and MobileFirst paths register the
 * credentials with SessionManager.execFTL, show a blocking overlay and hand off to a loader, while
 * the demo path updates SessionManager itself and opens the next screen. putExtraFraudFTL and
 * onActivityResult make a round trip through SecurityQuestionActivity under request code 2,
 * resuming login with the password kept in the static Security.loginPassword.
 */
package com.selvatra.cdb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.firsttimelogin.FTLSecurePassSetupActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.restful.loader.UserAccess;
import com.selvatra.cdb.restful.mobilefirstloader.UserAccessLoaderMF;
import com.selvatra.cdb.utils.CommonException;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.DeviceName;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.utils.SharedPreferencesManager;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Login Activity
 * Detail:
 * - Allow user to login manually by entering Username and Password
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate, as is mContext; the methods below pass whichever of the two types
     * the callee expects.
     */
    private Activity activity;
    private Context mContext;
    private ImageView close;
    private LinearLayout loginTray;
    private Button login, buttonSubmitLogin, register;
    private EditText inputUsername, inputPassword;
    private ProgressBar loginProgress;
    private TextView loginText;
    private Animation slide_down, slide_up_slow, fab_open, fab_close, slide_up;
    private ImageView loginBackground;
    private final CustomDialog customDialog = new CustomDialog();
    private CoordinatorLayout rootView;
    /**
     * Normalised credentials from the last submit. putExtraFraudFTL forwards them to
     * SecurityQuestionActivity, so a submit must have set them before it is called.
     */
    private String username, password;
    /**
     * Value of the "addUser" intent extra. demoLogin only checks it for null, so any non-null
     * value sends the demo login down the first-time setup path.
     */
    private String addUserFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it acts on the window before any login field is drawn.
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_login);

        // Creating Toolbar and getting the support from the activity currently in focus
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar; swapping these calls would throw NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Given the application context, which outlives this activity, rather than the activity
        // itself.
        SharedPreferencesManager.init(getApplicationContext());

        activity = this;
        mContext = this;
        // UI Component
        rootView = (CoordinatorLayout) findViewById(R.id.root_view);
        login = (Button) findViewById(R.id.btn_login);
        loginBackground = (ImageView) findViewById(R.id.login_background);
        register = (Button) findViewById(R.id.btn_register);
        buttonSubmitLogin = (Button) findViewById(R.id.btn_submit_login);
        close = (ImageView) findViewById(R.id.close);
        loginTray = (LinearLayout) findViewById(R.id.login_tray);
        loginText = (TextView) findViewById(R.id.login_text);
        loginProgress = (ProgressBar) findViewById(R.id.login_progress);
        inputUsername = (EditText) findViewById(R.id.input_username);
        inputPassword = (EditText) findViewById(R.id.input_password);
        addUserFlag = getIntent().getStringExtra("addUser");

        // Password showing/hiding
        setupPasswordVisibilityToggle();
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        close.setOnClickListener(this);
        buttonSubmitLogin.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes without passing through onBackPressed, so GlobalVariable.loginTag
        // is cleared here as well.
        if (id == android.R.id.home) {
            GlobalVariable.loginTag = "";
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_login:

                // Usernames are compared in upper case, so " alice " becomes "ALICE". The password
                // is only trimmed and keeps its case.
                username = inputUsername.getText().toString()
                        .trim()
                        .toUpperCase();
                password = inputPassword.getText().toString().trim();

                // These three values are passed on only in the RESTful branch, as UserAccess
                // arguments.
                String ipAddress = GlobalVariable.getInstance().getLocalIpAddress(true);
                String macAddress = DeviceName.getDeviceName();
                String deviceName = DeviceName.getDeviceName();


                // Stored in a static before validation runs, so onActivityResult can later resume
                // the MobileFirst flow with the same password.
                Security.loginPassword = password;

                // The outer catch covers validation, which declares Exception. The inner catch
                // also hides the overlay shown on the RESTful and MobileFirst paths, so a failure
                // while starting the request does not leave the screen blocked.
                try {
                    if (validation()) {
                        try {

                            // At most one branch runs, chosen by the app_state string resource. A
                            // value matching none of the three tags makes the submit do nothing
                            // after validation.
                            if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {

                                // execFTL runs first; the UserAccess arguments below are then read
                                // back from the same SessionManager singleton: device id and the
                                // session and quick balance keys.
                                SessionManager.getInstance(mContext).execFTL(username, password);
                                CustomDialog.getInstance().showOverlay(mContext);

                                new UserAccess(this, loginProgress, username, password,
                                        SessionManager.getInstance(mContext)
                                                .getDeviceId(), deviceName, macAddress, ipAddress,
                                        SessionManager.getInstance(mContext).getSessPreKey(),
                                        SessionManager.getInstance(mContext).getSessOTP(),
                                        SessionManager.getInstance(mContext).getQbSessPreKey(),
                                        SessionManager.getInstance(mContext).getQBSessOTP()).loadAccessFTL();
                            } else {
                                if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                    // The MobileFirst path also sets the firstTimeLaunch
                                    // preference to true before registering the credentials.
                                    GlobalVariable.getInstance()
                                            .setPreferencesBoolean(this, "firstTimeLaunch", true);
                                    SessionManager.getInstance(mContext).execFTL(username, password);

                                    CustomDialog.getInstance().showOverlay(mContext);
                                    new UserAccessLoaderMF(mContext, username, password)
                                            .loadAccessFTLMF();
                                } else {
                                    if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                                        // No overlay is shown for the demo path, because demoLogin
                                        // switches screens directly without a network call.
                                        demoLogin(username, password);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomDialog.getInstance().hideOverlay();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Finds the end icon inside input_layout_password by the Material library's
     * text_input_end_icon id, so that layout must be a TextInputLayout with an end icon.
     */
    public void setupPasswordVisibilityToggle() {

        TextInputLayout inputLayout = findViewById(R.id.input_layout_password);
        final EditText passwordET = inputLayout.getEditText();
        final CheckableImageButton hidePassButton = inputLayout.findViewById(R.id.text_input_end_icon);

        // Holding the end icon shows the password, and releasing it hides it again after 200 ms.
        // Returning false leaves the event to the button's own handling, so its normal click
        // behaviour still runs.
        hidePassButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Sets password visible when hide password button is held
                        passwordET.setTransformationMethod(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        //Sets the password invisible when hide password button is released
                        final Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            // Restoring the mask moves the caret, so it is put back at the end of
                            // the text; for an 8-character password the selection becomes 8.
                            passwordET.setSelection(passwordET.getText().length());
                        }, 200);
                        break;
                }
                return false;
            }
        });

    }

    public void demoLogin(String username, String password) {
        try {
            // When the session is still in first-time-login state, or the screen was opened to add
            // a user, a fresh profile is created and setup continues to secure-password entry.
            // Otherwise the stored user is logged in and the drawer opens.
            if (SessionManager.getInstance(mContext).isFTL() || addUserFlag != null) {
                SessionManager.getInstance(mContext).execFTL(username, password);
                SessionManager.getInstance(mContext).createNewProfile();
                SessionManager.getInstance(mContext).setState(0);
                SessionManager.getInstance(mContext).setAppMode();
                Intent i = new Intent(mContext, FTLSecurePassSetupActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // finish() closes this screen so Back from the next one does not return to it.
                finish();
            } else {
                SessionManager.getInstance(mContext).execLoginCurrentUser();
                SessionManager.getInstance(mContext).setState(0);
                SessionManager.getInstance(mContext).setAppMode();
                Intent i = new Intent(mContext, DrawerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

            // finish() does not end this method, so the role is still stored after the next screen
            // is launched. With the upper-cased input "APPROVER", the case-insensitive match gives
            // APPROVER; every other name, including "INITIATOR", gives INITIATOR.
            if (username.equalsIgnoreCase("approver")) {
                SessionManager.getInstance(mContext).setUserRole(UserRole.APPROVER);
            } else if (username.equalsIgnoreCase("initiator")) {
                SessionManager.getInstance(mContext).setUserRole(UserRole.INITIATOR);
            } else {
                SessionManager.getInstance(mContext).setUserRole(UserRole.INITIATOR);
            }

            Log.d("role [", SessionManager.getInstance(activity).getUserRole() + "]");

        } catch (CommonException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // GlobalVariable.loginTag is read by LoginDialog.loginController to choose where to go
        // after login. Clearing it on Back keeps a stale value from steering a later login.
        GlobalVariable.loginTag = "";
    }

    /**
     * Validate login entry
     */
    public boolean validation() throws Exception {

        // All three checks run, each setting its own error, so every failing field is marked at
        // once. Errors are cleared first so a corrected field loses its old message.
        boolean valid = true;
        inputUsername.setError(null);
        inputPassword.setError(null);

        // The lookup applies the same trim and upper-case as onClick, so " bob " is checked as
        // "BOB".
        boolean isUserAvailable = SessionManager.getInstance(this)
                .isUserAvailable(inputUsername.getText()
                        .toString()
                        .trim()
                        .toUpperCase());
        if (!isUserAvailable) {
            valid = false;
            inputUsername.setError(getString(R.string.error_username_exist));
        }

        // If the lookup above also failed, this setError replaces its message, so an empty
        // username shows the length error.
        if (inputUsername.getText()
                .toString()
                .length() < 1) {
            inputUsername.setError(getString(R.string.error_username_lenght));
            valid = false;
        }

        if (inputPassword.getText()
                .toString()
                .length() < 1) {
            inputPassword.setError(getString(R.string.error_password_lenght));
            valid = false;
        }
        return valid;
    }

    public void putExtraFraudFTL() {
        // Request code 2 must match the check in onActivityResult. isLoginFTL is passed as true
        // alongside the current username and password.
        Intent i = new Intent(mContext, SecurityQuestionActivity.class);
        i.putExtra("username", username);
        i.putExtra("password", password);
        i.putExtra("isLoginFTL", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "answer" extra is copied whenever data is present, for any request and result code,
        // before the request-code check below.
        if (data != null)
            FraudProtectionSdk.fraudAnswer = data.getStringExtra("answer");

        // Only a successful return from request 2 resumes login. It uses the password saved in
        // Security.loginPassword during onClick and a new Dialog handed to the loader.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            new UserAccessLoaderMF(this, Security.loginPassword, new Dialog(this))
                    .loadLoginWelcomeMF();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Security.disableScreenshots runs when the screen leaves the foreground; the
        // enableScreenshots call in onResume reverses it when the screen returns.
        Security.disableScreenshots(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(this);
    }
}
