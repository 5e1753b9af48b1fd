/*
 * Stores and reads the open data of AirKey authenticators by handing each call on to AirKeyDao,
 * keyed by the authenticator id string. Most methods pass their arguments through unchanged. Only
 * two values are translated here: the state is written as its enum name, and the OTP-part flag is
 * split into two DAO calls on write and read back as a number.
 */
package com.vellero.key.framework.storage.db_room.repository.air_key

import com.vellero.key.data.AirKeyAuthenticatorRepository
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState
import com.vellero.key.framework.storage.db_room.dao.air_key.AirKeyDao
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom

class RoomAirKeyAuthenticatorRepository(private val airKeyDao: AirKeyDao) :
    AirKeyAuthenticatorRepository.AirKeyOpenDataSource {

    override fun saveAKOpenData(airKeyOpenInfo: AirKeyOpenInfoRoom) {
        airKeyDao.addOrUpdateAKOpenInfo(airKeyOpenInfo)
    }

    override fun updateServerIcon(id: String, serverIconB64: String?) {
        airKeyDao.updateServerIcon(id, serverIconB64)
    }

    override fun updateServerName(id: String, serverName: String) {
        airKeyDao.updateServerName(id, serverName)
    }

    override fun updateCustomServerName(id: String, customServerName: String) {
        airKeyDao.updateCustomServerName(id, customServerName)
    }

    override fun updateRegistrationDate(id: String, registrationDate: String?) {
        airKeyDao.updateRegistrationDate(id, registrationDate)
    }

    override fun updateState(id: String, state: AirKeyAuthenticatorState) {
        // The state is persisted as the enum constant's name string, not as its ordinal.
        airKeyDao.updateState(id, state.name)
    }

    override fun getAKOpenData(id: String): AirKeyOpenInfoRoom? {
        return airKeyDao.getAKOpenInfo(id)
    }

    override fun getAKRegistrationDate(id: String): String? {
        return airKeyDao.getAKRegistrationDate(id)
    }

    override fun getServerName(id: String): String? {
        return airKeyDao.getServerName(id)
    }

    override fun getCustomServerName(id: String): String? {
        return airKeyDao.getCustomServerName(id)
    }

    override fun getServerIcon(id: String): String? {
        return airKeyDao.getServerIcon(id)
    }

    override fun getUserIcon(id: String): String? {
        return airKeyDao.getUserIcon(id)
    }

    override fun removeAKOpenData(id: String) {
        airKeyDao.removeAKOpenInfo(id)
    }

    override fun updateShowOtpPart(id: String, showOtpPart: Boolean) {
        // A true flag calls showOtpPart and a false flag calls hideOtpPart; the DAO has no single
        // setter that takes the flag.
        if (showOtpPart) airKeyDao.showOtpPart(id) else airKeyDao.hideOtpPart(id)
    }

    override fun isOtpPartShown(id: String): Boolean {
        // The DAO reports the flag as an integer, and any nonzero value counts as shown, so 1
        // gives true and 0 gives false.
        return airKeyDao.isOtpPartShown(id) != 0
    }

}
