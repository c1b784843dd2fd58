/*
 * Launcher screen. It starts the fraud protection SDK and then the ForceUpdateMF version check,
 * which decides the next screen.
 */
package com.selvatra.cdb.activity.start;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.R;
import com.selvatra.cdb.restful.mobilefirstloader.ForceUpdateMF;
import com.selvatra.cdb.utils.FraudProtectionSdk;

/**
 * Launcher. Starts the fraud SDK, then the version check, which opens the next screen itself.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // An SDK failure is only printed, so the version check below still runs and the app can
        // move on.
        try {
            FraudProtectionSdk.INSTANCE.runFraudProtection(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ForceUpdateMF(this).loadForceUpdateMF();
    }
}
