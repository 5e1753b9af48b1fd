/*
 * Reads and writes the push token through an injected source. Reads take no key while writes take
 * one, so the source decides which entry `getPushToken` returns.
 */
package com.vellero.key.data

import android.content.Context

class PushTokenRepository(
    private val pushTokenPersistenceSource: PushTokenPersistenceSource
) {

    interface PushTokenPersistenceSource {

        fun getPushToken(context: Context): String?
        fun editPushToken(context: Context, key: String, token: String?)
    }

    fun getPushToken(context: Context): String? {
        return pushTokenPersistenceSource.getPushToken(context)
    }

    fun editPushToken(context: Context, key: String, token: String?) {
        pushTokenPersistenceSource.editPushToken(context, key, token)
    }
}
