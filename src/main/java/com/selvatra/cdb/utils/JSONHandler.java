package com.selvatra.cdb.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSONHandler {

    /**
     * Parses a raw resource holding one JSON object; null when it cannot be read or parsed.
     */
    public static JSONObject readRawJSONObj(Context context, int rawId) {
        try {
            return new JSONObject(readRaw(context, rawId));
        } catch (Exception e) {
            Log.e("JSONHandler", "cannot read raw resource " + rawId, e);
            return null;
        }
    }

    static String readRaw(Context context, int rawId) throws IOException {
        return readAll(context.getResources().openRawResource(rawId));
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    static String readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
