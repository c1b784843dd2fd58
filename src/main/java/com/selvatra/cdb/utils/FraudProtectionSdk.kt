/*
 * Wraps a fraud-detection SDK kept in one process-wide instance. runFraudProtection builds,
 * configures and starts it, and must run before setLogin or setLogout, which tag it with the
 * current user and session. Step-up state is held apart from the SDK, in the ResponseHeader
 * singleton and in fraudAnswer, and clearFraudStepupData resets both.
 */
package com.selvatra.cdb.utils

import android.content.Context
import android.util.Log
import com.selvatra.cdb.restful.ResponseHeader
import com.group_ib.sdk.MobileSdk

object FraudProtectionSdk {

    /**
     * This is lateinit, so calling setLogin or setLogout before runFraudProtection throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fraudSdk: MobileSdk
    @JvmField
    var fraudAnswer: String? = null

    @Throws(Exception::class)
    fun runFraudProtection(context: Context) {
        MobileSdk.enableDebugLogs()
        fraudSdk = MobileSdk.init(context)
            .setTargetURL("https://fraud.bank-portal.example/api/fl")
            .setCustomerId("YOUR_CUSTOMER_ID")
            .setLogURL("https://fraud.bank-portal.example/logs/")
            .setGlobalIdURL("https://my.id.group-ib.com/id.html")

        // Capabilities are enabled on the configured instance before run() starts it.
        fraudSdk.enableCapability(MobileSdk.Capability.LocationCapability)
            .enableCapability(MobileSdk.Capability.CellsCollectionCapability)
            .enableCapability(MobileSdk.Capability.AccessPointsCollectionCapability)
            .enableCapability(MobileSdk.Capability.ActivityCollectionCapability)
            .enableCapability(MobileSdk.Capability.PackageCollectionCapability)
            .enableCapability(MobileSdk.Capability.CloudIdentificationCapability)
            .enableCapability(MobileSdk.Capability.MotionCollectionCapability)
            .enableCapability(MobileSdk.Capability.GlobalIdentificationCapability)

        fraudSdk.run()
    }

    @Throws(Exception::class)
    fun setLogin(username: String, sessionId: String) {
        fraudSdk.setAttribute("user_id", username)
            .setSessionId(sessionId)
    }

    fun setLogout() {
        // Logout sets both the user attribute and the session to empty strings rather than
        // removing them.
        fraudSdk.setAttribute("user_id", "")
            .setSessionId("")
    }

    fun clearFraudStepupData() {
        Log.d("GALEFRAUD", "clearFraudStepupData: ")
        val responseHeader = ResponseHeader.getInstance()
        responseHeader.fraud = false
        responseHeader.fraudQuestion = null
        responseHeader.fraudEncryptedQuestion = null
        fraudAnswer = null
    }

}
