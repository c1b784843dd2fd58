/*
 * Shows the last confirmation step of the safe-switch flow: a description and a remark from the
 * launching Intent are displayed, the remark field is locked, and Confirm posts the remark to a
 * server adapter. A click first checks that the remark is not blank, then callKillSwitchResult
 * gets an access token, sends a POST and reads the reply header into rc and rm through
 * getRequestStatus. A responseCode of "00" leads to onFinishUser, which clears the task and opens
 * the logout screen; any other code, a parse error or a transport failure goes through msg, which
 * shows an alert on the UI thread.
 */
package com.selvatra.cdb.activity.safeswitch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selvatra.cdb.R
import com.selvatra.cdb.activity.LogoutActivity
import com.selvatra.cdb.restful.Request
import com.selvatra.cdb.restful.RestClientAdapter
import com.selvatra.cdb.utils.CustomDialog
import com.selvatra.cdb.utils.SessionManager
import com.worklight.wlclient.api.WLAccessTokenListener
import com.worklight.wlclient.api.WLAuthorizationManager
import com.worklight.wlclient.api.WLFailResponse
import com.worklight.wlclient.api.WLResourceRequest
import com.worklight.wlclient.api.WLResponse
import com.worklight.wlclient.api.WLResponseListener
import com.worklight.wlclient.auth.AccessToken
import java.net.URI
import org.json.JSONObject

class SafeSwitchFinishActivity : AppCompatActivity() {

    /**
     * rc and rm hold the responseCode and responseMessage of the latest reply; only
     * getRequestStatus writes them, and the success callback reads them right after that call.
     */
    var rc: String? = null
    var rm: String? = null

    private lateinit var txtDescription: TextView
    private lateinit var etRemark_Confirm: EditText
    private lateinit var btnConfirm: Button

    private var activity: Activity? = null
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_switch_finish)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        txtDescription = findViewById(R.id.txtDescription)
        etRemark_Confirm = findViewById(R.id.remark_Confirm)
        btnConfirm = findViewById(R.id.button_confirm)

        // Both values come from the launching Intent; if "remarks" is missing, setText gets null
        // and the field stays empty, so the click handler later blocks the request.
        txtDescription.text = intent.getStringExtra("description")
        etRemark_Confirm.setText(intent.getStringExtra("remarks"))
        // The field is disabled, so the user cannot edit the remark; the watcher below still
        // reacts to changes made in code.
        etRemark_Confirm.isEnabled = false
        // The primary style is set here because the watcher is attached after the setText call
        // above and so never saw that change.
        btnConfirm.setBackgroundResource(R.drawable.button_primary)


        etRemark_Confirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only the button's background changes; its click listener stays active, which is
                // why the click handler checks for a blank remark again.
                if (etRemark_Confirm.text.isNullOrBlank()) {
                    btnConfirm.setBackgroundResource(R.drawable.button_disabled)
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.button_primary)
                }
            }
        })

        btnConfirm.setOnClickListener {

            // isBlank treats whitespace-only text as blank, so a remark of "  " shows the error
            // alert and sends no request.
            if (etRemark_Confirm.text.isBlank()) {
                btnConfirm.setBackgroundResource(R.drawable.button_disabled)
                Toast.makeText(this, "Not killswitch", Toast.LENGTH_SHORT).show()
                CustomDialog.restfulLoadAlert(this, "Error", "Remark cannot be blank")
            } else {
                btnConfirm.setBackgroundResource(R.drawable.button_primary)
                callKillSwitchResult()
            }
        }
    }


    private fun callKillSwitchResult() {

        // The overlay stays up until a callback hides it; each path in the listeners below calls
        // hideOverlay before showing a result.
        CustomDialog.getInstance().showOverlay(this)

        Log.d("Check on Remarks: ", etRemark_Confirm.text.toString())

        RestClientAdapter.getInstance(activity)
        // Passing null as the scope asks for a token with the default scope; the resource request
        // is only sent from inside onSuccess, so it never goes out before a token is obtained.
        WLAuthorizationManager.getInstance().obtainAccessToken(null, object : WLAccessTokenListener {
            override fun onSuccess(accessToken: AccessToken) {
                activity?.runOnUiThread { Log.d("Connected To Server token", "") }

                // The request body is built from the remark text as it stands when the token
                // arrives.
                val jObj = Request.getInstance().getSafeSwitchResult(mContext, etRemark_Confirm.text.toString())
                var uri: URI? = null

                try {
                    uri = URI("/adapters/bsn/IBKillSwitch/IBKillSwitchResult")
                } catch (e: Exception) {
                    CustomDialog.getInstance().hideOverlay()
                    e.printStackTrace()
                }

                Log.d("URL =", uri.toString())

                val request = WLResourceRequest(uri, "POST")
                request.send(jObj, object : WLResponseListener {
                    override fun onSuccess(wlResponse: WLResponse) {
                        try {
                            val strResult = wlResponse.responseJSON.toString(4)
                            Log.d("RESPONSE", "[$strResult]")

                            // Trimming strips leading and trailing characters at or below a space
                            // before the text is parsed again; toString(4) only adds indentation,
                            // so the reparsed object holds the same data.
                            val result = strResult.trim { it <= ' ' }
                            val jObj = JSONObject(result)
                            getRequestStatus(jObj)

                            // equals with ignoreCase on a nullable String returns false when rc is
                            // null, so a missing code takes the error branch.
                            if (rc.equals("00", ignoreCase = true)) {
                                CustomDialog.getInstance().hideOverlay()
                                onFinishUser()

                            } else {
                                CustomDialog.getInstance().hideOverlay()
                                msg(rm)
                            }

                        } catch (e: Exception) {
                            CustomDialog.getInstance().hideOverlay()
                            e.printStackTrace()
                            // rm may hold a success message or an earlier call's message here,
                            // so null is passed and the generic connection error is shown.
                            msg(null)
                        }
                    }

                    override fun onFailure(wlFailResponse: WLFailResponse) {
                        CustomDialog.getInstance().hideOverlay()
                        msg(wlFailResponse.errorMsg)
                    }
                })
            }

            override fun onFailure(wlFailResponse: WLFailResponse) {
                CustomDialog.getInstance().hideOverlay()
                msg(wlFailResponse.errorMsg)
            }
        })
    }

    fun getRequestStatus(jObj: JSONObject) {
        // getString throws JSONException when headerResponse or either key is missing, and the
        // caller's catch shows the generic error; rc is assigned before rm, so a missing message
        // still leaves rc updated.
        rc = jObj.getJSONObject("headerResponse").getString("responseCode")
        rm = jObj.getJSONObject("headerResponse").getString("responseMessage")
    }

    /**
     * The parameter shadows the rm field; a non-null message becomes the alert text, and null
     * falls back to the connection-error text. runOnUiThread is needed because the callers run
     * inside network callbacks.
     */
    fun msg(rm: String?) {
        runOnUiThread {
            if (rm != null) {
                CustomDialog.restfulLoadAlert(this@SafeSwitchFinishActivity, "Error", rm)
            } else {
                CustomDialog.restfulLoadAlert(this@SafeSwitchFinishActivity, "Connection Error", "Failed to load data..")
            }
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun onFinishUser() {
        try {
            val intent = Intent(this, LogoutActivity::class.java)
            intent.putExtra("username", SessionManager.getInstance(this).currentUsername)
            intent.putExtra("tag", "KillSwitch")
            // CLEAR_TASK together with NEW_TASK removes this and all earlier activities from the
            // task, so pressing back on the logout screen cannot return to this flow.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
