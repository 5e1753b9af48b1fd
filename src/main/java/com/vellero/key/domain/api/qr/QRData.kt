package com.vellero.key.domain.api.qr

import android.net.Uri
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.wrappers.logging.Logger

/**
 * Класс, представляющий данные QR-кода AirKey
 */
data class QRData(val dataUrl: String?) {

    /**
     * Built up in init, first from the scheme and host, then with the port and path added. It lies
     * outside the primary constructor, so data class equality ignores it.
     */
    var host: String
    var dataId: String? = null

    init {
        val url = Uri.parse(dataUrl)
        val schema = url.scheme
        val urlHost = url.host

        if (schema.isNullOrBlank() || !(IAuthenticator.DATA_AIRKEY_HTTP_SCHEME.equals(
                schema,
                ignoreCase = true
            ) || IAuthenticator.DATA_AIRKEY_HTTPS_SCHEME.equals(
                schema,
                ignoreCase = true
            )) || urlHost.isNullOrBlank() || url.getQueryParameter("id") == null
        ) {
            Logger.e("Couldn't parse AK data")
            throw Exception("Couldn't parse AK data")
        }

        // "akdatas" (any case) selects https; "akdata" becomes http.
        host = (if (IAuthenticator.DATA_AIRKEY_HTTPS_SCHEME.equals(schema, ignoreCase = true)) "https" else "http") + "://" + url.host
        // The path is used without its trailing slash.
        val path = url.path.let { if (it.isNullOrEmpty()) "" else AppUtils.doUrlCorrection(it) }
        val port = url.port

        // Uri returns -1 when the link has no port, so the port is added only when the link states
        // one.
        host = if (port != -1) {
            "%s:%d%s".format(this.host, port, path)
        } else {
            "%s%s".format(this.host, path)
        }

        this.dataId = url.getQueryParameter("id")
    }

    override fun toString(): String {
        return "QRData{host='" + host + '\'' + ", dataId='" + this.dataId + '\'' + '}'
    }
}
