/*
 * Routes the result code of a REST call to a matching session action after hiding the loading
 * overlay. Some codes end or delete the current session, some show dedicated dialogs, and any
 * other code shows a generic error alert. Each UI action is posted through runOnUiThread, so the
 * handler can be called from a background thread. One shared instance is reached through
 * getInstance.
 */
package com.selvatra.cdb.restful.restutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selvatra.cdb.activity.LogoutActivity;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;

public class RestUtils {


    private static final RestUtils instance = new RestUtils();
    private final CustomDialog customDialog = new CustomDialog();

    public static RestUtils getInstance() {
        return instance;
    }

    /**
     * responseCode must be non-null because it is compared with equals. A null message is allowed
     * and leads to the generic connection error in msg.
     */
    public void restResponseHandling(Activity activity, String responseCode, String message) {
        Log.d("GALETEST", "restResponseHandling: "+ responseCode+", " +message);
        CustomDialog.getInstance().hideOverlay();
        Log.d("GALETEST", "restResponseHandling: After hide overlay");
        // Codes are matched as exact strings, so a value such as "0308" or one with spaces falls
        // through to the generic error branch.
        if (responseCode.equals("308")) {
            kickOutUser(activity);
        } else if (responseCode.equals("27")) {
            logoutSSO(activity, responseCode);
        } else if (responseCode.equals("164")) {
            // The alert is given a callback that deletes the current user, passing the response
            // code along.
            activity.runOnUiThread(() -> CustomDialog.restfulLoadAlert(activity, "Error", message,
                    () -> SessionManager.getInstance(activity).deleteCurrentUserFromDB(activity, responseCode)));
        } else if (responseCode.equals("168")) {
            activity.runOnUiThread(() -> {
                try {
                    // The dialog is chosen by the stored user role. Any exception from the role
                    // lookup or the dialog is rethrown unchecked on the UI thread.
                    if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER)) {
                        CustomDialog.duitNowSingleUserRestfulLoadAlert(activity, "Error", message);
                    } else {
                        CustomDialog.duitNowRestfulLoadAlert(activity, "Error", message);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            });
        } else {
            Log.d("GALETEST", "in restUtils calling msg");
            msg(activity, message);
        }

    }

    private void logoutSSO(Activity activity, String responseCode) {
        activity.runOnUiThread(() -> {
            Intent intent;
            intent = new Intent(activity, LogoutActivity.class);
            // If reading the username fails, the error is only printed and the logout screen still
            // starts, without the username extra.
            try {
                intent.putExtra("username", SessionManager.getInstance(activity).getCurrentUsername());
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("tag", responseCode);
            // NEW_TASK together with CLEAR_TASK starts LogoutActivity in a fresh task and clears
            // the existing back stack, so back navigation cannot return into the session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        });
    }

    private void kickOutUser(Activity activity) {
        // Unlike the code-164 path, this deletes the user at once, with no dialog and no response
        // code.
        activity.runOnUiThread(() -> SessionManager.getInstance(activity).deleteCurrentUserFromDB(activity));
    }

    private void msg(Activity activity, String message) {
        activity.runOnUiThread(() -> {
            if (message != null) {
                CustomDialog.restfulLoadAlert(activity, "Error", message);
            } else {
                CustomDialog.restfulLoadAlert(activity, "Connection Error", "Failed to load data..");
            }
        });
    }
}
