/*
 * Logs under one shared tag; String.valueOf turns a null message into "null".
 */
package com.selvatra.cdb.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "CDB";

    public static void logD(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logE(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
