/*
 * Shows a password-only re-login dialog for the stored user, then routes to the screen named in
 * GlobalVariable.loginTag. loginAlert builds the dialog into the static dialog field, which the
 * other methods here all use, so loginAlert must run first. A submit logs the session out while
 * keeping loginTag, saves the password in Security.loginPassword and hands the dialog to
 * UserAccessLoaderMF. loginController dispatches on loginTag to fragments or activities inside the
 * drawer, shows a success toast and clears the tag.
 */
package com.selvatra.cdb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.helpandsupport.QuickSupportMenuFragment;
import com.selvatra.cdb.activity.quickbalance.QuickBalanceFragment;
import com.selvatra.cdb.activity.safeswitch.SafeSwitchConfirmationActivity;
import com.selvatra.cdb.restful.mobilefirstloader.UserAccessLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.DeviceName;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public class LoginDialog {

    /**
     * Static, and replaced by each loginAlert call, so only the most recent dialog is reachable
     * from here.
     */
    public static Dialog dialog;
    static LoginDialog loginDialog;
    private final CustomDialog customDialog = new CustomDialog();
    private String password;

    /**
     * Created on the first call and reused afterwards; the dialog itself is static, so it is
     * shared whatever instance is used.
     */
    public static LoginDialog getInstance() {
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
        }
        return loginDialog;
    }

    /**
     * Marks the stored user as logged in, shows the overlay, and starts the MobileFirst login
     * request with the shared dialog. Any exception is only printed.
     */
    private static void loginRestfulCall(Activity activity, String password) {
        try {
            SessionManager.getInstance(activity).getCurrentUsername();
            SessionManager.getInstance(activity).execLoginCurrentUser();

            GlobalVariable.getInstance().getLocalIpAddress(true);
            CustomDialog.getInstance().showOverlay(activity);

            DeviceName.getDeviceName();
            DeviceName.getDeviceName();

            // Saved statically, as in LoginActivity, before the request starts.
            Security.loginPassword = password;
            new UserAccessLoaderMF(activity, password, dialog).loadAccessLoginMF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSubmitLogin(Activity activity, String pass) {
        password = pass;
        // execLogOut clears loginTag; keep it, as loginController routes on it after this login.
        String pendingTag = GlobalVariable.loginTag;
        SessionManager.getInstance(activity).execLogOut();
        GlobalVariable.loginTag = pendingTag;
        // Made non-cancelable once the request starts, so Back or an outside tap cannot close it
        // mid-login.
        dialog.setCancelable(false);
        loginRestfulCall(activity, pass);
    }

    public void loginAlert(Activity activity) {
        dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);
        Button login = (Button) dialog.findViewById(R.id.btn_login);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        EditText etLoginUserName = (EditText) dialog.findViewById(R.id.input_username);
        EditText etLoginPassword = (EditText) dialog.findViewById(R.id.input_password);
        // Must follow setContentView, since it looks up the password layout inside this dialog's
        // content.
        setupPasswordVisibilityToggle();
        try {
            // The username field is filled from the session and then disabled, so only the
            // password can be typed. If the lookup throws, the field is left editable.
            etLoginUserName.setText(SessionManager.getInstance(activity).getCurrentUsername());
            etLoginUserName.setFocusable(false);
            etLoginUserName.setClickable(false);
            etLoginUserName.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button and the keyboard's Done action both submit the current password text.
        // Returning true for Done consumes that action; other actions pass through.
        login.setOnClickListener(view -> onSubmitLogin(activity, String.valueOf(etLoginPassword.getText())));

        etLoginPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSubmitLogin(activity, String.valueOf(etLoginPassword.getText()));
                return true;
            }
            return false;
        });

        // Cancelling clears loginTag so the abandoned destination is not used by a later login.
        cancel.setOnClickListener(view -> {
            resetLoginTag();
            dialog.dismiss();
        });

        dialog.show();

    }

    public void setupPasswordVisibilityToggle() {

        final TextInputLayout inputLayout = dialog.findViewById(R.id.dialog_input_layout_password);
        final EditText passwordET = inputLayout.getEditText();
        final CheckableImageButton hidePassButton = inputLayout.findViewById(R.id.text_input_end_icon);

        // workaround so the EditText does not jump back to the start of the
        // passwordET when hiding the password and then trying to edit further into
        // the passwordET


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
                            passwordET.setSelection(passwordET.getText().length());
                        }, 200);
                        break;
                }
                return false;
            }
        });

    }

    public void doLogin(final Activity activity, String password) {
        loginRestfulCall(activity, password);
    }

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the caller's
     * Looper; the routing is posted to run on a later pass of that loop. Only the RESTful app
     * state dismisses the dialog here.
     */
    public void loginController(final Activity activity) throws Exception {

        if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
            dialog.dismiss();
        }

        new Handler().post(() -> {

            // loginTag must be non-null, because switching on a null String throws
            // NullPointerException before any case runs. An empty tag falls to default.
            switch (GlobalVariable.loginTag) {
                case "quick_balance":
                    // quick_balance needs service code AE and opens QuickBalanceFragment as drawer
                    // item 1; without that service only an alert is shown.
                    if (SessionManager.getInstance(activity).isServiceAllowed("AE")) {
                        // call fragment
                        startFragment(activity, 1, R.string.title_activity_quick_balance, new QuickBalanceFragment());
                    } else {
                        customDialog.basicAlert(activity, "Access Restriction", "This user cannot access this feature");
                    }


                    break;

                case "dynamicform":
                    if (SessionManager.getInstance(activity).isServiceAllowed("PT")) {
                        // if device is not paired, get paired
                        if (SessionManager.getInstance(activity).getProfile().getStatus() == 1) {
                            // status active
                            activity.startActivity(new Intent(activity, DynamicForm1Activity.class));
                        } else {
                            // A profile status other than 1 shows the pairing prompt. When the
                            // session state is 0, it also continues to checkForPreference.
                            customDialog.devicePairCheck(activity, "Mobile Token Not Paired", "Please activate mobile token first before proceeding. Do you want to perform mobile token now?");
                            try {
                                if (SessionManager.getInstance(activity).getState() == 0) {
                                    checkForPreference(activity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        customDialog.basicAlert(activity, "Access Restriction", "This user cannot access this feature");
                    }
                    break;

                case "approver":
                    // This case and safe_switch start their activities without a service check.
                    activity.startActivity(new Intent(activity, ApproverActivity.class));
                    break;
                case "helpandsupport":
                    // Indexes 1 and 6 must be valid positions in the drawer menu; startFragment
                    // checks the item at that index.
                    startFragment(activity, 6, R.string.title_fragment_help_and_support, new QuickSupportMenuFragment());

                    break;
                case "safe_switch":
                    activity.startActivity(new Intent(activity, SafeSwitchConfirmationActivity.class));
                    break;

                // Any other tag, including the empty one left after a reset, goes to
                // checkForPreference.
                default:
                    try {
                        checkForPreference(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // The toast and the tag reset run after every case, including the ones that only show
            // an access alert.
            Toast.makeText(activity, activity.getResources().getString(R.string.dialog_login_success), Toast.LENGTH_LONG).show();

            resetLoginTag();

        });

    }

    /**
     * If the quick_balance preference is true, the quick balance fragment opens as item 1.
     * Otherwise a welcome alert is posted and the landing view and drawer items are updated. The
     * cast needs activity to be a DrawerActivity; if it is not, the ClassCastException is caught
     * and printed.
     */
    private void checkForPreference(Activity activity) throws Exception {
        if (GlobalVariable.getInstance()
                .getSharedPreferencesBoolean(activity, "quick_balance")) {
            startFragment(activity, 1, R.string.title_activity_quick_balance, new QuickBalanceFragment());

        } else {
            new Handler().post(() -> {
                try {
                    CustomDialog.getInstance()
                            .successLoginAlert(activity, activity.getString(R.string.dialog_login_success), activity.getString(R.string.dialog_login_welcome));


                    LandingFragment.setLoginView(activity);
                    ((DrawerActivity) activity).hideItem(activity);
                    DrawerActivity.hideItemUserLevel(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Same session steps as LoginActivity's demo branch for an existing user: log in the stored
     * user, set state 0 and app mode, then route through loginController.
     */
    private void setLoginStateTrue(Activity activity) {

        try {
            SessionManager.getInstance(activity).execLoginCurrentUser();
            SessionManager.getInstance(activity).setState(0);
            SessionManager.getInstance(activity).setAppMode();
            loginController(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetLoginTag() {
        GlobalVariable.loginTag = "";
    }


    /**
     * Needs an AppCompatActivity whose layout holds R.id.frame, with DrawerActivity.navigationView
     * already set.
     */
    public void startFragment(Activity activity, int navItemIndex, int titleId, Fragment fragment) {
        FragmentTransaction fragTrans = ((AppCompatActivity) activity).getSupportFragmentManager()
                .beginTransaction();

        // The static index and the title change at once, while the fragment swap is only queued.
        // For example, navItemIndex 6 leaves menu item 6 checked at the end.
        DrawerActivity.navItemIndex = navItemIndex;

        ((AppCompatActivity) activity).getSupportActionBar()
                .setTitle(activity.getResources()
                        .getString(titleId));
        fragTrans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        fragTrans.replace(R.id.frame, fragment);

        // commit schedules the replacement to run later on the main thread instead of performing
        // it immediately.
        fragTrans.commit();

        // clear flag
        activity.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Handle item
        DrawerActivity.navigationView.getMenu()
                .getItem(navItemIndex)
                .setChecked(true);
    }
}
