/*
 * Launches the ZXing barcode scanner from the given activity with orientation locked; the result
 * comes back through that activity's onActivityResult.
 */
package com.selvatra.cdb.upass.utils;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

public class QR {

    public static void startScanning(Activity act){
        IntentIntegrator intentIntegrator = new IntentIntegrator(act);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }

}
