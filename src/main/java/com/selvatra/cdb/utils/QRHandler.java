/*
 * Builds QR code bitmaps from a payment string and starts a barcode scanner. A setter fills the
 * shared stringFormat field, and getBitmap then encodes whatever it holds as a 400×400 QR image.
 * generateScanToPayQR chains the pipe-delimited setter and getBitmap.
 */
package com.selvatra.cdb.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QRHandler {


    /**
     * Payload that getBitmap encodes; a setter must fill it first.
     */
    String stringFormat = null;
    /**
     * Last image produced, kept across calls.
     */
    Bitmap bitmap;

    public Bitmap generateScanToPayQR(String amount, String account) {
        this.setScanAndPay(amount, account);
        Bitmap bitmap = this.getBitmap();


        return bitmap;
    }

    public Bitmap getBitmap(){

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(stringFormat, BarcodeFormat.QR_CODE, 400, 400);
            bitmap = new BarcodeEncoder().createBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setScanAndPayJSON(String amount, String qbBundleKey) {
        // For example "10.50" and "K1" give {"amount":"10.50", "account":"K1"}.
        stringFormat = "{\"amount\":\"" + amount +"\", \"account\":\"" + qbBundleKey +"\"}";
    }

    public void setScanAndPay(String amount, String qbBundleKey) {
        // For example "10.50" and "K1" give "10.50|K1".
        stringFormat = amount +"|"+ qbBundleKey;
    }


    public void launchScanner(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setOrientationLocked(true);
        // ZXing delivers the scan result to the activity's onActivityResult.
        integrator.initiateScan();
    }
}
