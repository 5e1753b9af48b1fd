package com.vellero.key.framework.utils

import android.content.Context
import java.util.UUID

/**
 * A random UUID made on first use and kept in preferences, so it stays the same on this device
 * until the app's data is cleared.
 */
class DeviceUuidFactory(context: Context) {

    companion object {
        private const val PREFS_FILE = "device_id"
        private const val PREFS_DEVICE_ID = "device_id"
    }

    private val sharedPreferences = context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    fun getDeviceUuid(): String {
        sharedPreferences.getString(PREFS_DEVICE_ID, null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        sharedPreferences.edit().putString(PREFS_DEVICE_ID, uuid).apply()
        return uuid
    }
}
