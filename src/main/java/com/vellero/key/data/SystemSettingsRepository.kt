/*
 * Stores a safety flag as a string under the "SystemSettings" key. On reading, an absent value
 * returns null. Any stored string is converted with `toBoolean`, so only "true" in any letter case
 * yields true.
 */
package com.vellero.key.data

import android.content.Context

class SystemSettingsRepository(
    private val systemSettingsPersistenceSource: SystemSettingsPersistenceSource
) {

    interface SystemSettingsPersistenceSource {

        fun getSafetyStatus(context: Context, key: String): String?
        fun editSafetyStatus(context: Context, key: String, isSafety: String)
    }

    fun getSafetyStatus(context: Context): Boolean? {
        return systemSettingsPersistenceSource.getSafetyStatus(context, SYSTEM_SETTINGS_SP)?.toBoolean()
    }

    fun editSafetyStatus(context: Context, isSafety: Boolean) {
        systemSettingsPersistenceSource.editSafetyStatus(
            context, SYSTEM_SETTINGS_SP, isSafety.toString()
        )
    }

    companion object {

        private const val SYSTEM_SETTINGS_SP = "SystemSettings"
    }
}
