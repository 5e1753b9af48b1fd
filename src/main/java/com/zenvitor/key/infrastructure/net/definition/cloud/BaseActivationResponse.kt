/*
 * Holds the fields common to every activation reply. Moshi fills the raw Activation text and the
 * numeric Details, and two computed properties turn them into an ActivationStatus and an
 * ErrorDescription on each read.
 */
package com.zenvitor.key.infrastructure.net.definition.cloud

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.zenvitor.key.R

import errors.ErrorDescription

import model.ActivationStatus

@JsonClass(generateAdapter = true)
open class BaseActivationResponse {

    @Json(name = "Activation")
    var activation: String? = null

    /**
     * Matches the exact text, case included; null or any other value, such as "success", gives
     * UNKNOWN instead of failing.
     */
    val status: ActivationStatus
        get() = when (activation) {
            "Success" -> ActivationStatus.SUCCESS
            "Ready to set pin" -> ActivationStatus.READY_TO_SET_PIN
            "Ready to proceed" -> ActivationStatus.READY_TO_PROCEED
            "Failed" -> ActivationStatus.FAILED
            else -> ActivationStatus.UNKNOWN
        }

    @Json(name = "Details")
    var details: Int? = null

    val description: ErrorDescription
        get() {
            // Codes 1 to 10 each pick their own message resource; null, 0 or 11 all fall through
            // to unknown_error.
            val resId = when (details) {
                1 -> {
                    R.string.incorrect_token_id
                }
                2 -> {
                    R.string.token_locked
                }
                3 -> {
                    R.string.token_already_activated
                }
                4 -> {
                    R.string.activation_failed
                }
                5 -> {
                    R.string.token_failed
                }
                6 -> {
                    R.string.incorrect_pin_format
                }
                7 -> {
                    R.string.pin_does_not_meet_requirements
                }
                8 -> {
                    R.string.user_is_blocked
                }
                9 -> {
                    R.string.incorrect_activation_code
                }
                10 -> {
                    R.string.session_expired
                }
                else ->{
                    R.string.unknown_error
                }
            }
            // The raw details value is passed on as code, so a missing Details key gives
            // unknown_error with a null code.
            return ErrorDescription(resId = resId, code = details)
        }
}
