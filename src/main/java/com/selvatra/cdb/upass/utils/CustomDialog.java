/*
 * Builds and shows the app's modal message boxes from one shared layout, R.layout.dialog, each
 * call filling its icon, title and message views and wiring its button to a follow-up action. The
 * follow-ups range from a plain dismiss to finishing the calling activity, calling UPASS.logout,
 * or restarting navigation at HomeActivity, WalkthroughActivity or DrawerActivity. Every method is
 * static and keeps no state; the passed activity supplies the inflater, the resources and the
 * context for any started intent. Only exitAlert uses the AppCompat AlertDialog builder with its
 * own buttons instead of the shared layout.
 */
package com.selvatra.cdb.upass.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.upass.activity.HomeActivity;
import com.selvatra.cdb.upass.upass.UPASS;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDialog {
    /**
     * Uses the framework AlertDialog with the inflated layout as its view. The OK button finishes
     * the calling activity rather than only closing the box, and since cancelability is left at
     * its default, the back key closes the box without finishing the activity.
     */
    public static void errorAlert(final Activity activity, String title, String message) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogview = inflater.inflate(R.layout.dialog, null);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setView(dialogview);

        ImageView icon = (ImageView) dialogview.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialogview.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialogview.findViewById(R.id.text_dialog);

        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_error_outline));
        tvTitle.setText(title);
        tvMessage.setText(message);
        Button okButton = (Button) dialogview.findViewById(R.id.btn_dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });

        AlertDialog alert = alertbuilder.create();
        alert.show();
    }

    /**
     * Same content as errorAlert, but on a plain Dialog that back or an outside tap cannot close,
     * so the button, which only dismisses, is the one way out and the activity stays open.
     */
    public static void errorAlert2(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, or the framework throws; every
        // Dialog-based method here keeps that order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_error_outline));
        tvTitle.setText(title);
        tvMessage.setText(message);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Not cancelable, so the only exit is the button, which restarts the app at HomeActivity.
     */
    public static void suspendAlert(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_error_outline));
        tvTitle.setText(title);
        tvMessage.setText(message);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialog.setCancelable(false);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, the caller
                // included, so HomeActivity is left as the only one; the dismiss after it still
                // runs on the closing dialog.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * x picks the outcome: 0 shows the success icon and, by strRegistrationType, a
     * logout-and-navigate button; 1 shows the error icon and a button that logs out and closes the
     * dialog in place. For any other x, or x of 0 with a type other than FTL or SECURE_PASS, no
     * listener is attached. strRegistrationType must not be null when x is 0, since a string
     * switch on null throws NullPointerException.
     */
    public static void finishRegistrationAlert(Activity activity, String title, String message, int x, String strRegistrationType) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        tvTitle.setText(title);
        tvMessage.setText(message);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialog.setCancelable(false);
        if (x == 0) {
            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_success));
            switch (strRegistrationType) {
                case "FTL":
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logout runs before the dialog closes and the next screen starts, so
                            // WalkthroughActivity opens after the session has ended.
                            UPASS.logout();
                            dialog.dismiss();
                            Intent intent = new Intent(activity, WalkthroughActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case "SECURE_PASS":
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UPASS.logout();
                            dialog.dismiss();
                            Intent intent = new Intent(activity, DrawerActivity.class);
                            // Unlike the FTL branch, NEW_TASK is added here, so DrawerActivity is
                            // placed in the task matching its affinity, with CLEAR_TOP removing
                            // activities above an existing instance.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else if (x == 1) {
            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_error_outline));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UPASS.logout();
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * Shows the success icon for x of 0 and the error icon for x of 1, but unlike
     * finishRegistrationAlert the button does the same for every x: log out, return to
     * HomeActivity and close.
     */
    public static void finishRegistrationAlertDUCTTAPE(Activity activity, String title, String message, int x) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        if (x == 0) {
            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_success));
        } else if (x == 1) {
            icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_error_outline));
        }

        tvTitle.setText(title);
        tvMessage.setText(message);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialog.setCancelable(false);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UPASS.logout();
                Intent i = new Intent(activity, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Takes no text from the caller: the title slot shows the current clock time and the message
     * comes from the label_registration_redo string resource.
     */
    public static void redoAlert(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        // Formatted as 24-hour HH:mm:ss, so a call at 2:05:09 pm shows 14:05:09; the same string
        // is printed to standard output.
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date dt = new Date(date);
        String dateString = sdf.format(dt);
        System.out.println(dateString);

        TextView tvTimeDialog = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvDialog = (TextView) dialog.findViewById(R.id.text_dialog);
        tvTimeDialog.setText(dateString);
        tvDialog.setText(activity.getResources().getString(R.string.label_registration_redo));
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        // Overrides the earlier setCancelable(false), so back or an outside tap closes this dialog
        // without the button's call and navigation.
        dialog.setCancelable(true);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UPASS.failedLoginClearSP runs first, so whatever it changes is done before
                // HomeActivity starts.
                UPASS.failedLoginClearSP(activity);

                Intent i = new Intent(activity, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP closes everything above an existing HomeActivity and
                // hands it the intent through onNewIntent instead of recreating it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Info-icon counterpart of errorAlert2; the later setCancelable(true) replaces the earlier
     * false, so back, an outside tap or the button all close it with no other effect.
     */
    public static void infoAlert(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_info_outline));
        tvTitle.setText(title);
        tvMessage.setText(message);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialog.setCancelable(true);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * setCancelable is never called, so the Dialog keeps its default and back closes it the same
     * way Cancel does.
     */
    public static void logoutAlert(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_lock));
        tvTitle.setText("Logout");
        tvMessage.setText("Are you sure you want to logout?");
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        Button dialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        // Only this method sets btn_cancel visible, giving a second choice beside the confirm
        // button.
        dialogCancel.setVisibility(View.VISIBLE);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UPASS.logout();
                activity.finish();
                dialog.dismiss();

            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Informational only: fixed text, an icon tinted with the headerWhite color, and a button that
     * just dismisses; back also closes it, as cancelability stays at the default.
     */
    public static void keyboardAlert(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        ImageView icon = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.text_dialog);

        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_keyboard_white));
        icon.setColorFilter(activity.getResources().getColor(R.color.headerWhite));
        tvTitle.setText("3rd Party Keyboard Detected");
        tvMessage.setText("Sample Bank recommends using your system default keyboard or a reputable keyboard such as Gboard for a more secure experience");
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The builder's own buttons close the dialog by themselves, so Cancel needs no listener.
     */
    public static void exitAlert(final Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPASS.logout();
                // finishAffinity closes this activity and every activity below it in the task
                // sharing its affinity, so after logout all of the app's screens go, not just the
                // current one.
                activity.finishAffinity();
            }
        });

        builder.setNegativeButton("Cancel", null);
        builder.setMessage("Are you sure you want to quit this application?");
        builder.setTitle("Exit");
        builder.show();
    }
}
