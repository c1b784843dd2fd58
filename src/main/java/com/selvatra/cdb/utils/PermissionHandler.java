package com.selvatra.cdb.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Each method returns true when the permission is already granted; otherwise it asks for it and
 * returns false, so the user repeats the action after granting.
 */
public class PermissionHandler {
    private static final int REQUEST_CODE = 124;

    public static boolean getContactPermission(Activity activity) {
        return check(activity, Manifest.permission.READ_CONTACTS);
    }

    public static boolean getLocationPermission(Activity activity) {
        return check(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * From Android 13 shared storage has no read/write permission to ask for; below Android 10
     * saving a receipt needs write access.
     */
    public static boolean getStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getNotificationPermission(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || check(activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    private static boolean check(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
