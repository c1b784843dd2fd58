/*
 * Holds stateless checks for scanned QR text behind one eagerly built instance. The two validate
 * methods answer true or false without throwing, while decodeBase64 throws on bad input, so
 * callers can run validateBase64 first.
 */
package com.selvatra.cdb.upass.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Checks and decodes scanned QR payloads.
 */
public final class QRUtil {
    private static final QRUtil INSTANCE = new QRUtil();
    /**
     * Only padded Base64 in whole groups of four passes: "QUJD" matches, but "QUJ" and text with
     * inner line breaks do not.
     */
    private static final Pattern BASE64 = Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    private QRUtil() {
    }

    public static QRUtil getInstance() {
        return INSTANCE;
    }

    public boolean validateBase64(String data) {
        // Trimming allows surrounding whitespace, and null or blank input gives false.
        return data != null && !data.trim().isEmpty() && BASE64.matcher(data.trim()).matches();
    }

    /**
     * Throws IllegalArgumentException when data is not Base64.
     */
    public String decodeBase64(String data) {
        return new String(Base64.decode(data.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public boolean validateJsonFormat(String data) {
        if (data == null)
            return false;
        try {
            // Only a JSON object passes; an array or bare value throws and gives false.
            new JSONObject(data.trim());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
