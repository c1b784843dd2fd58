/*
 * Builds and shows the app's modal popups: alerts, confirmations, pickers and a loading overlay,
 * each drawn over a given Activity or Context. Most methods follow one path: create a new Dialog,
 * make its window background transparent, drop the title bar, inflate a layout, fill the title and
 * message views, attach button listeners, then call show(). Static methods keep no state of their
 * own, apart from the shared `dialog` field that the from-account pickers fill. Instance methods
 * are reached through getInstance() and share the `answer` flag and the single overlay dialog.
 * hideOverlay() also clears the singleton, so the next getInstance() call builds a fresh object.
 * Because show() returns at once, a method that returns `answer` reports its value at that moment,
 * not the button the user later presses.
 */
package com.selvatra.cdb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRActivity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.settings.AccountManagerActivity;
import com.selvatra.cdb.activity.start.WelcomeActivity;
import com.selvatra.cdb.adapter.AccountManagerAdapter;
import com.selvatra.cdb.adapter.BillerNameAdapter;
import com.selvatra.cdb.adapter.DeviceManagerAdapter;
import com.selvatra.cdb.adapter.FromAccountAdapter;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.model.Device;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.model.WalletCreditCard;
import com.selvatra.cdb.restful.loader.UserAccess;
import com.selvatra.cdb.restful.mobilefirstloader.RentasLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.UserAccessLoaderMF;
import com.selvatra.cdb.upass.activity.HomeActivity;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.utils.interfaces.Function;
import com.selvatra.cdb.wallet.WalletDashboardActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomDialog {
    /**
     * Instance state read and written by the dialog methods below; it lives as long as the
     * singleton in `customDialog`.
     */
    private final boolean didOverlayShow = false;
    /**
     * Set by several OK handlers, always to true; nothing shown here sets it back to false, so it
     * only starts at false again on a new instance, for example after hideOverlay() drops the
     * singleton.
     */
    Boolean answer = false;
    /**
     * Lazily built by getInstance() and set to null again by hideOverlay(), which makes the next
     * getInstance() call return a new object with a fresh `answer` and no overlay.
     */
    static CustomDialog customDialog;
    /**
     * Static reference to the most recent from-account picker, so code outside those methods can
     * reach it; each call to fromAccountAlert or fromAccountAddMoneyAlert overwrites it.
     */
    public static Dialog dialog;
    public static String fromAccountMode = "0";
    private Activity activity;
    /**
     * The loading overlay, if one is showing; null means none. showOverlay() and hideOverlay()
     * guard it with this instance's lock.
     */
    private Dialog overlayDialog;

    /**
     * Public, so a caller can also create a separate instance with its own `answer` and overlay,
     * outside the one that getInstance() hands out.
     */
    public CustomDialog() {

    }

    /**
     * Creates the shared instance on first use and returns the same object until hideOverlay()
     * clears it.
     */
    public static CustomDialog getInstance() {
        if (customDialog == null) {
            customDialog = new CustomDialog();
        }
        return customDialog;
    }

    /**
     * One-button information alert with plain text; back or an outside tap also closes it, since
     * it is cancellable.
     */
    public static void oneButtonAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        // A colour value of 0 is fully transparent, so only the shapes drawn by the inflated
        // layout show and the default dialog frame does not.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The window feature has to be requested before setContentView; Android throws if a
        // feature is requested after content has been added, which is why every method here keeps
        // this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // The shared dialog_basic layout has two buttons; hiding the second one leaves OK as the
        // only way out apart from cancelling.
        btnDismiss.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Support-request dialog with a subject spinner. It cannot be cancelled, so the user must
     * press OK or the dismiss button to leave.
     */
    public static void emailQuickSupportAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_email_support);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        // The spinner is tinted, then filled by setupEmailSubjectSpinner; the OK handler only
        // shows a toast and closes, so the chosen subject does not change what OK does.
        Spinner ticket_subject = (Spinner) dialog.findViewById(R.id.input_subject);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // To set the color of spinner
        ticket_subject.getBackground().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Fills the spinner before show(), so the dialog opens with the first entry already
        // selected.
        setupEmailSubjectSpinner(activity, ticket_subject);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "Email Sent!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads a fixed list of subjects into the given spinner through a plain ArrayAdapter, which
     * draws each SpinnerItem through its toString().
     */
    private static void setupEmailSubjectSpinner(Activity activity, Spinner spinnerBillerName) {
        List<SpinnerItem> item = new ArrayList<SpinnerItem>();
        // Position 0 holds the entry with id "0", so a spinner that has not been touched reports
        // that entry as its selection.
        item.add(new SpinnerItem("0", "Please Select"));
        item.add(new SpinnerItem("1", "General App Problem"));
        item.add(new SpinnerItem("2", "General Enquiries"));
        item.add(new SpinnerItem("3", "Fingerprint Does Not Work"));

        //create an ArrayAdapter using a simple spinner layout and the subject list
        ArrayAdapter aa;
        aa = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, item);
        //set the spinners adapter to the previously created one.
        spinnerBillerName.setAdapter(aa);

        // The handler reads the selected SpinnerItem into a local variable and returns; selecting
        // an entry has no other effect in this method.
        spinnerBillerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * With no callback, the four-argument version makes the dialog cancellable and OK only closes
     * it.
     */
    public static void restfulLoadAlert(Context context, String title, String message) {
//        The Code below calls the OverloadMethod
        restfulLoadAlert(context, title, message, null);
    }

    /**
     * Alert whose message is parsed as HTML. Supplying onDismiss makes the dialog non-cancellable,
     * so OK is the only exit and the callback always runs; in that case context must be an
     * Activity, since the click handler casts it.
     */
    public static void restfulLoadAlert(Context context, String title, String message, Runnable onDismiss) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or an outside tap would close the dialog without running onDismiss, so cancelling
        // is turned off whenever a callback is given.
        if (onDismiss != null) {
            dialog.setCancelable(false);
            Log.d("Dialog", " setCancelable -> false");
        } else {
            dialog.setCancelable(true);
            Log.d("Dialog", " setCancelable -> true");
        }

        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        // Html.fromHtml turns tags in the message into styled text; plain text with no tags shows
        // as it is.
        textDialog.setText(Html.fromHtml(message, 0));

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);
        btnDismiss.setVisibility(View.GONE);

        // The dialog is dismissed first, then the callback is posted through runOnUiThread; on the
        // UI thread that call runs the Runnable at once, after the dismissal.
        btnOk.setOnClickListener(v -> {
            Log.d("Dialog", "OK Button clicked");

            dialog.dismiss();

            if (onDismiss != null) {
                Log.d("Dialog", "Executing onDismiss");
                // Passing a non-Activity Context together with a callback fails here with a
                // ClassCastException when OK is pressed.
                Activity activity = (Activity) context;
                activity.runOnUiThread(onDismiss);
            }
        });

        dialog.show();
    }

    /**
     * Same HTML alert as restfulLoadAlert, but OK always opens DrawerActivity; back or an outside
     * tap closes it without navigating.
     */
    public static void duitNowRestfulLoadAlert(final Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(Html.fromHtml(message, 0));

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnDismiss.setVisibility(View.GONE);

        btnOk.setOnClickListener(v -> {
            Intent intent = new Intent(context, DrawerActivity.class);
            // NEW_TASK lets startActivity work even when the context is not an Activity; CLEAR_TOP
            // reuses an existing DrawerActivity in the task and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // Dismissal comes after startActivity, so the new screen is launched while this dialog
            // is still attached to the old one.
            dialog.dismiss();

        });

        dialog.show();
    }

    /**
     * Twin of duitNowRestfulLoadAlert whose OK goes to DuitNowQRActivity instead of
     * DrawerActivity, with the same flags and the same order of steps.
     */
    public static void duitNowSingleUserRestfulLoadAlert(final Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(Html.fromHtml(message, 0));

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnDismiss.setVisibility(View.GONE);

        btnOk.setOnClickListener(v -> {
            // With CLEAR_TOP, a DuitNowQRActivity already in the task is brought forward and the
            // screens above it are closed, instead of a second copy being stacked.
            Intent intent = new Intent(context, DuitNowQRActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            dialog.dismiss();

        });

        dialog.show();
    }

    /**
     * Two-button prompt whose OK hands off to CallHandler.doCall with the activity, and whose
     * second button stays visible as a plain close.
     */
    public static void callAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // Only the label comes from a string resource; the button keeps its id, so the layout
        // stays the same as in the other alerts.
        btnOk.setText(R.string.button_call);
        btnOk.setOnClickListener(v -> {
            CallHandler.doCall(activity);
            dialog.dismiss();
        });
        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Star-rating prompt. It vibrates, animates the icon, and cannot be cancelled, so only Submit
     * or the dismiss button closes it.
     */
    public static void ratingAlert(final Activity activity, String title, String message) {

        // vibrate(long) takes milliseconds, so this is a half-second buzz; it needs the app to
        // hold the vibrate permission.
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        // Loaded once and attached to the icon below; it plays when the icon is first drawn.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fab_open);

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_ratings);


        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.icon);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);
        CheckBox chkIos = (CheckBox) dialog.findViewById(R.id.chkIos);
        ImageButton ib1 = (ImageButton) dialog.findViewById(R.id.ib1);
        ImageButton ib2 = (ImageButton) dialog.findViewById(R.id.ib2);
        ImageButton ib3 = (ImageButton) dialog.findViewById(R.id.ib3);
        ImageButton ib4 = (ImageButton) dialog.findViewById(R.id.ib4);
        ImageButton ib5 = (ImageButton) dialog.findViewById(R.id.ib5);

        // The padding is in pixels, so the icon looks larger or smaller in proportion depending on
        // screen density.
        dialogIcon.setImageResource(R.drawable.ic_rate);
        dialogIcon.setPadding(24, 24, 24, 24);
        dialogIcon.setAnimation(anim);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText("Submit");

        // All five stars start filled, which is what a five-star choice looks like if the user
        // taps nothing.
        ib1.setImageResource(R.drawable.ic_star_black_24dp);
        ib2.setImageResource(R.drawable.ic_star_black_24dp);
        ib3.setImageResource(R.drawable.ic_star_black_24dp);
        ib4.setImageResource(R.drawable.ic_star_black_24dp);
        ib5.setImageResource(R.drawable.ic_star_black_24dp);

        // Each star's handler fills itself and every star to its left and outlines the rest.
        // Tapping ib3, for example, fills ib1 to ib3 and outlines ib4 and ib5.
        ib1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib1.setImageResource(R.drawable.ic_star_black_24dp);
                ib2.setImageResource(R.drawable.ic_star_border_black_24dp);
                ib3.setImageResource(R.drawable.ic_star_border_black_24dp);
                ib4.setImageResource(R.drawable.ic_star_border_black_24dp);
                ib5.setImageResource(R.drawable.ic_star_border_black_24dp);

            }
        });
        ib2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib1.setImageResource(R.drawable.ic_star_black_24dp);
                ib2.setImageResource(R.drawable.ic_star_black_24dp);
                ib3.setImageResource(R.drawable.ic_star_border_black_24dp);
                ib4.setImageResource(R.drawable.ic_star_border_black_24dp);
                ib5.setImageResource(R.drawable.ic_star_border_black_24dp);
            }
        });

        ib3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib1.setImageResource(R.drawable.ic_star_black_24dp);
                ib2.setImageResource(R.drawable.ic_star_black_24dp);
                ib3.setImageResource(R.drawable.ic_star_black_24dp);
                ib4.setImageResource(R.drawable.ic_star_border_black_24dp);
                ib5.setImageResource(R.drawable.ic_star_border_black_24dp);
            }
        });

        ib4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib1.setImageResource(R.drawable.ic_star_black_24dp);
                ib2.setImageResource(R.drawable.ic_star_black_24dp);
                ib3.setImageResource(R.drawable.ic_star_black_24dp);
                ib4.setImageResource(R.drawable.ic_star_black_24dp);
                ib5.setImageResource(R.drawable.ic_star_border_black_24dp);
            }
        });

        ib5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib1.setImageResource(R.drawable.ic_star_black_24dp);
                ib2.setImageResource(R.drawable.ic_star_black_24dp);
                ib3.setImageResource(R.drawable.ic_star_black_24dp);
                ib4.setImageResource(R.drawable.ic_star_black_24dp);
                ib5.setImageResource(R.drawable.ic_star_black_24dp);
            }
        });

        // Submit depends only on the checkbox. When it is ticked, the "feedback_dialog" preference
        // is saved as true and an extra toast shows the box state; the thanks toast and dismissal
        // follow in both cases.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chkIos.isChecked()) {
                    GlobalVariable.getInstance().setPreferencesBoolean(activity, "feedback_dialog", true);
                    Toast.makeText(activity, "Never Show Again ! " + chkIos.isChecked(), Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(activity, "Thanks for rating!", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });

        // Closes without touching the preference, so a prompt that checks "feedback_dialog" can
        // appear again.
        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Non-cancellable success alert with a single Done button; the icon background is tinted with
     * the transactionSuccess colour and the icon animates.
     */
    public static void successTransactionAlert(final Activity activity, String title, String message) {

        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fab_open);

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_basic);

        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.icon);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        Resources r = activity.getResources();
        // getColorStateList(int) on Resources without a theme is deprecated from API 23 but still
        // resolves the colour used for the tint.
        dialogIcon.setBackgroundTintList(r.getColorStateList(R.color.transactionSuccess));
        dialogIcon.setAnimation(anim);
        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText("Done");

        // Hiding the second button leaves Done as the only way out, since cancelling is also
        // disabled.
        btnDismiss.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same success alert as successTransactionAlert, except that Done returns to
     * WalletDashboardActivity before closing.
     */
    public static void successClaimTransactionAlert(final Activity activity, String title, String message) {

        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fab_open);

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_basic);

        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.icon);
        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        Resources r = activity.getResources();
        dialogIcon.setBackgroundTintList(r.getColorStateList(R.color.transactionSuccess));
        dialogIcon.setAnimation(anim);
        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText("Done");

        btnDismiss.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP with no NEW_TASK flag is enough here because the launch goes through
                // an Activity; an existing dashboard in the task is reused and the screens above
                // it are finished.
                Intent intent = new Intent(activity, WalletDashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                dialog.dismiss();


            }
        });

        dialog.show();
    }

    /**
     * Confirmation with only OK visible. The returned Boolean is `answer` as it stands when show()
     * returns, before any tap, so it is true only if an earlier OK on this same instance already
     * set it.
     */
    public Boolean basicAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // Writes the shared instance flag, so the change is seen by later calls on this instance,
        // not by the value this call has already returned.
        btnOk.setOnClickListener(v -> {
            answer = true;
            dialog.dismiss();
        });

        btnDismiss.setVisibility(View.GONE);

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;

    }

    /**
     * Two-button prompt; OK opens HomeActivity with no flags, so the current activity stays
     * underneath it on the back stack.
     */
    public void devicePairCheck(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            dialog.dismiss();
        });

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Confirmation that deletes the given card from the local encrypted database when the user
     * answers yes.
     */
    public void deleteCreditCardAlert(final Activity activity, String title, String message, WalletCreditCard walletCreditCard) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText(activity.getResources().getString(R.string.button_yes));

        btnOk.setOnClickListener(v -> {
            try {
                // The delete runs through the DAO; if it throws SQLException, the trace is
                // printed, the activity stays open and no toast appears.
                SQLiteCipherHelper.getInstance(activity).getWalletCreditCardDao().delete(walletCreditCard);
                activity.finish();
                Toast.makeText(activity, "Card Removed", Toast.LENGTH_LONG).show();
            } catch (SQLException e) {
                // The failure is only logged; the dialog still closes on the line after, so the
                // user sees no error.
                e.printStackTrace();
            }
            // Runs on both paths, so the dialog never stays open after OK.
            dialog.dismiss();
        });

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Asks whether to start another transaction. Yes reopens DynamicForm1Activity and No returns
     * to DrawerActivity; both clear the primary service codes first.
     */
    public void finishTransactionAlert(final Activity activity, String title, String message, String accountType) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText(activity.getResources().getString(R.string.button_yes));

        btnOk.setOnClickListener(v -> {
            final Intent intent = new Intent(activity, DynamicForm1Activity.class);
            // A null accountType leaves the extra out altogether, so the receiving activity finds
            // no "accountType" key instead of a null value.
            if (accountType != null)
                intent.putExtra("accountType", accountType);

            // Resetting the shared TransferDetail codes to an empty string before navigating keeps
            // the next form from starting with the previous transaction's codes.
            TransferDetail.getInstance().setPrimaryServiceCodes("");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            dialog.dismiss();
        });

        btnDismiss.setText("No");

        // No marks the session with the "finishtransaction" login tag before returning to
        // DrawerActivity, so that screen can tell it was reached from a finished transaction.
        btnDismiss.setOnClickListener(v -> {
            final Intent intent1 = new Intent(activity, DrawerActivity.class);
            SessionManager.getInstance(activity).setLoginTag("finishtransaction");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TransferDetail.getInstance().setPrimaryServiceCodes("");
            activity.startActivity(intent1);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Post-QR-transaction prompt. Yes routes through PinActivity for a result and No goes back to
     * DrawerActivity, as in finishTransactionAlert.
     */
    public void finishTransactionQRAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText(activity.getResources().getString(R.string.button_yes));

        btnOk.setOnClickListener(v -> {
            final Intent intent = new Intent(activity, PinActivity.class);
            TransferDetail.getInstance().setPrimaryServiceCodes("");
            // The static tag is set before the launch, so it already holds TAG_PIN_OTP_INPUT when
            // PinActivity starts.
            GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_OTP_INPUT;
            intent.putExtra("mode", "2");

            // The result comes back to this activity's onActivityResult with request code 1; no
            // NEW_TASK flag is added, since that would stop a result from being delivered.
            activity.startActivityForResult(intent, 1);

            dialog.dismiss();
        });

        btnDismiss.setText("No");

        btnDismiss.setOnClickListener(v -> {
            final Intent intent1 = new Intent(activity, DrawerActivity.class);
            SessionManager.getInstance(activity).setLoginTag("finishtransaction");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TransferDetail.getInstance().setPrimaryServiceCodes("");
            activity.startActivity(intent1);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Shown when a transfer amount needs the RENTAS path. The context must be a
     * DynamicForm1Activity whose static views are already set up, because both handlers cast to it
     * or write to those views directly.
     */
    public void maxAmountAlert(Context context, String title, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        // setTextSize(float) uses scaled pixels, so the title shrinks to 14sp for this longer
        // prompt only.
        textTitle.setTextSize(14);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText(context.getResources().getString(R.string.button_yes));

        // Yes switches the live form to RENTAS: it starts the loader, stores the mode in both the
        // activity's static field and TransferDetail, shows the RENTAS form, relabels the details
        // field and moves the mode spinner.
        btnOk.setOnClickListener(v -> {
            // The "open" argument is passed to the loader; account data is requested before
            // openBeneType is called.
            final RentasLoaderMF rentasLoader = new RentasLoaderMF(context, "open");
            rentasLoader.loadRentasAccountDataMF();

            rentasLoader.openBeneType();

            // The same mode string is written to two places so that the activity's display and the
            // shared transfer detail agree.
            DynamicForm1Activity.modeTransferDisplay = "RENTAS";
            TransferDetail.getInstance().setTransferMode("RENTAS");

            ((DynamicForm1Activity) context).showRentasForm();
            DynamicForm1Activity.otherdetailsLabel.setText("Other Transfer Details (Contact Number) *");
            // Selects the fourth entry of the mode spinner by index, so this depends on the order
            // in which the spinner was filled.
            DynamicForm1Activity.modeOfTransferSpinner.setSelection(3);
            dialog.dismiss();
        });

        btnDismiss.setText("No");

        // No closes the dialog, then puts the form back to its non-RENTAS state: amount "0", "No"
        // checked and enabled, beneficiary cards hidden, and the plain label restored.
        btnDismiss.setOnClickListener(v -> {
            dialog.dismiss();
            DynamicForm1Activity.inputAmount.setText("0");
            DynamicForm1Activity.rbYes.setChecked(false);
            DynamicForm1Activity.rbNo.setChecked(true);
            DynamicForm1Activity.rbNo.setEnabled(true);
            DynamicForm1Activity.beneficiaryTypeCard.setVisibility(View.GONE);
            DynamicForm1Activity.beneficiaryIdCard.setVisibility(View.GONE);
            DynamicForm1Activity.otherdetailsLabel.setText("Other Transfer Details");

        });

        dialog.show();
    }

    /**
     * After an approval action, asks whether to continue approving. Both choices finish the
     * current activity and forward the pending-authorisation count as "totalRecord".
     */
    public void finishApproverAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText(activity.getResources().getString(R.string.button_yes));

        btnOk.setOnClickListener(v -> {
            final Intent intent = new Intent(activity, ApproverActivity.class);
            // The count is read from the shared TransferDetail at click time, so it reflects any
            // changes made while the dialog was open.
            intent.putExtra("totalRecord", TransferDetail.getInstance().getCurrentpendingAuth());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // finish() is called before startActivity; the current screen is marked to close while
            // the new one launches.
            activity.finish();
            activity.startActivity(intent);
            dialog.dismiss();
        });

        btnDismiss.setText("No");

        btnDismiss.setOnClickListener(v -> {
            // Refreshes the first row of the landing screen's adapter before leaving;
            // LandingFragment.adapter must already be set, or this click throws.
            LandingFragment.adapter.notifyItemChanged(0);
            final Intent intent1 = new Intent(activity, DrawerActivity.class);
            intent1.putExtra("totalRecord", TransferDetail.getInstance().getCurrentpendingAuth());
            SessionManager.getInstance(activity).setLoginTag("finishtransaction");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.finish();
            activity.startActivity(intent1);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Two-button confirmation whose OK shows getMessage as a toast, finishes the activity and sets
     * `answer`. The return value is read before any tap, as in basicAlert.
     */
    public Boolean finishCardAlert(final Activity activity, String title, String message, String getMessage) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // The toast is created with the activity as context and can outlive it, so it still shows
        // after finish().
        btnOk.setOnClickListener(v -> {
            Toast.makeText(activity, getMessage, Toast.LENGTH_LONG).show();
            activity.finish();
            answer = true;
            dialog.dismiss();
        });

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;
    }

    /**
     * Same flow as finishCardAlert, but OK also stores balance in GlobalVariable.dummyBalance
     * before closing the screen.
     */
    public Boolean addMoneyAlert(final Activity activity, String title, String message, String getMessage, double balance){
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setOnClickListener(v -> {
            // A static assignment, visible to any screen that reads dummyBalance afterwards; for
            // example, balance 150.0 makes dummyBalance 150.0 before the activity finishes.
            GlobalVariable.dummyBalance = balance;
            Toast.makeText(activity, getMessage, Toast.LENGTH_LONG).show();
            activity.finish();
            answer = true;
            dialog.dismiss();
        });

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;
    }

    /**
     * Non-cancellable success alert with caller text; Proceed only closes it and triggers nothing
     * else.
     */
    public void successLoginAlert(final Activity activity, String title, String message) {

        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fab_open);

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off and the second button hidden, Proceed is the only way to close this
        // alert.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_basic);

        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.icon);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        dialogIcon.setAnimation(anim);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText("Proceed");

        btnDismiss.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The title and text come from string resources, not parameters. OK dismisses this dialog and
     * then calls func; it cannot be cancelled.
     */
    public void successLoginAlert(final Activity activity, Function func) {

        // Like the three-argument overload, it buzzes for 500 ms and animates the icon before the
        // dialog is built.
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fab_open);

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_basic);

        ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.icon);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        dialogIcon.setAnimation(anim);

        textTitle.setText(activity.getString(R.string.dialog_login_success));
        textDialog.setText(activity.getString(R.string.dialog_login_welcome));

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText("Proceed");

        btnDismiss.setVisibility(View.GONE);

        // func runs only after the dialog is dismissed, on the UI thread that handled the click.
        btnOk.setOnClickListener(v1 -> {
            dialog.dismiss();
            func.function();
        });

        dialog.show();
    }

    /**
     * Account picker: a single-column list of the user's accounts grouped by FromAccount for
     * scan-and-pay, kept in the static `dialog` field.
     */
    public void fromAccountAlert(final Activity activity, String title) {

        ArrayList<RecyclerGroupListItem> recyclerList = new ArrayList<>();

        // The adapter is created over an empty list; FromAccount.populateFromAccountGruped fills
        // it later, after it is attached to the RecyclerView.
        FromAccountAdapter mAdapter = new FromAccountAdapter(activity, recyclerList, FromAccountAdapter.TAG_SCAN_N_PAY);

        // Assigned to the static field instead of a local variable, so this picker can be reached
        // from outside the method while it is open.
        dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_from_account);

        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        textTitle.setText(title);

        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
        rv.setLayoutManager(new GridLayoutManager(activity, 1));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);
        rv.setAdapter(mAdapter);

        // Gets the same adapter and list that the RecyclerView already uses, so the rows appear in
        // the list that is on screen.
        FromAccount.populateFromAccountGruped(mAdapter, recyclerList);

        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // The lambda reads the static field when clicked, so if another picker has replaced it by
        // then, that newer dialog is the one dismissed.
        btnDismiss.setOnClickListener(v -> dialog.dismiss());


        dialog.show();
    }

    /**
     * Same picker as fromAccountAlert, set up for adding money: the adapter gets TAG_ADD_MODEY and
     * the list comes from populateFromAccountAddMoney.
     */
    public void fromAccountAddMoneyAlert(final Activity activity, String title) {

        ArrayList<RecyclerGroupListItem> recyclerList = new ArrayList<>();

        FromAccountAdapter mAdapter = new FromAccountAdapter(activity, recyclerList, FromAccountAdapter.TAG_ADD_MODEY);

        dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_from_account);

        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        textTitle.setText(title);

        rv.setLayoutManager(new GridLayoutManager(activity, 1));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);
        rv.setAdapter(mAdapter);

        // The grouping and filtering for this mode come from FromAccount; this method only
        // provides the adapter and the list.
        FromAccount.populateFromAccountAddMoney(mAdapter, recyclerList);

        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnDismiss.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Three-button approval prompt; Approve and Reject only show a toast and close, and the third
     * button just closes.
     */
    public void approverAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_approval_three_button);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // Neither toast handler records the decision anywhere, so the outcome is not kept outside
        // the toast.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "Approved!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "Rejected!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Yes logs the current user out and opens the welcome screen in add-user mode; No just closes.
     */
    public void addNewUserAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_alert_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);


        // Uses dialog_alert_basic, whose ids match those of dialog_basic, so the same findViewById
        // calls work for both layouts.
        btnOk.setText(activity.getResources().getString(R.string.button_yes));

        btnOk.setOnClickListener(v -> {
            // Log out and go to the welcome page to add a user.
            if (activity.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                SessionManager.getInstance(activity).execLogOut();
                final Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // WelcomeActivity receives "addUser" set to "ADD_USER_FLAG"; both branches of the
                // app_state check add the same extra and flags.
                intent.putExtra("addUser", "ADD_USER_FLAG");
                activity.startActivity(intent);
                dialog.dismiss();
            } else {
                SessionManager.getInstance(activity).execLogOut();
                final Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("addUser", "ADD_USER_FLAG");
                activity.startActivity(intent);
                dialog.dismiss();
            }

        });

        btnDismiss.setText("No");

        // Closing leaves the session logged in, since execLogOut is called only on the Yes path.
        btnDismiss.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Deletes a saved profile after confirmation. The activity must be an AccountManagerActivity,
     * because OK casts it to reload the list; the return value is `answer` before any tap.
     */
    public boolean deleteUserAlert(Activity activity, String title, String message, Profile oldProfile, AccountManagerAdapter accountManagerAdapter) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic_three_button);

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDialog = dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        // The three-button layout's middle button is used as Cancel; it and the dismiss button
        // both just close.
        Button btnCancel = dialog.findViewById(R.id.btn_no);
        Button btnDismiss = dialog.findViewById(R.id.btn_dismiss);

        btnOk.setOnClickListener(v -> {
            // The username is read before the profile is deleted, so the adapter can still be told
            // which user was removed.
            String currentUserName = oldProfile.getUname();
            try {
                // A failed delete is only logged; the list reload and adapter update below still
                // run.
                SessionManager.getInstance(activity).deleteSingleProfile(oldProfile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            answer = true;
            ((AccountManagerActivity) activity).loadProfileList();
            // Runs after loadProfileList, so the adapter acts on the reloaded profiles.
            accountManagerAdapter.ChangeUserAfterDeleted(currentUserName);
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;
    }

    /**
     * Unpairs the device at index i of deviceList. Demo mode removes it locally; otherwise the
     * revoke request goes through the loader for the current app_state.
     */
    public boolean deleteDeviceAlert(Context context1, String title, String message, List<Device> deviceList, int i, DeviceManagerAdapter deviceAdapter) {
        final Dialog dialog = new Dialog(context1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // Both labels come from string resources, replacing the layout's own button text.
        btnOk.setText(context1.getResources().getString(R.string.button_yes));
        btnDismiss.setText(context1.getResources().getString(R.string.button_cancel));

        btnOk.setOnClickListener(v -> {

            // In demo mode there is no server call: the entry is removed, `answer` is set and the
            // adapter redraws. For example, with three devices and i = 2, the third one is
            // removed.
            if (context1.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                deviceList.remove(i);
                answer = true;
                deviceAdapter.notifyDataSetChanged();
                dialog.dismiss();
            } else {
                // Outside demo mode, firstTimeLaunch is set to true before the request is sent, so
                // the flag is set whatever the request's result.
                GlobalVariable.getInstance().setPreferencesBoolean(context1, "firstTimeLaunch", true);
                dialog.dismiss();
                // An app_state that matches neither RESTFUL nor MOBILE_FIRST only sets the
                // preference and closes; no revoke request is made.
                if (context1.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new UserAccess(context1, deviceList, deviceAdapter, deviceList.get(i).getDeviceId(), i).revokeDevicePair();
                } else if (context1.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    // Only the MOBILE_FIRST path raises the loading overlay. It goes through
                    // getInstance(), so it lands on the shared instance's overlay even if this
                    // method was called on another one.
                    CustomDialog.getInstance().showOverlay(context1);
                    new UserAccessLoaderMF(context1, deviceList, deviceAdapter, deviceList.get(i).getDeviceId(), i).revokeDevicePair();
                }
            }
        });
        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;
    }

    /**
     * Unpairs this device using the id stored in the session, not an entry from a list; in demo
     * mode it only sets `answer`.
     */
    public boolean deleteDeviceAlert(Context context1, String title, String message) {
        final Dialog dialog = new Dialog(context1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setText(context1.getResources().getString(R.string.button_yes));
        btnDismiss.setText(context1.getResources().getString(R.string.button_cancel));

        btnOk.setOnClickListener(v -> {

            if (context1.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                answer = true;
                dialog.dismiss();
            } else {
                dialog.dismiss();
                // The request is sent only when app_state equals TAG_APP_STATE_MOBILE_FIRST and
                // differs from TAG_APP_STATE_RESTFUL; a RESTful app just closes the dialog on this
                // path.
                if (!context1.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)
                        && context1.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    CustomDialog.getInstance().showOverlay(context1);
                    UserAccessLoaderMF loader = null;
                    try {
                        // The overlay is already up when the loader is built, so a failure here
                        // must take it down again.
                        loader = new UserAccessLoaderMF(context1, SessionManager.getInstance(context1).getDeviceId());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Hides the overlay and returns early, so revokeDevicePair is never called
                        // on a null loader.
                        CustomDialog.getInstance().hideOverlay();
                        return;
                    }
                    loader.revokeDevicePair();

                }
            }
        });
        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;
    }

    /**
     * Notice with a single OK button from dialog_setting_notice; the returned Boolean is `answer`
     * at show time, as in basicAlert.
     */
    public Boolean setingFTLAlert(final Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_setting_notice);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText(title);
        textDialog.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(v -> {
            answer = true;
            dialog.dismiss();
        });

        dialog.show();
        return answer;
    }

    /**
     * Exit confirmation with fixed title and text; the second button closes the dialog and keeps
     * the app running.
     */
    public Boolean exitAlert(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_basic);

        TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView textDialog = (TextView) dialog.findViewById(R.id.text_dialog);

        textTitle.setText("Exit Application");
        textDialog.setText("Are you sure want to exit application");

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btnOk.setOnClickListener(v -> {
            // System.exit(0) ends the whole process at once, without finishing activities through
            // the usual lifecycle.
            System.exit(0);
            answer = true;
            dialog.dismiss();
        });

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        return answer;
    }

    /**
     * Searchable biller picker: a RecyclerView of spinnerItemList with a SearchView that filters
     * it as the user types. The adapter receives the dialog, the target ToAccount and the
     * bank-name TextView.
     */
    public Boolean billerListDialog(final Activity activity, ArrayList<SpinnerItem> spinnerItemList, final ToAccount toAccount, final TextView textViewBankName) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_biller_name);

        SearchView rentasSearchView = dialog.findViewById(R.id.searchView);
        RecyclerView rv = dialog.findViewById(R.id.rv);
        Button btnDismiss = dialog.findViewById(R.id.btn_dismiss);

        // The dialog is passed into the adapter so that code inside the adapter can reach it.
        BillerNameAdapter billerNameAdapter = new BillerNameAdapter(activity, spinnerItemList, toAccount, textViewBankName, dialog);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(billerNameAdapter);

        // If click Dismiss Button, Close the dialog
        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

        // Links the SearchView to the searchable configuration of the hosting activity's
        // component, obtained from the system SearchManager.
        rentasSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(activity.getComponentName()));
        // Lifts the SearchView's default width cap so it can fill the width of the dialog.
        rentasSearchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        rentasSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both submit and each text change run the adapter's filter. Returning false leaves
            // the SearchView's own default handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                billerNameAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                billerNameAdapter.getFilter().filter(query);
                return false;
            }
        });

        dialog.show();
        return answer;
    }

    /**
     * Shows one blocking loading overlay per instance. A second call while it is showing does
     * nothing, so nested loads do not stack overlays.
     */
    public synchronized void showOverlay(Context context) {
        // The null check and the assignment are inside the synchronized method, so two threads
        // cannot both pass the check on the same instance.
        if (overlayDialog == null) {
            overlayDialog = new Dialog(context);
            overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Turning off both outside taps and back means only hideOverlay() can remove the
            // overlay.
            overlayDialog.setCanceledOnTouchOutside(false);
            overlayDialog.setCancelable(false);
            overlayDialog.setContentView(R.layout.dialog_loading_overlay);
            overlayDialog.show();
        }
    }

    /**
     * Closes the overlay if one is showing and drops the singleton; a call with no overlay changes
     * nothing, not even `customDialog`.
     */
    public synchronized void hideOverlay() {
        if (overlayDialog != null) {
            overlayDialog.dismiss();
            overlayDialog = null;
            // Clearing the singleton means the next getInstance() returns a new object; callers
            // still holding the old reference keep its `answer` value.
            customDialog = null;
        }
    }

    /**
     * Shows the loading-overlay layout as an ordinary cancellable dialog. It is not stored in
     * overlayDialog, so hideOverlay() does not close it.
     */
    public void test(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_loading_overlay);

        dialog.show();
    }
}
