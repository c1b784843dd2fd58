package com.selvatra.cdb.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

/**
 * Demo data bundled as raw JSON arrays (app_state "0").
 */
public class DummyData {
    private static DummyData instance;
    private final Context context;

    private DummyData(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DummyData getInstance(Context context) {
        if (instance == null) {
            instance = new DummyData(context);
        }
        return instance;
    }

    /**
     * The array in the raw resource, or an empty one when it cannot be read; tag names the caller
     * in the log.
     */
    public JSONArray loadJSONDataDummy(int rawId, String tag) {
        try {
            return new JSONArray(JSONHandler.readRaw(context, rawId));
        } catch (Exception e) {
            Log.e(tag, "cannot load dummy data " + rawId, e);
            return new JSONArray();
        }
    }
}
