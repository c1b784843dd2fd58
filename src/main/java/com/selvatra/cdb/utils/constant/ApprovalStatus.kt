/*
 * Approval states, each carrying a string code from "1" to "4".
 */
package com.selvatra.cdb.utils.constant

enum class ApprovalStatus(val code: String) {
    PENDING_APPROVAL("1"),
    VERIFIER_REJECT("2"),
    REJECT("3"),
    APPROVE("4")
}
