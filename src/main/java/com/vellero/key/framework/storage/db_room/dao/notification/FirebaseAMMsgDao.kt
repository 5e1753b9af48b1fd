package com.vellero.key.framework.storage.db_room.dao.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.vellero.key.framework.storage.db_room.entity.notification.FirebaseMsgRoom

@Dao
interface FirebaseAMMsgDao {

    /**
     * This matches the exact payload string, so a payload that differs by one character is not
     * returned.
     */
    @Query("SELECT * FROM cache_firebase_message Where url = :url and message = :msg")
    suspend fun getFirebaseMsgsByUrlAndMsg(url: String, msg: String?): List<FirebaseMsgRoom>

    @Query("SELECT * FROM cache_firebase_message Where dataId = :dataId and url = :url and message = :msg")
    suspend fun getFirebaseMsgsByDataIdAndUrlAndMsg(dataId: String, url: String, msg: String): List<FirebaseMsgRoom>

    @Query("Select * from cache_firebase_message")
    suspend fun getAllFirebaseMsg(): List<FirebaseMsgRoom>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFirebaseMsg(firebaseMsgRoom: FirebaseMsgRoom): Long

    @Update
    suspend fun updateFirebaseMsg(firebaseMsgRoom: FirebaseMsgRoom)

    @Query("SELECT id FROM cache_firebase_message WHERE dataId = :dataId")
    suspend fun getFirebaseMsgIdByDataId(dataId: String): Long

    /**
     * A -1 from the IGNORE insert means the dataId already exists, so that row is updated under its
     * own id. Both steps run in one transaction.
     */
    @Transaction
    suspend fun addOrUpdateFirebaseMsg(firebaseMsgRoom: FirebaseMsgRoom) {
        val result = insertFirebaseMsg(firebaseMsgRoom)
        if (result == -1L) {
            updateFirebaseMsg(firebaseMsgRoom.copy(id = getFirebaseMsgIdByDataId(firebaseMsgRoom.dataId)))
        }
    }

    /**
     * Deletes every row with this dataId, whatever its server or payload.
     */
    @Query("Delete From cache_firebase_message where dataId = :dataId")
    suspend fun removeFirebaseMsgByDataId(dataId: String)
}
