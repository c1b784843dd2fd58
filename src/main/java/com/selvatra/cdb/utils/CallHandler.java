package com.selvatra.cdb.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvatra.cdb.GlobalVariable;

public class CallHandler {

    /**
     * Opens the dialer with the customer service number; the user places the call.
     */
    public static void doCall(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + GlobalVariable.TAG_CS_PNUM));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
