/*
 * Runs a ZXing-based barcode scanner (journeyapps CaptureManager over a DecoratedBarcodeView) and
 * offers a manual entry fallback whose result is returned to the caller through setResult. The
 * "mode" extra, read as a string or an int, selects the behaviour: for register, confirm_register
 * and transaction_signing, the keyboard button pauses scanning and opens inputAlert, whose fields
 * and length rules depend on the mode. Submitting calls submitRegistrationKeyboard, which puts the
 * entry into the scanner_registration extra and finishes; cancelling resumes capture. Lifecycle
 * callbacks are forwarded to CaptureManager, and the torch callbacks keep the flashlight button's
 * label in step with the torch. dialogPin is a keypad-based entry that ends in the same submit
 * path.
 */
package com.selvatra.cdb.activity.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomScannerActivity extends Activity implements DecoratedBarcodeView.TorchListener, View.OnClickListener {

    /**
     * Owns decoding and the camera lifecycle; onResume, onPause, onDestroy and onSaveInstanceState
     * all forward to it, so it has to be built in onCreate before any of them runs.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private Button switchFlashlightButton;
    FloatingActionButton switchOpenKeyboardButton;
    /**
     * Set once in onCreate and compared case-insensitively in onClick, inputAlert, the text
     * watcher, submitRegistrationKeyboard and dialogPin.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_custom_scanner);

        barcodeScannerView = (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener( this);

        switchFlashlightButton = findViewById(R.id.switch_flashlight );
        switchOpenKeyboardButton = findViewById(R.id.switch_keyboard );

        Intent intent = getIntent();

        // The string extra takes priority; without it, the int extra is converted, so a missing
        // extra gives "0". That matches none of the named modes, so the keyboard button then does
        // nothing.
        if(intent.getStringExtra("mode") != null){
            mode = intent.getStringExtra("mode");
        }else{
            mode = String.valueOf(intent.getIntExtra("mode", 0));
        }

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash()) {
            switchFlashlightButton.setVisibility(View.GONE);
        }

        switchOpenKeyboardButton.setOnClickListener((View.OnClickListener) this);

        capture = new CaptureManager(this, barcodeScannerView);
        // The scan settings come from the launching intent, plus any saved state on re-creation,
        // before decode starts reading frames into the view.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(this);
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Security.disableScreenshots(this);
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not handle reach the default
        // Activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Check if the device's camera has a Flashlight.
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void switchFlashlight(View view) {
        // Chooses on or off by comparing the button's current label with the turn-on string. The
        // label itself changes only in onTorchOn and onTorchOff, after the view reports the new
        // torch state.
        if (getString(R.string.turn_on_flashlight).equals(switchFlashlightButton.getText())) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
    }

    @Override
    public void onTorchOn() {
        switchFlashlightButton.setText(R.string.turn_off_flashlight);
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setText(R.string.turn_on_flashlight);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.switch_keyboard:
                // Scanning is paused only for the three modes that open the dialog, so other modes
                // never leave capture paused with no dialog to resume it.
                if (mode.equalsIgnoreCase("register") || mode.equalsIgnoreCase("confirm_register")
                        || mode.equalsIgnoreCase("transaction_signing")) {
                    capture.onPause();
                }
                if (mode.equalsIgnoreCase("register")) {
                    inputAlert(this);
                }
                if (mode.equalsIgnoreCase("confirm_register")) {
                    inputAlert(this);
                }
                if (mode.equalsIgnoreCase("transaction_signing")) {
                    inputAlert(this);
                }
                break;
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through its submit or cancel button, and
     * each of those calls capture.onResume.
     */
    public void inputAlert(final Activity activity) {
        // manual input dialog used instead of scanning
        final Dialog dialog = new Dialog(activity);

        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_barcode);
        dialog.setCancelable(false);

        ImageView img = (ImageView) dialog.findViewById(R.id.a);
        TextView tvTitleLable = (TextView) dialog.findViewById(R.id.text_time_dialog);
        TextView tvLable = (TextView) dialog.findViewById(R.id.text_dialog);
        final EditText et_one = (EditText) dialog.findViewById(R.id.et_one);
        final EditText et_two = (EditText) dialog.findViewById(R.id.et_two);
        final Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        dialogButtonCancel.setVisibility(View.VISIBLE);

        tvLable.setVisibility(View.GONE);

        // Register mode locks et_one to the current session username and caps et_two at 14
        // characters; the other two modes hide et_one and cap et_two at 6.
        if (mode.equalsIgnoreCase("register")) {

            try {

                img.setImageResource(R.drawable.ic_info_outline);
                tvTitleLable.setText(activity.getString(R.string.text_registration_title));

                et_one.setText(SessionManager.getInstance(activity).getCurrentUsername());
                et_one.setClickable(false);
                et_one.setEnabled(false);
                et_one.setFocusable(false);
                et_two.setHint(activity.getString(R.string.label_enter_sskseed));
                et_two.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mode.equalsIgnoreCase("confirm_register")) {

            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_info_outline));
            tvTitleLable.setText(activity.getString(R.string.text_registration_title));
            et_one.setVisibility(View.GONE);
            et_two.setHint(activity.getString(R.string.label_enter_confirm_registration));
            et_two.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        }

        if (mode.equalsIgnoreCase("transaction_signing")) {

            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_info_outline));
            tvTitleLable.setText(activity.getString(R.string.text_transaction_signing_title));
            et_one.setVisibility(View.GONE);
            et_two.setHint(activity.getString(R.string.label_enter_transaction_signing));
            et_two.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        }

        // The submit button is enabled only at the exact trimmed length: 14 for register, 6 for
        // the other two modes. For example, "12345 " passes the 6-character filter, but it trims
        // to 5 characters, so the button stays disabled.
        et_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mode.equalsIgnoreCase("register")) {
                    if (et_two.getText().toString().trim().length() == 14) {
                        dialogButton.setEnabled(true);
                        dialogButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        dialogButton.setEnabled(false);
                        dialogButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                }

                if (mode.equalsIgnoreCase("confirm_register") || mode.equalsIgnoreCase("transaction_signing")) {
                    if (et_two.getText().toString().trim().length() == 6) {
                        dialogButton.setEnabled(true);
                        dialogButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        dialogButton.setEnabled(false);
                        dialogButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only register mode fills et_one, and submitRegistrationKeyboard uses the
                // username only in that mode, sending just the code in the other two.
                String username = et_one.getText().toString().trim().toUpperCase();
                String password_pin = et_two.getText().toString().trim();

                submitRegistrationKeyboard(username, password_pin);
                capture.onResume();
                dialog.dismiss();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture.onResume();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Every handled mode returns RESULT_TAG "TRUE" and finishes. Register sends "username|code",
     * so "USER1" with "12345678901234" becomes "USER1|12345678901234"; the other two modes send
     * the code alone. An unrecognised mode sets no result and leaves the activity open.
     */
    public void submitRegistrationKeyboard(final String username, String password_pin){

        if (mode.equalsIgnoreCase("register")) {

            Intent data = new Intent();
            data.putExtra("RESULT_TAG", "TRUE");
            data.putExtra("scanner_registration", username + "|" + password_pin);
            setResult(RESULT_OK, data);
            this.finish();
        }
        if (mode.equalsIgnoreCase("confirm_register")) {

            Intent data = new Intent();
            data.putExtra("RESULT_TAG", "TRUE");
            data.putExtra("scanner_registration", password_pin);
            setResult(RESULT_OK, data);
            this.finish();
        }
        if (mode.equalsIgnoreCase("transaction_signing")) {

            Intent data = new Intent();
            data.putExtra("RESULT_TAG", "TRUE");
            data.putExtra("scanner_registration", password_pin);
            setResult(RESULT_OK, data);
            this.finish();
        }
    }


    /**
     * Offers the same submit path through an on-screen digit keypad; mode changes only the label
     * text.
     */
    public void dialogPin(final Activity activity)
    {
        final Dialog dialog = new Dialog(activity);
        // The transparent background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_custom_pin);
        TextView tvLable = (TextView) dialog.findViewById(R.id.tvLable);
        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab);
        final TextView input = (TextView) dialog.findViewById(R.id.tv_pin);
        Button button0 = (Button) dialog.findViewById(R.id.button0);
        Button button1 = (Button) dialog.findViewById(R.id.button1);
        Button button2 = (Button) dialog.findViewById(R.id.button2);
        Button button3 = (Button) dialog.findViewById(R.id.button3);
        Button button4 = (Button) dialog.findViewById(R.id.button4);
        Button button5 = (Button) dialog.findViewById(R.id.button5);
        Button button6 = (Button) dialog.findViewById(R.id.button6);
        Button button7 = (Button) dialog.findViewById(R.id.button7);
        Button button8 = (Button) dialog.findViewById(R.id.button8);
        Button button9 = (Button) dialog.findViewById(R.id.button9);
        Button buttonDelete = (Button) dialog.findViewById(R.id.buttonDelete);
        Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);

        // The entry field uses the digital font loaded from the app assets.
        input.setTypeface(Typeface.createFromAsset(activity.getAssets(),  "fonts/digital.ttf"));

        if(mode.equalsIgnoreCase("confirm_register")){

            tvLable.setText(activity.getString(R.string.label_enter_confirm_registration));
        }
        if(mode.equalsIgnoreCase("transaction_signing")){

            tvLable.setText(activity.getString(R.string.label_enter_transaction_signing));
        }

        // digit buttons append their label, up to 20 characters
        View.OnClickListener onclickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Button tempButton = (Button) v;
                // Length is checked before appending, so 19 characters plus one press gives 20,
                // and every later press is ignored.
                if(input.getText().length()< 20) {
                    String temp = "" + tempButton.getText();
                    input.setText(input.getText() + temp);
                }
            }
        };


        button0.setOnClickListener(onclickListener);
        button1.setOnClickListener(onclickListener);
        button2.setOnClickListener(onclickListener);
        button3.setOnClickListener(onclickListener);
        button4.setOnClickListener(onclickListener);
        button5.setOnClickListener(onclickListener);
        button6.setOnClickListener(onclickListener);
        button7.setOnClickListener(onclickListener);
        button8.setOnClickListener(onclickListener);
        button9.setOnClickListener(onclickListener);


        buttonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard leaves empty text untouched; otherwise only the last character is
                // removed.
                if(input.getText().length() > 0) {
                    String str = input.getText().toString();
                    int leng = str.length();
                    StringBuilder sb = new StringBuilder(str);
                    sb.deleteCharAt(str.length()-1);
                    input.setText(""+sb);
                }
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = input.getText().toString();
                // Passes null as the username; confirm_register and transaction_signing ignore it
                // and return only the keyed value.
                submitRegistrationKeyboard(null, value);
                capture.onResume();
                dialog.dismiss();
            }
        });
        // The floating button acts as cancel: it resumes scanning and closes the dialog without
        // setting a result.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                capture.onResume();
                dialog.dismiss();
            }
        });
        // show the dialog box

        dialog.show();
    }

}
