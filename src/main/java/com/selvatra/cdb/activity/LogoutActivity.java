/*
 * Shows a full-screen notice after the session ends, with its title, text and icon chosen from the
 * "tag" string extra, and its OK button's action chosen from the same tag. onCreate logs out
 * through SessionManager, then getExtras copies the intent extras into fields and calls
 * initializeView, which binds and fills the views; onClick later reads the stored tag and url.
 * Depending on the tag, OK retries through ForceUpdateMF, returns to DrawerActivity, opens the
 * update URL in a browser, or restarts this screen. Screenshot handling is switched by the
 * Security calls in onCreate, onPause and onResume.
 */
package com.selvatra.cdb.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.restful.mobilefirstloader.ForceUpdateMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.Foreground;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;

import java.util.List;

public class LogoutActivity extends AppCompatActivity implements View.OnClickListener {

    boolean pause = false;
    public static boolean isOpen = false;
    private TextView titleTV, descriptionTV;
    private Button okBtn;
    private TextView usernameTV;
    private ImageView icon;
    private String username;
    /**
     * Set from the "tag" extra; the same value picks the text in initializeView and the OK action
     * in onClick, so a new case needs handling in both switches.
     */
    private String tag;
    private String url;
    private String updateTitle;
    private String updateMessage;
    private String androidMinVersion;
    private String versionNo;
    private String appProcessString = "";

    /**
     * Returns true only when a running process whose name equals this package's name has
     * IMPORTANCE_FOREGROUND; a null process list from ActivityManager counts as not in the
     * foreground.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the task may be sent to the back before setup; the
        // activity is still created and the logout below still runs.
        Foreground.init(getApplication());
        //move task to background if the app is not in foreground
        if (!GlobalVariable.getInstance().isForeground){
            moveTaskToBack(true);
        }

        super.onCreate(savedInstanceState);

        //prevent screenshot
        Security.disableMultitaskSnapshot(this);


        // The layout must be set before getExtras, because initializeView looks up its views with
        // findViewById and would get null otherwise.
        setContentView(R.layout.activity_logout);

        // execute log out
        SessionManager.getInstance(this).execLogOut();

        // Logout has already run here for every tag, including the relaunches from onClick, which
        // create this activity again in a new task and so log out again.
        getExtras();


    }

    private void getExtras() {
        // initializeView runs inside this try, so an exception while filling the views, such as
        // switching on a null tag, is printed and the screen keeps whatever was set before it.
        try {
            Intent intent = getIntent();
            username = intent.getStringExtra("username");
            tag = intent.getStringExtra("tag");
            if (intent.getStringExtra("url") != null){
                url = intent.getStringExtra("url");
            }
            if (intent.getStringExtra("update_header") != null){
                updateTitle = intent.getStringExtra("update_header");
            }
            if (intent.getStringExtra("update_message") != null){
                updateMessage = intent.getStringExtra("update_message");
            }
            if (intent.getStringExtra("androidMinVersion") != null){
                androidMinVersion = intent.getStringExtra("androidMinVersion");
            }
            if (intent.getStringExtra("version_no") != null){
                versionNo = intent.getStringExtra("version_no");
            }

            initializeView();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the screen leaves the front this calls disableScreenshots; onResume makes the
        // matching enableScreenshots call.
        Security.disableScreenshots(this);
        pause = true;
    }

    private void initializeView() {
        titleTV = (TextView) findViewById(R.id.title_tv);
        descriptionTV = (TextView) findViewById(R.id.description_tv);
        okBtn = (Button) findViewById(R.id.ok_btn);
        usernameTV = (TextView) findViewById(R.id.username_tv);
        icon = (ImageView) findViewById(R.id.icon);

        // The username text is filled in but the view is hidden, so this method never shows it.
        usernameTV.setVisibility(View.GONE);
        usernameTV.setText(username);
        // The listener is attached before the tag switch, so OK still responds if that switch
        // throws; onClick then maps a null tag to "" and takes its default branch.
        okBtn.setOnClickListener(this);


        // A tag with no case here leaves the layout's own title, text and icon unchanged.
        switch (tag) {
            case "101":
            case "109":
                titleTV.setText("Oops! Unable to connect to server.");
                // The message text comes from the "err" extra, and OK for tags 101 and 109 falls
                // to onClick's default branch, which starts the ForceUpdateMF load as the retry.
                descriptionTV.setText(getIntent().getStringExtra("err") + "\n" + "Please click OK to retry");
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_outline));
                break;

            case "27":
                titleTV.setText(getResources().getString(R.string.logged_out_title_logged_out_another_user));
                descriptionTV.setText(getResources().getString(R.string.logged_out_label_logged_out_used_another_user));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit));
                break;

            case "KillSwitch":
                titleTV.setText(getResources().getString(R.string.label_safeswitch_activated));
                descriptionTV.setText(getResources().getString(R.string.logged_out_safeswitch));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit));
                break;

            case "timer_logout":
                titleTV.setText(getResources().getString(R.string.logged_out_title_logged_out_another_user));
                descriptionTV.setText(getResources().getString(R.string.logged_out_label_logged_out_another_user));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit));
                // Resets DrawerActivity's static navItemIndex to 0 while this screen is showing,
                // before OK is pressed.
                DrawerActivity.navItemIndex = 0;
                break;

            case "100":
                titleTV.setText(updateTitle);
                // For tag 100 the heading comes from the update_header extra and the new version
                // shown is the androidMinVersion extra.
                descriptionTV.setText("\n\n" + "Please update your application.\n\n\n\n" + "New Version " + androidMinVersion + "\n" + "Current Version 3.3.1");
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_system_update_24px));
                break;

            case "666":
                titleTV.setText(getResources().getString(R.string.logged_out_title_logged_out_root));
                descriptionTV.setText(getResources().getString(R.string.logged_out_label_logged_out_root));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_plant));
                break;
            case "69":
                titleTV.setText("Emulator Device");
                descriptionTV.setText("This application does not support emulator device");
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit));
                break;
            case "308":
                titleTV.setText(getResources().getString(R.string.logged_out_title_logged_out_revoke));
                descriptionTV.setText(getResources().getString(R.string.logged_out_label_logged_out_revoke));
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_outline));
                break;


        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ok_btn:
                // A null tag becomes "" and so takes default, as do 101, 109, KillSwitch,
                // timer_logout and 308: the overlay is shown, then the force-update load is
                // started.
                switch (tag == null ? "" : tag){
                    default:
                        CustomDialog.getInstance().showOverlay(this);
                        new ForceUpdateMF(this).loadForceUpdateMF();
                        break;
                    case "27":
                        DrawerActivity.navItemIndex = 0;
                        Intent homeIntent = new Intent(this,DrawerActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the current task, so
                        // DrawerActivity starts as its root and Back cannot return to this screen.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        break;
                    case "69":
                        // Tags 69 and 666 restart this same screen with the same tag in a cleared
                        // task, so OK only shows the notice again and never leads into the app.
                        Intent logOutIntent = new Intent(this, LogoutActivity.class);
                        logOutIntent.putExtra("username","EMULATOR DEVICE");
                        logOutIntent.putExtra("tag","69");
                        logOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(logOutIntent);
                        break;
                    case "100":
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        try{
                            browserIntent.setData(Uri.parse(url));
                        }
                        catch(Exception e){
                            browserIntent.setData(Uri.parse("http://"+url));
                        }

                        startActivity(browserIntent);
                        break;
                    case "666":
                        Intent rootIntent = new Intent(this, LogoutActivity.class);
                        rootIntent.putExtra("username","ROOTED DEVICE");
                        rootIntent.putExtra("tag","666");
                        rootIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(rootIntent);
                        break;
                }



                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the disableScreenshots call in onPause, this runs each time the screen
        // returns to the front.
        Security.enableScreenshots(this);
    }
}
