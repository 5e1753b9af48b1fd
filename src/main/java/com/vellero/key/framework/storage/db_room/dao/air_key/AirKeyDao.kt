package com.vellero.key.framework.storage.db_room.dao.air_key

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom

interface AirKeyDao {

    fun getAKOpenInfo(id: String): AirKeyOpenInfoRoom

    fun getAKRegistrationDate(id: String): String

    fun getServerName(id: String): String

    fun getUserIcon(id: String): String

    fun getServerIcon(id: String): String

    fun getCustomServerName(id: String): String

    fun isOtpPartShown(id: String): Int

    /**
     * IGNORE makes a primary-key conflict return -1 instead of throwing. addOrUpdateAKOpenInfo
     * relies on that value.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAKOpenInfo(akOpenInfoRoom: AirKeyOpenInfoRoom): Long

    @Update
    fun updateAKOpenInfo(akOpenInfoRoom: AirKeyOpenInfoRoom)

    /**
     * The insert and the update share one transaction, so no other write can land between the
     * failed insert and the update. The existing row is updated in place, never deleted and
     * reinserted.
     */
    @Transaction
    fun addOrUpdateAKOpenInfo(akOpenInfoRoom: AirKeyOpenInfoRoom) {
        val result = insertAKOpenInfo(akOpenInfoRoom)
        if (result == -1L) {
            updateAKOpenInfo(akOpenInfoRoom)
        }
    }

    /**
     * As with every update here, an id that has no row changes nothing and raises no error.
     */
    @Query("Update AirKeyOpenInfoRoom Set profileData = :serveName Where tokenId = :id")
    fun updateServerName(id: String, serveName: String)

    @Query("Update AirKeyOpenInfoRoom Set profileDataIcon = :serverIconB64 Where tokenId = :id")
    fun updateServerIcon(id: String, serverIconB64: String)

    @Query("Update AirKeyOpenInfoRoom Set customServerName = :customServerName Where tokenId = :id")
    fun updateCustomServerName(id: String, customServerName: String)

    @Query("Update AirKeyOpenInfoRoom Set registrationDate = :registrationDate Where tokenId = :id")
    fun updateRegistrationDate(id: String, registrationDate: String)

    @Query("Update AirKeyOpenInfoRoom Set state = :state Where tokenId = :id")
    fun updateState(id: String, state: String)

    @Query("Delete From AirKeyOpenInfoRoom Where tokenId = :id")
    fun removeAKOpenInfo(id: String)

    /**
     * isOtpPartShown is stored as 0 for hidden and 1 for shown.
     */
    @Query("Update AirKeyOpenInfoRoom Set isOtpPartShown = 0 Where tokenId = :id")
    fun hideOtpPart(id: String)

    @Query("Update AirKeyOpenInfoRoom Set isOtpPartShown = 1 Where tokenId = :id")
    fun showOtpPart(id: String)

}
