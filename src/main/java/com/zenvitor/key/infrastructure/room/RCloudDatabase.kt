/*
 * Room database over the cloud and record entities, versioned by CloudDatabase.VERSION, with one
 * DAO accessor.
 */
package com.zenvitor.key.infrastructure.room

import androidx.room.Database
import androidx.room.RoomDatabase
import dao.CloudDao

@Database(
    entities = [
        RCloud::class,
        RRecord::class,
    ],
    version = CloudDatabase.VERSION, exportSchema = false
)
abstract class RCloudDatabase : RoomDatabase() {
    abstract fun cloudDao(): CloudDao
}
