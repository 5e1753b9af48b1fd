/*
 * BaseAKError turns a failure into a user-facing message taken from string resources. Every
 * constructor chains to the context one, which sets a default description; the others add an error
 * code, or an unpredicted-error code plus the causing exception. detailedDescription picks a
 * specific string for HTTP statuses, timeouts, host lookup failures and certificate problems,
 * otherwise falling back to description. internalDetailedDescription prefers the cause's own text,
 * asking a nested AKError cause for its internal description.
 */
package com.vellero.key.app.exceptions.base

import android.content.Context
import com.vellero.key.R
import com.vellero.key.domain.api.AkError
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import retrofit2.HttpException

/**
 * @description: Application base error
 */

open class BaseAKError : Exception, AKError {
  val context: Context

  override lateinit var description: String

  // --- Override properties ---

  override var errorCode: Int? = null

  override var internalError: Exception? = null

  constructor(context: Context) {
    this.context = context
    // Setting it here initialises the lateinit description before any chained constructor body
    // runs.
    description = context.resources.getString(R.string.base_error)
  }

  constructor(context: Context, errorCode: Int): this(context) {
    this.errorCode = errorCode
  }

  constructor(context: Context, error: Exception): this(context) {
    errorCode = AkError.UnpredictedError._value
    internalError = error
  }

  // ------------------------------------------------------------

  // --- Override functions ---

  override val detailedDescription: String get() {
    // Copied into a local so the smart casts in the branches below work on the mutable property.
    val internalError = internalError

    return when (internalError) {
      is HttpException -> {
        when (internalError.response()?.code()) {
          400 -> errorSC400Id // 400
          401 -> errorSC401Id // 401
          403 -> errorSC403Id // 403
          500 -> errorSC500Id // 500
          503 -> errorSC503Id // 503
          else -> when ((internalError.response()?.code())?.div(100)) {
            4 -> errorSC40_Id // 4xx
            5 -> errorSC50_Id // 5xx
            else -> errorBadStatusId
          }
        }.let { context.getString(it) }
      }
      is SocketTimeoutException -> context.getString(socketTimeoutId)
      is UnknownHostException -> if (context.isOnline())
        // An active cellular, WIFI or Ethernet transport means the host could not be resolved;
        // otherwise the no-Internet string is shown.
        context.getString(errorUnableResolveHostId) else
        context.getString(errorNoInternetId)
      is CertPathValidatorException -> context.getString(errorWrongServerMobileCert)
      else -> when {
        // Checked before the certificate messages, so the ignored database messages keep the
        // generic description.
        isIgnoreErrorMsg() -> description
        // Messages are lowercased, and the constants they are matched against are lowercase as
        // well.
        internalError?.message?.lowercase()
          ?.let { it.contains(wrongServerCertMsgPart1) && it.contains(wrongServerCertMsgPart2) } == true ->
          context.getString(errorWrongServerMobileCert)
        internalError?.message?.lowercase()?.contains(wrongMobileCertMsg1) == true ->
          context.getString(errorWrongServerMobileCert)
        internalError?.message?.lowercase()?.contains(wrongMobileCertMsg2) == true ->
          context.getString(errorWrongServerMobileCert)
        else -> description
      }
    }
  }

  override val internalDetailedDescription: String get() {
    // Get detailed description
    if (internalError == null) return detailedDescription

    // Get internal error
    val hiddenError = if (internalError is AKError) (internalError as AKError).internalDetailedDescription else internalError?.localizedMessage
    // -> Set not null value if it is null
    return hiddenError ?: detailedDescription
  }

  // ------------------------------------------------------------

  private fun isIgnoreErrorMsg(): Boolean = when (errorCode) {
    AkError.UnknownError._value,
    AkError.UnpredictedError._value ->
      (internalError?.message?.contains(ignoreMsg1, true) == true)
      || (internalError?.message?.contains(ignoreMsg2, true) == true)
    else -> false
  }

  // --- Public functions ---

  fun isDatabaseBroken(): Boolean = when (errorCode) {
    // Unknown user or unknown error codes count as a broken database only when there is no cause
    // or the cause is not an AKError.
    AkError.UnknownUser._value,
    AkError.UnknownError._value -> internalError == null
      || internalError !is AKError
    else -> false
  }

  // ------------------------------------------------------------
}
