package com.selvatra.cdb.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * JSON text files kept in the app's private files directory.
 */
public class JsonStorage {

    public static boolean isFilePresent(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).isFile();
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String read(Context context, String fileName) {
        try {
            return JSONHandler.readAll(new FileInputStream(new File(context.getFilesDir(), fileName)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
