/*
 * Activity-level security helpers: toggling FLAG_SECURE, warning about a default keyboard that is
 * not a system app, and opening SecurityQuestionActivity on a fraud step-up. Both step-up methods
 * use request code 2, so the calling activity receives the outcome in onActivityResult under that
 * code.
 */
package com.selvatra.cdb.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity
import com.selvatra.cdb.upass.utils.CustomDialog

object Security {

    @JvmStatic
    fun disableMultitaskSnapshot(activity: Activity) {
        // FLAG_SECURE keeps the window's content out of screenshots, screen recordings and the
        // recent-apps thumbnail.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    @JvmStatic
    fun disableScreenshots(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    @JvmStatic
    fun enableScreenshots(activity: Activity) {
        // Clearing the flag also undoes disableMultitaskSnapshot, since both methods set this same
        // flag.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    // Warns when the default keyboard is not a system app
    @JvmStatic
    fun show3rdPartyKeyboardDialog(activity: Activity) {
        val imeManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val inputMethodProperties: List<InputMethodInfo> = imeManager.getEnabledInputMethodList()
        // This can be null; then no enabled input method matches and no dialog is shown.
        val defaultImeId: String? = Settings.Secure.getString(activity.contentResolver
                , Settings.Secure.DEFAULT_INPUT_METHOD)

        for (inputMethodProperty in inputMethodProperties)
            // FLAG_SYSTEM marks a preinstalled app, so the alert fires only when the default input
            // method's package lacks that bit.
            if (inputMethodProperty.id == defaultImeId && inputMethodProperty.serviceInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0)
                CustomDialog.keyboardAlert(activity)
    }

    @JvmField
    var loginPassword: String? = null

    @JvmStatic fun fraudStepup(activity: Activity) {
        Log.i("FRAUD", "fraud analysis result = STEPUP")

        val intent = Intent(activity, SecurityQuestionActivity::class.java)
        activity.startActivityForResult(intent, 2)
    }

    @JvmStatic fun fraudStepupTransfer(activity: Activity) {
        Log.i("FRAUD", "fraud analysis result = STEPUP")
        val intent = Intent(activity, SecurityQuestionActivity::class.java)
        activity.startActivityForResult(intent, 2)
    }
}
