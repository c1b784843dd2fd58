/*
 * Shows a confirmation screen that fetches a description from the server, takes a remark from the
 * user and then sends a confirmation request. Both server calls follow the same path: get an
 * access token, build the parameters with Request, POST a WLResourceRequest to an adapter path,
 * parse the JSON, read the header into rc and rm through getRequestStatus, then either use a body
 * note or show an alert through msg. The fields rc and rm are shared by both calls and are
 * overwritten by each parsed response. After a successful confirm, the second note and the typed
 * remark go to SafeSwitchFinishActivity.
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
import com.selvatra.cdb.restful.Request
import com.selvatra.cdb.restful.RestClientAdapter
import com.selvatra.cdb.utils.CustomDialog
import com.worklight.wlclient.api.WLAccessTokenListener
import com.worklight.wlclient.api.WLAuthorizationManager
import com.worklight.wlclient.api.WLFailResponse
import com.worklight.wlclient.api.WLResourceRequest
import com.worklight.wlclient.api.WLResponse
import com.worklight.wlclient.api.WLResponseListener
import com.worklight.wlclient.auth.AccessToken
import java.net.URI
import org.json.JSONObject

class SafeSwitchConfirmationActivity : AppCompatActivity() {
    /**
     * Holds mainNote1 from the details response; it is shown in txtDescription.
     */
    var safeSwitchDetails: String? = null
    /**
     * Holds mainNote2 from the confirm response; showNextStep passes it on as the "description"
     * extra.
     */
    var safeSwitchConfirm: String? = null
    /**
     * Response code from the most recently parsed header, whichever of the two calls produced it.
     */
    var rc: String? = null
    /**
     * Response message from the same header; msg shows it when rc is not "00".
     */
    var rm: String? = null
    /**
     * Passed to RestClientAdapter.getInstance; the token callbacks log through it only when it is
     * non-null.
     */
    private var activity: Activity? = null
    /**
     * Passed to the Request builder that makes the parameters for both calls.
     */
    var mContext: Context? = null

    lateinit var txtDescription: TextView
    private lateinit var etRemarks: EditText
    private lateinit var buttonContinue: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_switch_confirmation)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        txtDescription = findViewById(R.id.safeSwitch_description)

        etRemarks = findViewById(R.id.remark)
        buttonContinue = findViewById(R.id.button_continue)

        // The overlay stays up until the details call hides it, which happens in each of its
        // callbacks.
        CustomDialog.getInstance().showOverlay(this)

        //callService safeSwitchDetails
        this.callKillSwitchDetails()

        // This only changes how the button looks; the click handler checks for blank text again,
        // because a button that looks disabled can still be clicked.
        etRemarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    buttonContinue.setBackgroundResource(R.drawable.button_disabled)
                } else {
                    buttonContinue.setBackgroundResource(R.drawable.button_primary)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Sets the disabled look at the start; the watcher runs only after an edit.
        buttonContinue.setBackgroundResource(R.drawable.button_disabled)

        buttonContinue.setOnClickListener {

            val description = etRemarks.text

            // isBlank also treats text made only of spaces as blank, so "   " shows the alert and
            // sends no request.
            if (description.isBlank()) {
                Toast.makeText(this, "Remark cannot be blank", Toast.LENGTH_SHORT).show()
                CustomDialog.restfulLoadAlert(this, "Error", "Remark cannot be blank")
            }else{
                //callService safeSwitchConfirm
                callKillSwitchConfirm()
            }
        }
    }

    /**
     * Loads the description text: it gets a token first, then POSTs to the details endpoint and
     * shows mainNote1, or shows an alert on any failure.
     */
    private fun callKillSwitchDetails() {

        RestClientAdapter.getInstance(activity)

        WLAuthorizationManager.getInstance().obtainAccessToken(null, object :
            WLAccessTokenListener {

            override fun onSuccess(accessToken: AccessToken) {
                // Your app is now authorized to access protected resources.

                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        Log.d("Connected To Server token", "")
                    })
                }

                // Same builder and arguments as the confirm call, so both endpoints get the same
                // request body.
                val params: JSONObject = Request.getInstance().getSafeSwitchDetailsAndConfrim(mContext)

                var uri : URI? = null

                try{
                     uri = URI("/adapters/bsn/IBKillSwitch/IBKillSwitchDetails")
                }catch (e : Exception){
                    CustomDialog.getInstance().hideOverlay()
                    e.printStackTrace()
                }

                Log.d("URL =",uri.toString())

                val request = WLResourceRequest(uri, "POST")
                request.send(params, object : WLResponseListener {
                    override fun onSuccess(response: WLResponse) {
                        try {
                            // toString(4) indents the JSON for the log; the string is then parsed
                            // again into jObj.
                            var result = response.getResponseJSON().toString(4)
                            Log.d("RESPONSE", "[$result]")
                            result = result.trim()
                            val jObj = JSONObject(result)
                            // Must run before the code check. A missing headerResponse throws into
                            // the catch, which hides the overlay and shows the generic alert.
                            this@SafeSwitchConfirmationActivity.getRequestStatus(jObj)
                            // Only a code equal to "00" (ignoring case) takes the success branch;
                            // any other code shows rm as the error text.
                            if (rc.equals("00", ignoreCase = true)) {
                                // Reads the path bodyResponse, serviceInfoBean, serviceInfoMLs,
                                // mainNote1; if any level is missing, a JSONException goes to the
                                // catch and the generic alert is shown.
                                this@SafeSwitchConfirmationActivity.safeSwitchDetails = jObj.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getJSONObject("serviceInfoMLs").getString("mainNote1")
                                // The TextView is updated through runOnUiThread, so the change
                                // happens on the main thread whatever thread delivers the
                                // response.
                                this@SafeSwitchConfirmationActivity.runOnUiThread(Runnable {
                                    txtDescription.text = safeSwitchDetails
                                })
                                CustomDialog.getInstance().hideOverlay()
                            } else {
                                CustomDialog.getInstance().hideOverlay()
                                this@SafeSwitchConfirmationActivity.msg(rm)
                            }
                        } catch (e: Exception) {
                            CustomDialog.getInstance().hideOverlay()
                            e.printStackTrace()
                            this@SafeSwitchConfirmationActivity.msg(null)
                        }
                        // Runs after both branches and after the catch, so every path through
                        // onSuccess ends with the overlay hidden.
                        CustomDialog.getInstance().hideOverlay()
                    }

                    override fun onFailure(wlFailResponse: WLFailResponse) {
                        CustomDialog.getInstance().hideOverlay()
                        this@SafeSwitchConfirmationActivity.msg(wlFailResponse.errorMsg)
                    }
                })

            }

            // If the token cannot be obtained, no request is sent; the overlay is hidden and the
            // library's error text is shown.
            override fun onFailure(wlFailResponse: WLFailResponse) {
                CustomDialog.getInstance().hideOverlay()
                this@SafeSwitchConfirmationActivity.msg(wlFailResponse.errorMsg)
            }

        })
    }

    /**
     * Sends the confirmation. It shows its own overlay because the details call has already hidden
     * the first one.
     */
    private fun callKillSwitchConfirm() {

        CustomDialog.getInstance().showOverlay(this)

        RestClientAdapter.getInstance(activity)

        WLAuthorizationManager.getInstance().obtainAccessToken(null, object :
            WLAccessTokenListener {

            override fun onSuccess(accessToken: AccessToken) {
                // Your app is now authorized to access protected resources.

                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        Log.d("Connected To Server token", "")
                    })
                }

                // The builder takes only mContext, so the body does not depend on the typed
                // remark; the remark reaches the next screen only through showNextStep.
                val params: JSONObject = Request.getInstance().getSafeSwitchDetailsAndConfrim(mContext)

                var uri : URI? = null

                try{
                    uri = URI("/adapters/bsn/IBKillSwitch/IBKillSwitchConfirm")
                }catch (e : Exception){
                    CustomDialog.getInstance().hideOverlay()
                    e.printStackTrace()
                }

                Log.d("URL =",uri.toString())

                val request = WLResourceRequest(uri, "POST")
                request.send(params, object : WLResponseListener {
                    override fun onSuccess(response: WLResponse) {
                        try {
                            var result = response.getResponseJSON().toString(4)
                            Log.d("RESPONSE", "[$result]")
                            result = result.trim()
                            val jObj = JSONObject(result)
                            this@SafeSwitchConfirmationActivity.getRequestStatus(jObj)
                            // The overlay is hidden before mainNote2 is read; if that read throws,
                            // the catch hides it again and shows the generic alert.
                            if (rc.equals("00", ignoreCase = true)) {
                                CustomDialog.getInstance().hideOverlay()
                                this@SafeSwitchConfirmationActivity.safeSwitchConfirm = jObj.getJSONObject("bodyResponse").getJSONObject("serviceInfoBean").getJSONObject("serviceInfoMLs").getString("mainNote2")
                                // Runs only after mainNote2 has been stored, so the next screen
                                // gets the confirm note and not a null field.
                                this@SafeSwitchConfirmationActivity.showNextStep()
                            } else {
                                CustomDialog.getInstance().hideOverlay()
                                this@SafeSwitchConfirmationActivity.msg(rm)
                            }
                        } catch (e: Exception) {
                            CustomDialog.getInstance().hideOverlay()
                            e.printStackTrace()
                            // rm may hold a success message or an earlier response's message here,
                            // so null is passed and the generic connection alert is shown.
                            this@SafeSwitchConfirmationActivity.msg(null)
                        }

                    }

                    override fun onFailure(wlFailResponse: WLFailResponse) {
                        CustomDialog.getInstance().hideOverlay()
                        this@SafeSwitchConfirmationActivity.msg(wlFailResponse.errorMsg)
                    }
                })

            }

            override fun onFailure(wlFailResponse: WLFailResponse) {
                CustomDialog.getInstance().hideOverlay()
                this@SafeSwitchConfirmationActivity.msg(wlFailResponse.errorMsg)
            }

        })

    }

    /**
     * Starts the finish screen with the confirm note and the current remark text; this activity is
     * not finished here, so it stays on the back stack.
     */
    internal fun showNextStep() {
        val intent = Intent(this, SafeSwitchFinishActivity::class.java)
        intent.putExtra("description", safeSwitchConfirm)
        intent.putExtra("remarks", etRemarks.text.toString())
        startActivity(intent)
    }

    /**
     * getString throws if a key is missing, and the callers' catch blocks handle that. If
     * responseCode is present but responseMessage is missing, rc is updated while rm keeps its
     * earlier value.
     */
    internal fun getRequestStatus(jObj: JSONObject) {
        rc = jObj.getJSONObject("headerResponse").getString("responseCode")
        rm = jObj.getJSONObject("headerResponse").getString("responseMessage")
    }

    /**
     * This parameter hides the rm field. A non-null value is shown under "Error"; null gives the
     * fixed "Connection Error" alert. The dialog runs on the UI thread, so network callbacks can
     * call this.
     */
    internal fun msg(rm: String?) {
        runOnUiThread {
            if (rm != null) {
                CustomDialog.restfulLoadAlert(this@SafeSwitchConfirmationActivity, "Error", rm)
            } else {
                CustomDialog.restfulLoadAlert(this@SafeSwitchConfirmationActivity, "Connection Error", "Failed to load data..")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow (android.R.id.home) acts like the back button; any other item is
        // handled by the superclass.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
