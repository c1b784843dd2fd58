/*
 * Shows a registration code passed in by the caller, with a countdown, then lets the user scan a
 * QR code that UPASS combines with the passcode and seed from the same intent. The extras
 * "registrationCode", "passcode" and "sskseed" are read once in onCreate and kept in fields until
 * the scan result arrives in onActivityResult. The back button is ignored, so confirm and undo are
 * the only actions offered.
 */
package com.selvatra.cdb.upass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.upass.upass.CountDownTimeNew;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.upass.utils.QR;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.SQLException;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView registrationCodeText;
    private CardView confirmButton, undoButton;
    private Intent intent;
    private String passcode, registrationCode, sskseed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(RegistrationActivity.this);

        setContentView(R.layout.activity_registration);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        registrationCodeText = findViewById(R.id.text_registration_code);
        confirmButton = findViewById(R.id.button_confirm);
        undoButton = findViewById(R.id.button_undo);

        intent = getIntent();
        registrationCode = intent.getStringExtra("registrationCode");
        passcode = intent.getStringExtra("passcode");
        sskseed = intent.getStringExtra("sskseed");

        displayRegistrationCode(registrationCode);

        confirmButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
    }

    //Back Pressed Disabled
    @Override
    public void onBackPressed() {

    }

    /**
     * Starts one-second ticks for the remaining registration time plus one second; with 59 seconds
     * left the countdown runs 60000 ms. The 7 and this are passed to CountDownTimeNew as given.
     */
    public void displayRegistrationCode(String r) {
        //Registration Countdown
        CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingRegistrationTimeInSec()+1)*1000, 1000L, 7, this, null);
        registrationCodeText.setText(r);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Confirm starts a QR scan whose result returns to onActivityResult; undo shows the
            // redo dialog.
            case R.id.button_confirm:
                QR.startScanning(RegistrationActivity.this);
                break;
            case R.id.button_undo:
                CustomDialog.redoAlert(RegistrationActivity.this);
                break;
        }
    }

    //SCAN RESULT
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 49374 is ZXing IntentIntegrator's. The trimmed scan text, the passcode and
        // the sskseed go to UPASS.updateSSKwithRegCode, and an empty scan does nothing.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (data != null){
            String scanningResultData = scanResult.getContents();

            switch (requestCode) {
                case 49374:

                    try {
                        if (scanningResultData != null) {
                            UPASS.updateSSKwithRegCode(this, scanningResultData.trim(), this.passcode, this.sskseed);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    //Reset idle logout timer
    @Override
    public void onUserInteraction() {
        // Any interaction restarts the idle logout timer.
        LogoutTimer.resetTimer(RegistrationActivity.this);
    }
}
