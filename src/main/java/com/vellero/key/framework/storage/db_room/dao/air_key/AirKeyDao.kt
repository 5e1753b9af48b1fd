/*
 * Keeps one AirKeyOpenInfoRoom row per id and reads or rewrites it either whole or one column at a
 * time. Whole rows arrive through addOrUpdateAKOpenInfo, which tries an IGNORE insert and falls
 * back to an update by primary key. The single-column setters only touch a row that already
 * exists, since an UPDATE that matches no id changes nothing. Every call blocks, so under Room's
 * default it must run off the main thread.
 */
package com.vellero.key.framework.storage.db_room.dao.air_key

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom

@Dao
interface AirKeyDao {

    /**
     * Returns null when no row has this id; the String getters below give null in that case too,
     * or when the column itself is null.
     */
    @Query("SELECT * FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun getAKOpenInfo(id: String): AirKeyOpenInfoRoom?

    @Query("SELECT registrationDate FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun getAKRegistrationDate(id: String): String?

    @Query("SELECT serverName FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun getServerName(id: String): String?

    @Query("SELECT userPhotoB64 FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun getUserIcon(id: String): String?

    @Query("SELECT serverIconB64 FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun getServerIcon(id: String): String?

    @Query("SELECT customServerName FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun getCustomServerName(id: String): String?

    @Query("SELECT showOtpPart FROM AirKeyOpenInfoRoom WHERE id = :id")
    fun isOtpPartShown(id: String): Int

    /**
     * IGNORE makes Room return -1 instead of a row id when the row conflicts, and that -1 is the
     * signal addOrUpdateAKOpenInfo checks.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAKOpenInfo(akOpenInfoRoom: AirKeyOpenInfoRoom): Long

    @Update
    fun updateAKOpenInfo(akOpenInfoRoom: AirKeyOpenInfoRoom)

    @Transaction
    fun addOrUpdateAKOpenInfo(akOpenInfoRoom: AirKeyOpenInfoRoom) {
        val result = insertAKOpenInfo(akOpenInfoRoom)
        if (result == -1L) {
            // The update finds the stored row by the entity's primary key and overwrites every
            // column with the new values.
            updateAKOpenInfo(akOpenInfoRoom)
        }
    }

    @Query("Update AirKeyOpenInfoRoom Set serverName = :serveName Where id = :id")
    fun updateServerName(id: String, serveName: String)

    @Query("Update AirKeyOpenInfoRoom Set serverIconB64 = :serverIconB64 Where id = :id")
    fun updateServerIcon(id: String, serverIconB64: String?)

    @Query("Update AirKeyOpenInfoRoom Set customServerName = :customServerName Where id = :id")
    fun updateCustomServerName(id: String, customServerName: String)

    @Query("Update AirKeyOpenInfoRoom Set registrationDate = :registrationDate Where id = :id")
    fun updateRegistrationDate(id: String, registrationDate: String?)

    @Query("Update AirKeyOpenInfoRoom Set state = :state Where id = :id")
    fun updateState(id: String, state: String)

    @Query("Delete From AirKeyOpenInfoRoom Where id = :id")
    fun removeAKOpenInfo(id: String)

    /**
     * showOtpPart is stored as 0 for hidden and 1 for shown.
     */
    @Query("Update AirKeyOpenInfoRoom Set showOtpPart = 0 Where id = :id")
    fun hideOtpPart(id: String)

    @Query("Update AirKeyOpenInfoRoom Set showOtpPart = 1 Where id = :id")
    fun showOtpPart(id: String)

}
