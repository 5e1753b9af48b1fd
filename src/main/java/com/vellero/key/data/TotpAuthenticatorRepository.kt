/*
 * Keeps one record per key as three separate string entries (certificate URL, title, registration
 * date), each in its own store named by a constant and written through the injected persistence
 * source. saveToSP writes all three entries and remove deletes all three. edit and contain only
 * touch the URL store, so a key can have a URL without a title or date. The set of thumbprints is
 * read from the title store alone.
 */
package com.vellero.key.data

import android.content.Context

class TotpAuthenticatorRepository(private val totpAuthenticatorPersistenceSource: TotpAuthenticatorPersistenceSource) {
    /**
     * Store names. Any method that writes or deletes a whole record must pass the same key to all
     * three stores.
     */
    private val TOTP_CERT_URL = "totp_cert"
    private val TOTP_CERT_TITLE = "totp_cert_title"
    private val TOTP_REGISTRATION_DATE ="totp_registration_date"

    /**
     * Keys come from the title store, so a key written only through edit (URL store) is not listed
     * here.
     */
    fun getAllTotpAuthenticatorsThumbprints(context: Context): Set<String> = totpAuthenticatorPersistenceSource.getAllTotpAuthenticatorsThumbprints(context, TOTP_CERT_TITLE)

    /**
     * The three writes happen one after another with the same key, and nothing rolls back earlier
     * writes if a later one throws.
     */
    fun saveToSP(context: Context, key: String?, valueUrl: String?, valueTitle: String?, registrationDate: String) {
        totpAuthenticatorPersistenceSource.edit(context, TOTP_CERT_URL, key, valueUrl)
        totpAuthenticatorPersistenceSource.edit(context, TOTP_CERT_TITLE, key, valueTitle)
        totpAuthenticatorPersistenceSource.edit(context, TOTP_REGISTRATION_DATE, key, registrationDate)
    }

    fun getRegistrationDateFromSP(context: Context, key: String?): String?{
        return totpAuthenticatorPersistenceSource.get(context, TOTP_REGISTRATION_DATE, key)
    }

    fun setRegistrationDateToSP(context: Context, key: String?, value: String?) = totpAuthenticatorPersistenceSource.edit(context, TOTP_REGISTRATION_DATE, key, value)

    /**
     * Returns (url, title), and either may be null on its own; after only edit, for example, the
     * URL is set and the title is null.
     */
    fun getFromSP(context: Context, key: String?): Pair<String?, String?>{
        val url = totpAuthenticatorPersistenceSource.get(context, TOTP_CERT_URL, key)
        val title = totpAuthenticatorPersistenceSource.get(context, TOTP_CERT_TITLE, key)
        return Pair(url, title)
    }

    fun edit(context: Context, key: String?, value: String?){
        totpAuthenticatorPersistenceSource.edit(context, TOTP_CERT_URL, key, value)
    }

    /**
     * Checks only the URL store, so it returns true after edit even if no title or date was ever
     * saved.
     */
    fun contain(context: Context, key: String?) = totpAuthenticatorPersistenceSource.contain(context, TOTP_CERT_URL, key)

    fun remove(context: Context, key: String?){
        totpAuthenticatorPersistenceSource.remove(context, TOTP_CERT_URL, key)
        totpAuthenticatorPersistenceSource.remove(context, TOTP_CERT_TITLE, key)
        totpAuthenticatorPersistenceSource.remove(context, TOTP_REGISTRATION_DATE, key)
    }

    /**
     * In every method, name picks the store and key picks the entry within it.
     */
    interface TotpAuthenticatorPersistenceSource{
        fun edit(context: Context, name: String, key: String?, value: String?)
        fun get(context: Context, name: String, key: String?): String?
        fun contain(context: Context, name: String, key: String?): Boolean
        fun remove(context: Context, name: String, key: String?)
        fun getAllTotpAuthenticatorsThumbprints(context: Context, name: String): Set<String>
    }
}
