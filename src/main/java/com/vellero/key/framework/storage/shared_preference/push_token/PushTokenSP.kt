/*
 * Reads and writes a push token in a private preferences file with a fixed name. Before reading,
 * it first moves any token still held in the older AppPreferences file under the same key.
 */
package com.vellero.key.framework.storage.shared_preference.push_token

import android.content.Context
import com.vellero.key.data.PushTokenRepository
import com.vellero.key.framework.storage.shared_preference.SharedPreferenceManager

object PushTokenSP : SharedPreferenceManager(), PushTokenRepository.PushTokenPersistenceSource {

    private const val name = "beff7c25-fbdf-4ebb-9aa2-33e0e644a7cc"
    private const val mode = Context.MODE_PRIVATE

    override fun getPushToken(context: Context): String? {
        // Move a token left in the legacy preferences file into this storage
        val airTokenData = get(context, "AppPreferences", mode, "GCMToken")

        // Removing before writing means a second call finds nothing to move. A legacy value
        // overwrites any token already in the new file.
        if (airTokenData != null) {
            remove(context, "AppPreferences", mode, "GCMToken")
            edit(context, name, mode, "GCMToken", airTokenData)
        }

        return get(context, name, mode, "GCMToken")
    }

    override fun editPushToken(context: Context, key: String, token: String?) {
        edit(context, name, mode, key, token)
    }
}
