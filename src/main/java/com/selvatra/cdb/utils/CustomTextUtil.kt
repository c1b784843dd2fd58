/*
 * UI helpers for activities: focusing a field with the keyboard shown, joining string resources,
 * and checking for empty fields.
 */
package com.selvatra.cdb.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.selvatra.cdb.utils.interfaces.Function

object CustomTextUtil {

    fun autofocusToEditText(activity: Activity, editText: EditText) {
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * Joins the two strings with one space, so resources "Send" and "Money" give "Send Money".
     */
    fun concatStringResources(activity: Activity, stringId_1: Int, stringId_2: Int): String {
        return activity.resources.getString(stringId_1) + " " + activity.resources.getString(
            stringId_2
        )
    }

    /**
     * Text of only spaces counts as filled because isEmpty is used; when the field is filled,
     * okAction runs and errorMsg's visibility is left as it was.
     */
    fun checkEmptyField(textField: EditText, errorMsg: TextView, okAction: Function) {
        if (textField.text.toString().isEmpty()) {
            errorMsg.visibility = View.VISIBLE
        } else {
            okAction.function()
        }
    }
}
