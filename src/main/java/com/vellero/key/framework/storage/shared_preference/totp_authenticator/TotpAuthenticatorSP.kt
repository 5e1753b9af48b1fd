/*
 * Stores authenticator entries as strings in private preferences files whose names the caller
 * supplies. Each override adds the fixed private mode and passes through to the shared helpers.
 */
package com.vellero.key.framework.storage.shared_preference.totp_authenticator

import android.content.Context
import com.vellero.key.data.TotpAuthenticatorRepository
import com.vellero.key.framework.storage.shared_preference.SharedPreferenceManager

object TotpAuthenticatorSP : SharedPreferenceManager(), TotpAuthenticatorRepository.TotpAuthenticatorPersistenceSource {

    private const val mode = Context.MODE_PRIVATE

    /**
     * Returns every key in the named file, so callers can enumerate its stored entries.
     */
    override fun getAllTotpAuthenticatorsThumbprints(context: Context, name: String) =
        getAllKeys(context, name, mode)

    override fun get(context: Context, name: String, key: String?): String? {
        return get(context, name, mode, key)
    }

    /**
     * A null value removes the key, so contain returns false for it afterwards.
     */
    override fun edit(context: Context, name: String, key: String?, value: String?) {
        edit(context, name, mode, key, value)
    }

    override fun contain(context: Context, name: String, key: String?): Boolean {
        return contain(context, name, mode, key)
    }

    override fun remove(context: Context, name: String, key: String?) {
        return remove(context, name, mode, key)
    }
}
