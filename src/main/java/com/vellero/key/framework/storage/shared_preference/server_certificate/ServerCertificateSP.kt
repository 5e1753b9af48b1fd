/*
 * Stores user IDs as strings in private preferences files named by the caller's airName, so each
 * airName gets its own file. Every method forwards directly to the matching shared helper.
 */
package com.vellero.key.framework.storage.shared_preference.server_certificate

import android.content.Context
import com.vellero.key.data.AMServerRepository
import com.vellero.key.framework.storage.shared_preference.SharedPreferenceManager

object ServerCertificateSP : SharedPreferenceManager(), AMServerRepository.ServerCertificatePersistenceSource {

    private const val mode = Context.MODE_PRIVATE

    override fun getUserId(context: Context, airName: String, key: String): String? {
        return get(context, airName, mode, key)
    }

    override fun editUserId(context: Context, airName: String, key: String, value: String) {
        edit(context, airName, mode, key, value)
    }

    override fun removeUserId(context: Context, airName: String, key: String) {
        remove(context, airName, mode, key)
    }

    override fun containUserId(context: Context, airName: String, key: String): Boolean {
        return contain(context, airName, mode, key)
    }

    /**
     * Lists every key in that airName's file, so the stored user IDs can be enumerated without
     * knowing their keys.
     */
    override fun getAllUserIdKeys(context: Context, airName: String): Set<String> {
        return getAllKeys(context, airName, mode)
    }
}
