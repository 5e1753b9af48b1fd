/*
 * Room database for totp rows, with a single DAO accessor and one migration, versioned by
 * TotpDatabase.VERSION.
 */
package com.zenvitor.key.infrastructure.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import storage.TotpDao

@Database(
    entities = [
        RTotp::class,
    ],
    version = TotpDatabase.VERSION, exportSchema = false
)
abstract class RTotpDatabase : RoomDatabase() {
    abstract fun totpDao(): TotpDao

    companion object {
        /**
         * This adds is_key_code as a nullable integer. Its DEFAULT 1 fills the rows that already
         * exist, so old codes read 1 and not NULL.
         */
        val MIGRATION_1_2 = Migration(1, 2) { db ->
            with(db) {
                execSQL(
                    "ALTER TABLE totp ADD COLUMN is_key_code INTEGER DEFAULT 1"
                )
            }
        }
    }
}
