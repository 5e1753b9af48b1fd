/*
 * Maps server URLs to stored user ids in the "AppPreferences" store, keeping one entry per server.
 * Each public call first builds a key from the URL with `getUserIdKeyFromServerUrl`, then
 * delegates to the injected `ServerCertificatePersistenceSource`. `getServerUrlFromKey` reverses
 * that mapping when listing servers. `removeUserId` and `getUserId` check `containUserId` first,
 * so each of them also writes a log line.
 */
package com.vellero.key.data

import android.content.Context

import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.wrappers.logging.Logger

class AMServerRepository(
    private val serverCertificatePersistenceSource: ServerCertificatePersistenceSource
) {

    interface ServerCertificatePersistenceSource {

        fun editUserId(context: Context, airName: String, key: String, value: String)
        fun removeUserId(context: Context, airName: String, key: String)
        fun getUserId(context: Context, airName: String, key: String): String?
        fun getAllUserIdKeys(context: Context, airName: String): Set<String>
        fun containUserId(context: Context, airName: String, key: String): Boolean
    }

    /**
     * The URL goes through `doUrlCorrectionForSend` before the suffix is appended, so two
     * spellings that correct to the same string share one entry.
     */
    private fun getUserIdKeyFromServerUrl(serverUrl: String): String {
        return AppUtils.doUrlCorrectionForSend(serverUrl) + USER_ID_KEY_SUFFIX
    }

    /**
     * Example: key "abc::akUserId" becomes "abc::" after `replaceAfterLast` and "abc" after
     * `replace`, and that result is then passed to `doUrlCorrection`.
     */
    private fun getServerUrlFromKey(key: String): String {
        // Drop everything after the last "::" separator, then the separators themselves
        return AppUtils.doUrlCorrection(
            key.replaceAfterLast("::", "").replace("::", "")
        )
    }

    /**
     * UserId
     */
    fun containUserId(context: Context, serverUrl: String): Boolean {
        // The other user-id methods use this check before they touch storage.
        val result = serverCertificatePersistenceSource.containUserId(
            context = context,
            airName = CERTIFICATE_SP,
            key = getUserIdKeyFromServerUrl(serverUrl)
        )
        Logger.i("Наличие userId для сервера $serverUrl: $result")
        return result
    }

    fun editUserId(context: Context, serverUrl: String, value: String) {
        serverCertificatePersistenceSource.editUserId(
            context = context, airName = CERTIFICATE_SP,
            key = getUserIdKeyFromServerUrl(serverUrl), value = value
        )
    }

    fun removeUserId(context: Context, serverUrl: String) {
        // Removal only reaches the source when an entry exists, so removing an unknown server is a
        // no-op apart from the log line.
        if (containUserId(context, serverUrl)) {
            serverCertificatePersistenceSource.removeUserId(
                context = context, airName = CERTIFICATE_SP,
                key = getUserIdKeyFromServerUrl(serverUrl)
            )
        }
    }

    fun getUserId(context: Context, serverUrl: String): String? {
        // Returns null without reading when the key is absent; otherwise it returns whatever the
        // source yields.
        return if (containUserId(context, serverUrl)) {
            serverCertificatePersistenceSource.getUserId(
                context, airName = CERTIFICATE_SP,
                key = getUserIdKeyFromServerUrl(serverUrl)
            )
        } else null
    }

    /**
     * Получение списка серверов с userId
     * */
    fun getAllUserIdServerUrls(context: Context): List<String> {
        // Every key the source returns for this store is stripped back to a URL; the shown code
        // does not filter the keys by suffix.
        return serverCertificatePersistenceSource.getAllUserIdKeys(
            context = context,
            airName = CERTIFICATE_SP
        ).map { getServerUrlFromKey(it) }
    }

    companion object {

        /**
         * Appended to the corrected URL to form the storage key, and stripped again by
         * `getServerUrlFromKey`.
         */
        private const val USER_ID_KEY_SUFFIX = "::akUserId"
        private const val CERTIFICATE_SP = "AppPreferences"
    }
}
