/*
 * Keeps one app-wide SharedPreferences file, named after the package and opened in private mode,
 * behind static boolean read and write helpers. init must run first, because read and write use
 * the static field directly.
 */
package com.selvatra.cdb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hub for managing a singleton {@link SharedPreferences}.
 */
public class SharedPreferencesManager {

    private static SharedPreferences mSharedPref;

    public final static String statusFTL = "STATUS_FTL";

    private SharedPreferencesManager() { }

    public static void init(Context context) {
        // Only the first call opens the file. Later calls keep the existing instance, even when
        // given another context.
        if (mSharedPref == null)
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean read(String key, boolean defValue) {
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void write(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its boolean result is dropped
        // here.
        mSharedPref.edit().putBoolean(key, value).commit();
    }
}
