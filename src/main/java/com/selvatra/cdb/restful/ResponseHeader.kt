/*
 * Parses an API response's header JSON into mutable properties; getInstance returns one shared
 * instance, so its callers see whatever the latest bindData wrote.
 */
package com.selvatra.cdb.restful

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

data class ResponseHeader(
    var id: String? = null,
    var responseCode: String? = null,
    var responseMessage: String? = null,
    var serviceName: String? = null,
    var errorCode: String? = null,
    var errorDetails: String? = null,
    var traceNumber: String? = null,
    var jid: String? = null,
    var serviceInfoCode: String? = null,
    var fraudQuestion: String? = "This is dummy question",
    var fraudEncryptedQuestion: String? = null,
    var timeStamp: Date? = null,
    var fraud: Boolean? = false
) {

    companion object {
        /**
         * Created once with the default values; bindData on it overwrites the shared state in
         * place.
         */
        private val singleton = ResponseHeader()

        /**
         * Returns the shared response header instance.
         */
        fun getInstance(): ResponseHeader {
            return singleton
        }
    }

    /**
     * id, responseCode, traceNumber and fraud are required, and a missing one throws
     * JSONException, while the other text fields fall back to "-". Fields are set in order, so a
     * throw leaves the earlier ones already updated.
     */
    @Throws(JSONException::class)
    fun bindData(apiHeader: JSONObject) {
        id = apiHeader.getString("id")
        responseCode = apiHeader.getString("responseCode")
        responseMessage = apiHeader.optString("responseMessage", "-")
        serviceName = apiHeader.optString("serviceName", "-")
        errorCode = apiHeader.optString("errorCode", "-")
        errorDetails = apiHeader.optString("errorDetails", "-")
        traceNumber = apiHeader.getString("traceNumber")
        jid = apiHeader.optString("jid", "-")
        serviceInfoCode = apiHeader.optString("serviceInfoCode", "-")
        fraud = apiHeader.getBoolean("fraud")
        // If questionAnswer is missing or JSON null, both question fields keep their earlier
        // values, which start as the default question and null.
        if (apiHeader.has("questionAnswer") && !apiHeader.isNull("questionAnswer")) {
            // The first key is the question, its value the encrypted question.
            val questionAnswerData = apiHeader.getJSONObject("questionAnswer")
            // keys().next() throws NoSuchElementException when questionAnswer is an empty object.
            fraudQuestion = questionAnswerData.keys().next()
            fraudEncryptedQuestion =
                if (fraudQuestion !== null) questionAnswerData.getString(fraudQuestion as String) else null
        }
    }
}
