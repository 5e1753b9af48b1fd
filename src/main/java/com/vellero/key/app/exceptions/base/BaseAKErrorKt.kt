@file:JvmName("BaseAKErrorKt")

package com.vellero.key.app.exceptions.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.vellero.key.R

/**
 * @description: Application extensions for BaseAKError class
 */

// --- Constants ---

/** Bad response, status code */
internal val errorBadStatusId = R.string.error_network_status_code
/** No connection to the Internet */
internal val errorNoInternetId = R.string.error_network_no_internet
/** Status code 400 - bad request, syntactically malformed query, request */
internal val errorSC400Id = R.string.error_network_status_code_400
/** Status code 401 - http. session expired */
internal val errorSC401Id = R.string.error_network_status_code_401
/** Status code 403 - forbidden */
internal val errorSC403Id = R.string.error_network_status_code_403
/** Status code 4xx - general errors */
internal val errorSC40_Id = R.string.error_network_status_code_40_
/** Status code 500 - server error */
internal val errorSC500Id = R.string.error_network_status_code_500
/** Status code 503 - service unavailable */
internal val errorSC503Id = R.string.error_network_status_code_503
/** Status code 5xx - general errors */
internal val errorSC50_Id = R.string.error_network_status_code_50_
/** Unable to resolve host */
internal val errorUnableResolveHostId = R.string.error_unable_resolve_host
/** Wrong server mobile cert. */
internal val errorWrongServerMobileCert = R.string.error_wrong_server_mobile_certificate
/** SocketTimeout */
internal val socketTimeoutId = R.string.error_network_soket_timeout

/** Ignore message */
internal const val ignoreMsg1 = "The underlying provider failed on Open"
/** Ignore message */
internal const val ignoreMsg2 = "Store update, insert, or delete statement affected an unexpected number of rows"
/** Wrong cert. part 1... */
internal const val wrongServerCertMsgPart1 = "not verified:"
/** Wrong cert. part 2... */
internal const val wrongServerCertMsgPart2 = "certificate:"

/** Wrong server mobile cert. */
internal val wrongMobileCertMsg1 = "Trust anchor for certification path not found".lowercase()
/** Wrong server mobile cert. */
internal val wrongMobileCertMsg2 = "CertPathValidatorException".lowercase()

// ------------------------------------------------------------

// --- Private extensions ---

/**
 * Whether there is access to the Internet, incl. Cellular network, WIFI, Ethernet
 */
internal fun Context.isOnline(): Boolean {
    // The result decides between the "unable to resolve host" and "no internet" messages for an
    // UnknownHostException.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no network up, activeNetwork is null, the capabilities come back null, and the result
    // is false.
    val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    if (capabilities != null) {
      when {
        // Only the transport type decides the result. Cellular, Wi-Fi or Ethernet each count as
        // online, checked in this order.
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return true
      }
    }
    // Reached when there is no active network or it uses some other transport.
    return false
}

// ------------------------------------------------------------
