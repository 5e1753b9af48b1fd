/*
 * Holds the fields attached to a history item, which are looked up and deleted through
 * historyItemId.
 */
package com.vellero.key.framework.storage.db_room.dao.air_key

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.air_key.history.HistoryFieldRoom

@Dao
interface HistoryFieldDao {

    @Query("SELECT * from HistoryFieldRoom Where historyItemId = :historyItemId")
    fun getHistoryFieldsById(historyItemId: String): List<HistoryFieldRoom>

    /**
     * REPLACE deletes any stored row that conflicts with an incoming one and inserts the new row,
     * so a whole list can be written again without checking what is stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllHistoryFields(historyFields: List<HistoryFieldRoom>)

    @Update
    fun updateHistoryField(historyFields: List<HistoryFieldRoom>)

    @Transaction
    fun addOrUpdateHistoryField(historyFields: List<HistoryFieldRoom>) {
        // Runs only the REPLACE insert, and the transaction keeps the list from being half
        // written.
        insertAllHistoryFields(historyFields)
    }

    @Query("Delete from HistoryFieldRoom Where historyItemId = :historyItemId")
    fun removeHistoryFieldsById(historyItemId: String)

    @Query("Delete From HistoryFieldRoom")
    fun removeAllHistoryFields()
}
