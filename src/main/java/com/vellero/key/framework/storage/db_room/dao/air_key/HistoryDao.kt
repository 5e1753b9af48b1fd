/*
 * Stores history items and lists or deletes them by certificate type, server url and login, newest
 * date first. Rows are written by a two-step add-or-update that runs as one transaction.
 */
package com.vellero.key.framework.storage.db_room.dao.air_key

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.air_key.history.HistoryItemRoom

@Dao
interface HistoryDao {

    /**
     * COLLATE NOCASE binds only to the login comparison, so 'Admin' matches 'admin' while type and
     * url must match exactly; a null url or login never equals anything in SQL, so no rows come
     * back.
     */
    @Query("SELECT * FROM HistoryItemRoom Where certificateType = :certificateType and url = :serverUrl and login = :userName COLLATE NOCASE Order By date DESC")
    fun getHistoryItemsByTypeAndUrlAndUsername(certificateType: String, serverUrl: String?, userName: String?): List<HistoryItemRoom>

    @Query("Select * from HistoryItemRoom Order By date DESC")
    fun allHistoryItems(): List<HistoryItemRoom>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertHistoryItem(historyItem: HistoryItemRoom): Long

    @Update
    fun updateHistoryItem(historyItem: HistoryItemRoom)

    @Transaction
    fun addOrUpdateHistoryItem(historyItem: HistoryItemRoom) {
        val result = insertHistoryItem(historyItem)
        if (result == -1L) {
            updateHistoryItem(historyItem)
        }
    }

    @Query("Delete from HistoryItemRoom Where certificateType = :certificateType and url = :serverUrl and login = :userName COLLATE NOCASE")
    fun removeHistoryItemsByTypeAndUrlAndUsername(certificateType: String, serverUrl: String?, userName: String?)

    @Query("Delete From HistoryItemRoom")
    fun removeAllHistoryItems()
}
