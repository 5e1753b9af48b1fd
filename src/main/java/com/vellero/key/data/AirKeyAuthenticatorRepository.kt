/*
 * Forwards calls to two stores for the air-key authenticator. Certificate values are keyed by an
 * `AirAuthenticatorSP.Name` plus a nullable key, and go through the `*FromSP` methods.
 * Per-authenticator open data, such as the registration date, state, server name and icons, is
 * addressed by a string id and goes through `AirKeyOpenDataSource`. The repository adds no logic,
 * caching or ordering of its own, and every argument reaches the source unchanged.
 */
package com.vellero.key.data

import android.content.Context

import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom
import com.vellero.key.framework.storage.shared_preference.air_authenticator.AirAuthenticatorSP

class AirKeyAuthenticatorRepository(
    private val airCertificatePersistenceSource: AirCertificatePersistenceSource,
    private val airKeyOpenDataSource: AirKeyOpenDataSource
) {

    /**
     * Every method except `removeAll` selects a group with `name`. The key may be null, and its
     * effect on `get` is documented below.
     */
    interface AirCertificatePersistenceSource {

        /**
         * An absent entry, or a null key, yields null.
         */
        fun get(context: Context, name: AirAuthenticatorSP.Name, key: String?): String?
        fun edit(context: Context, name: AirAuthenticatorSP.Name, key: String?, value: String?)
        fun contain(context: Context, name: AirAuthenticatorSP.Name, key: String?): Boolean
        fun remove(context: Context, name: AirAuthenticatorSP.Name, key: String?)
        /**
         * This is the only call without a `name`, so any limit on how far it removes entries is
         * left to the implementation.
         */
        fun removeAll(context: Context, key: String?)
        /**
         * Returns a `Set`, so each thumbprint appears at most once.
         */
        fun getAllCertificatesThumbprints(context: Context, name: AirAuthenticatorSP.Name): Set<String>
    }

    /**
     * One record per authenticator id. Each getter below returns null, or false for the OTP flag,
     * according to the implementation when no row exists.
     */
    interface AirKeyOpenDataSource {
        fun saveAKOpenData(airKeyOpenInfo: AirKeyOpenInfoRoom)
        /**
         * Null when no row has this id.
         */
        fun getAKOpenData(id: String): AirKeyOpenInfoRoom?
        fun removeAKOpenData(id: String)

        /**
         * The date is kept as a `String` and never parsed here.
         */
        fun getAKRegistrationDate(id: String): String?
        fun updateRegistrationDate(id: String, registrationDate: String?)

        fun getCustomServerName(id: String): String?
        fun updateCustomServerName(id: String, customServerName: String)

        fun updateState(id: String, state: AirKeyAuthenticatorState)

        fun getServerName(id: String): String?
        fun updateServerName(id: String, serverName: String)

        fun getServerIcon(id: String): String?
        fun updateServerIcon(id: String, serverIconB64: String?)

        fun getUserIcon(id: String): String?

        fun updateShowOtpPart(id: String, showOtpPart: Boolean)
        fun isOtpPartShown(id: String): Boolean
    }

    /**
     * Passes the set through without copying or filtering it.
     */
    fun getAllCertificatesThumbprintsFromSP(context: Context, name: AirAuthenticatorSP.Name): Set<String> {
        return airCertificatePersistenceSource.getAllCertificatesThumbprints(context, name)
    }

    /**
     * Null for an absent entry or a null key, as the source's contract states.
     */
    fun getFromSP(context: Context, name: AirAuthenticatorSP.Name, key: String?): String? {
        return airCertificatePersistenceSource.get(context, name, key)
    }

    /**
     * A null value is handed to the source as it is; what null means in storage is decided there.
     */
    fun editFromSP(context: Context, name: AirAuthenticatorSP.Name, key: String?, value: String?) {
        airCertificatePersistenceSource.edit(context, name, key, value)
    }

    fun containFromSP(context: Context, name: AirAuthenticatorSP.Name, key: String?): Boolean {
        return airCertificatePersistenceSource.contain(context, name, key)
    }

    fun removeFromSP(context: Context, name: AirAuthenticatorSP.Name, key: String?) {
        airCertificatePersistenceSource.remove(context, name, key)
    }

    /**
     * See `removeAll` in the interface: no group name narrows this call.
     */
    fun removeAllFromSP(context: Context, key: String?) {
        airCertificatePersistenceSource.removeAll(context, key)
    }

    fun saveAKOpenData(airKeyOpenInfo: AirKeyOpenInfoRoom) {
        airKeyOpenDataSource.saveAKOpenData(airKeyOpenInfo)
    }

    fun updateServerIcon(id: String, serverIconB64: String?) {
        airKeyOpenDataSource.updateServerIcon(id, serverIconB64)
    }

    fun updateServerName(id: String, serverName: String) {
        airKeyOpenDataSource.updateServerName(id, serverName)
    }

    /**
     * The custom name is stored apart from `updateServerName`, and `getServerName` does not fall
     * back between the two.
     */
    fun updateCustomServerName(id: String, customServerName: String) {
        airKeyOpenDataSource.updateCustomServerName(id, customServerName)
    }

    /**
     * Null when no row has this id.
     */
    fun getAKOpenData(id: String): AirKeyOpenInfoRoom? {
        return airKeyOpenDataSource.getAKOpenData(id)
    }

    fun getAKRegistrationDate(id: String): String? {
        return airKeyOpenDataSource.getAKRegistrationDate(id)
    }

    /**
     * Delegates to `updateRegistrationDate`. A null `regDate` is allowed.
     */
    fun editAKRegistrationDate(id: String, regDate: String?) {
        airKeyOpenDataSource.updateRegistrationDate(id, regDate)
    }

    /**
     * Delegates to `updateState`; the state value is not checked here.
     */
    fun editAKState(id: String, newState: AirKeyAuthenticatorState) {
        airKeyOpenDataSource.updateState(id, newState)
    }

    fun getServerName(id: String): String? {
        return airKeyOpenDataSource.getServerName(id)
    }

    fun getCustomServerName(id: String): String? {
        return airKeyOpenDataSource.getCustomServerName(id)
    }

    fun getServerIcon(id: String): String? {
        return airKeyOpenDataSource.getServerIcon(id)
    }

    /**
     * This repository exposes no setter for the user icon, so it is only written through
     * `saveAKOpenData`.
     */
    fun getUserIcon(id: String): String? {
        return airKeyOpenDataSource.getUserIcon(id)
    }

    fun removeAKOpenData(id: String) {
        airKeyOpenDataSource.removeAKOpenData(id)
    }

    /**
     * The flag read back by `isOtpPartShown`.
     */
    fun updateShowOtpPart(id: String, showOtpPart: Boolean) {
        airKeyOpenDataSource.updateShowOtpPart(id, showOtpPart)
    }

    fun isOtpPartShown(id: String): Boolean {
        return airKeyOpenDataSource.isOtpPartShown(id)
    }
}
