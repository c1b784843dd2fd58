/*
 * Shows a fingerprint prompt with a password fallback. One cancellation signal ties the dialog to
 * the sensor, so either of the dialog's exits stops the scan. A match records the biometric
 * session state before quick balance opens, and failures only change the dialog's text.
 */
package com.selvatra.cdb.utils;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.quickbalance.QuickBalanceFragment;

/**
 * Fingerprint access to quick balance: a match sets the session to TAG_STATE_BIOMETRIC and opens
 * quick balance the way LoginDialog does after a password login. Without a usable sensor, or when
 * the user picks the password, the password dialog is shown instead.
 */
public class FingerprintDialog {

    @SuppressWarnings("deprecation")
    public static void fingerprintLoginAlert(final Activity activity) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
        // Without a sensor or an enrolled finger, no fingerprint dialog appears at all.
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            LoginDialog.getInstance().loginAlert(activity);
            return;
        }
        // Shared by both dialog exits so the sensor stops listening once the dialog is gone.
        final CancellationSignal cancel = new CancellationSignal();
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Fingerprint Login")
                .setMessage("Touch the fingerprint sensor")
                .setNegativeButton("Use Password", (d, which) -> {
                    cancel.cancel();
                    LoginDialog.getInstance().loginAlert(activity);
                })
                .setOnCancelListener(d -> cancel.cancel())
                .create();
        // The null crypto object means this only checks the finger, with no key bound to it.
        manager.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                dialog.dismiss();
                // The state is set first, so quick balance opens under the biometric session.
                SessionManager.getInstance(activity).setState(SessionManager.TAG_STATE_BIOMETRIC);
                LoginDialog.getInstance().startFragment(activity, 2, R.string.title_activity_quick_balance,
                        new QuickBalanceFragment());
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed touch keeps the scan running; only the message changes.
                dialog.setMessage("Fingerprint not recognised, try again");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // An error ends the scan, and the dialog keeps the system's text until the user
                // leaves it.
                dialog.setMessage(errString);
            }
        }, null);
        dialog.show();
    }
}
