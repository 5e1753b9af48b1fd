/*
 * Room database for the key, entry and record entities, with one abstract accessor per DAO that
 * Room implements, plus the migrations that bring an on-device schema up to KeyDatabase.VERSION.
 * Room chains the migrations given to its builder by their start and end versions, so a file at
 * version 12 opened at 14 runs MIGRATION_12_13 and then MIGRATION_13_14. Most steps add a column
 * with ALTER TABLE and pair it with an UPDATE aimed at NULL rows. Several steps read the clock
 * once and reuse that value in every statement of the step.
 */
package com.zenvitor.key.infrastructure.room

import androidx.room.Database
import androidx.room.RoomDatabase
import dao.EntryDao
import dao.KeyDao
import dao.RecordDao
import dao.SyncDao
import dao.TagDao
import dao.VaultDao
import androidx.room.migration.Migration

@Database(
    entities =
    [
        RKey::class,
        REntry::class,
        RRecord::class,
    ],
    version = KeyDatabase.VERSION, exportSchema = false
)
abstract class RKeyDatabase : RoomDatabase() {

    /**
     * Room generates each DAO getter, and all six share this database instance and its connection.
     */
    abstract fun keyDao(): KeyDao
    abstract fun entryDao(): EntryDao
    abstract fun recordDao(): RecordDao
    abstract fun tagDao(): TagDao
    abstract fun vaultDao(): VaultDao
    abstract fun syncDao(): SyncDao

    /**
     * The migrations are plain values, so nothing runs until they are handed to a Room builder.
     */
    companion object {
        /**
         * The note column is nullable with no default, so rows that already exist read NULL for
         * it.
         */
        val MIGRATION_5_6 = Migration(5, 6) { db ->
            db.execSQL("ALTER TABLE entry ADD COLUMN note TEXT")
        }

        val MIGRATION_6_7 = Migration(6, 7) { db ->
            with(db) {
                // The ALTER runs first and fills existing rows with 0 through its default; the
                // UPDATE after it then finds the column.
                execSQL(
                    "ALTER TABLE record ADD COLUMN stamp INTEGER NOT NULL DEFAULT '0'"
                )
                execSQL(
                    "UPDATE record SET stamp = 0 WHERE stamp IS NULL"
                )
            }
        }

        val MIGRATION_7_8 = Migration(7, 8) { db ->
            with(db) {
                // The clock is read once, so every statement in this step interpolates the same
                // millisecond value instead of a slightly different time per table.
                val stamp = System.currentTimeMillis()

                execSQL(
                    "UPDATE vault SET change_stamp = $stamp WHERE change_stamp IS NULL"
                )
                // SQLite rejects a NOT NULL column added by ALTER unless it has a default. INTEGER
                // affinity stores the quoted '0' as the integer 0, and that value fills every
                // existing row.
                execSQL(
                    "ALTER TABLE vault ADD COLUMN change_stamp INTEGER NOT NULL DEFAULT '0'"
                )

                execSQL(
                    "UPDATE record SET change_stamp = $stamp WHERE change_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE record ADD COLUMN change_stamp INTEGER NOT NULL DEFAULT '0'"
                )

                // The entry table gets three stamp columns here, update_stamp, deleted_stamp and
                // order_stamp, each handled with the same UPDATE and ALTER pair as vault and
                // record.
                execSQL(
                    "UPDATE entry SET update_stamp = $stamp WHERE update_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN update_stamp INTEGER NOT NULL DEFAULT '0'"
                )
                execSQL(
                    "UPDATE entry SET deleted_stamp = $stamp WHERE deleted_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN deleted_stamp INTEGER NOT NULL DEFAULT '0'"
                )
                execSQL(
                    "UPDATE entry SET order_stamp = $stamp WHERE order_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN order_stamp INTEGER NOT NULL DEFAULT '0'"
                )
            }
        }

        /**
         * This step adds deleted_stamp to vault, strap and article to tag, and strap to entry. The
         * text columns default to the empty string, so existing rows hold '' rather than NULL.
         */
        val MIGRATION_8_9 = Migration(8, 9) { db ->
            with(db) {
                execSQL(
                    "UPDATE vault SET deleted_stamp = 0 WHERE deleted_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE vault ADD COLUMN deleted_stamp INTEGER NOT NULL DEFAULT '0'"
                )

                execSQL(
                    "UPDATE tag SET strap = '' WHERE strap IS NULL"
                )
                execSQL(
                    "ALTER TABLE tag ADD COLUMN strap TEXT NOT NULL DEFAULT ''"
                )
                execSQL(
                    "UPDATE tag SET article = '' WHERE article IS NULL"
                )
                execSQL(
                    "ALTER TABLE tag ADD COLUMN article TEXT NOT NULL DEFAULT ''"
                )

                execSQL(
                    "UPDATE entry SET strap = '' WHERE strap IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN strap TEXT NOT NULL DEFAULT ''"
                )
            }
        }

        val MIGRATION_9_10 = Migration(9, 10) { db ->
            with(db) {
                execSQL(
                    "UPDATE vault SET synced_stamp = 0 WHERE synced_stamp IS NULL"
                )
                // After this ALTER, every vault row that existed before the migration holds
                // synced_stamp 0.
                execSQL(
                    "ALTER TABLE vault ADD COLUMN synced_stamp INTEGER NOT NULL DEFAULT '0'"
                )

                val stamp = System.currentTimeMillis()
                // Because the ALTER just set every existing vault row to 0, this stamps all of
                // them with the migration time. For example, three old vaults all receive the same
                // stamp value.
                execSQL(
                    "UPDATE vault SET synced_stamp = $stamp WHERE synced_stamp = 0"
                )
            }
        }

        /**
         * This step adds mail_stamp and phone_stamp to entry, and both UPDATEs share one clock
         * reading.
         */
        val MIGRATION_11_12 = Migration(11, 12) { db ->
            with(db) {
                val stamp = System.currentTimeMillis()

                execSQL(
                    "UPDATE entry SET mail_stamp = $stamp WHERE mail_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN mail_stamp INTEGER NOT NULL DEFAULT '0'"
                )
                execSQL(
                    "UPDATE entry SET phone_stamp = $stamp WHERE phone_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN phone_stamp INTEGER NOT NULL DEFAULT '0'"
                )
            }
        }

        /**
         * This step adds album_stamp to entry, using the same single clock reading pattern as the
         * steps before it.
         */
        val MIGRATION_12_13 = Migration(12, 13) { db ->
            with(db) {
                val stamp = System.currentTimeMillis()

                execSQL(
                    "UPDATE entry SET album_stamp = $stamp WHERE album_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE entry ADD COLUMN album_stamp INTEGER NOT NULL DEFAULT '0'"
                )
            }
        }

        /**
         * This step adds text columns device_id and origin_id to record and device_id to cloud.
         * Each has a '' default, so existing rows get the empty string.
         */
        val MIGRATION_13_14 = Migration(13, 14) { db ->
            with(db) {
                execSQL(
                    "UPDATE record SET device_id = '' WHERE device_id IS NULL"
                )
                execSQL(
                    "ALTER TABLE record ADD COLUMN device_id TEXT NOT NULL DEFAULT ''"
                )

                execSQL(
                    "UPDATE record SET origin_id = '' WHERE origin_id IS NULL"
                )
                execSQL(
                    "ALTER TABLE record ADD COLUMN origin_id TEXT NOT NULL DEFAULT ''"
                )

                execSQL(
                    "UPDATE cloud SET device_id = '' WHERE device_id IS NULL"
                )
                execSQL(
                    "ALTER TABLE cloud ADD COLUMN device_id TEXT NOT NULL DEFAULT ''"
                )
            }
        }

        /**
         * This step adds deleted_stamp to record and cloud with default 0, then backfills
         * origin_id on cloud.
         */
        val MIGRATION_14_15 = Migration(14, 15) { db ->
            with(db) {
                execSQL(
                    "UPDATE record SET deleted_stamp = 0 WHERE deleted_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE record ADD COLUMN deleted_stamp INTEGER NOT NULL DEFAULT '0'"
                )

                execSQL(
                    "UPDATE cloud SET deleted_stamp = 0 WHERE deleted_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE cloud ADD COLUMN deleted_stamp INTEGER NOT NULL DEFAULT '0'"
                )

                // Right after the ALTER, every cloud row has deleted_stamp 0. So this copies uid
                // into each row whose origin_id is still the '' default from MIGRATION_13_14. A
                // row with origin_id 'a' keeps it, while a row with '' and uid 'u1' gets 'u1'.
                execSQL(
                    "UPDATE cloud SET origin_id = uid WHERE origin_id = '' AND deleted_stamp = 0"
                )
            }
        }

        val MIGRATION_15_16 = Migration(15, 16) { db ->
            with(db) {
                // This seeds device_stamp from each record's own change_stamp. The backticks only
                // quote the column name.
                execSQL(
                    "UPDATE record SET device_stamp = `change_stamp` " +
                            "WHERE device_stamp IS NULL"
                )
                execSQL(
                    "ALTER TABLE record ADD COLUMN device_stamp INTEGER NOT NULL DEFAULT '0'"
                )
            }

            // The column indexes read below, 0 to 3, follow this SELECT order: id, device_stamp,
            // origin_id, uid. Reordering the SELECT means changing every getter.
            db.query(
                """SELECT id, device_stamp, origin_id, uid FROM cloud""".trimIndent()
            ).apply {
                // For each cloud row, the record with the same id receives that row's device_stamp
                // and origin_id, and then every cloud row sharing its uid is deleted. Values pass
                // as bound arguments, so strings containing quotes need no escaping.
                while (this.moveToNext()) {
                    db.execSQL(
                        "UPDATE record SET device_stamp = ?, origin_id = ? WHERE id = ?",
                        arrayOf<Any?>(this.getLong(1), this.getString(2), this.getLong(0))
                    )
                    db.execSQL(
                        "DELETE FROM cloud WHERE uid = ?",
                        arrayOf<Any?>(this.getString(3))
                    )
                }
            }
        }

        /**
         * With DEFAULT 0, SQLite fills sync_version with 0 in every existing row of all four
         * tables, so this step needs no follow-up UPDATE.
         */
        val MIGRATION_20_21 = Migration(20, 21) { db ->
            db.execSQL("ALTER TABLE `vault` ADD COLUMN `sync_version` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `entry` ADD COLUMN `sync_version` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `tag` ADD COLUMN `sync_version` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `record` ADD COLUMN `sync_version` INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * IF NOT EXISTS keeps this step from failing when vault_conflict is already present.
         * AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
         */
        val MIGRATION_21_22 = Migration(21, 22) { db ->
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `vault_conflict` (" +
                    "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "`data` TEXT NOT NULL, " +
                    "`sync_timestamp` INTEGER NOT NULL, " +
                    "`detected_timestamp` INTEGER NOT NULL)"
            )
        }
    }
}
