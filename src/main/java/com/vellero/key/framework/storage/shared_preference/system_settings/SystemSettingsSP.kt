/*
 * Keeps safety status strings in a private preferences file with a fixed name. On its first read,
 * each key's value is moved over from the older AppPreferences file.
 */
package com.vellero.key.framework.storage.shared_preference.system_settings

import android.content.Context
import com.vellero.key.data.SystemSettingsRepository
import com.vellero.key.framework.storage.shared_preference.SharedPreferenceManager

object SystemSettingsSP : SharedPreferenceManager(), SystemSettingsRepository.SystemSettingsPersistenceSource {
    private const val name = "413616e8-2c55-4ca8-8c67-aca33829c386"
    private const val mode = Context.MODE_PRIVATE

    override fun getSafetyStatus(context: Context, key: String): String? {
        // Move a value left in the legacy preferences file into this storage
        val legacyValue = get(context, "AppPreferences", mode, key)

        // For example, if AppPreferences holds "true" under the key, it is deleted there, written
        // here and returned. Later reads go straight to this file.
        if (legacyValue != null) {
            remove(context, "AppPreferences", mode, key)
            edit(context, name, mode, key, legacyValue)
        }

        return get(context, name, mode, key)
    }

    override fun editSafetyStatus(context: Context, key: String, isSafety: String) {
        edit(context, name, mode, key, isSafety)
    }
}
