/*
 * Persists certificate data in private preferences files, one per Name entry. Each override
 * forwards to the shared helpers with the fixed private mode, and removeAll clears one key across
 * several of those files.
 */
package com.vellero.key.framework.storage.shared_preference.air_authenticator

import android.content.Context
import com.vellero.key.data.AirKeyAuthenticatorRepository
import com.vellero.key.framework.storage.shared_preference.SharedPreferenceManager

object AirAuthenticatorSP : SharedPreferenceManager(), AirKeyAuthenticatorRepository.AirCertificatePersistenceSource {

    private const val mode = Context.MODE_PRIVATE

    /**
     * Each entry's name is used verbatim as a file name, so renaming an entry points it at a
     * different, empty file.
     */
    enum class Name {
        ServerName, AirCertificateUUIDs, AirCertificateOtpSecret, AirCertificateOtpUnlockMethod
        , AirCertificateNames, AirCertificateKeyUUIDs, AirCertificateServersUrl, AirCertificateAppIds,
        AirCertificateServerAppIds, CustomServerName
    }

    /**
     * Returns every key in the chosen file, whatever type its value has.
     */
    override fun getAllCertificatesThumbprints(context: Context, name: Name) =
        getAllKeys(context, name.name, mode)

    override fun get(context: Context, name: Name, key: String?): String? {
        return get(context, name.name, mode, key)
    }

    override fun edit(context: Context, name: Name, key: String?, value: String?) {
        edit(context, name.name, mode, key, value)
    }

    override fun contain(context: Context, name: Name, key: String?): Boolean {
        return contain(context, name.name, mode, key)
    }

    override fun remove(context: Context, name: Name, key: String?) {
        return remove(context, name.name, mode, key)
    }

    /**
     * Deletes the key from six of the files. ServerName, AirCertificateOtpSecret,
     * AirCertificateOtpUnlockMethod and CustomServerName keep their entries for it.
     */
    override fun removeAll(context: Context, key: String?) {
        remove(context, Name.AirCertificateUUIDs, key)
        remove(context, Name.AirCertificateNames, key)
        remove(context, Name.AirCertificateAppIds, key)
        remove(context, Name.AirCertificateKeyUUIDs, key)
        remove(context, Name.AirCertificateServersUrl, key)
        remove(context, Name.AirCertificateServerAppIds, key)
    }
}
