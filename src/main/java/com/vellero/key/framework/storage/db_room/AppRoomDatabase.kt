/*
 * Defines the app's Room database: eight entity tables, accessors for their DAOs, and a chain of
 * hand-written SQL migrations that carries an installed database from schema version 5 up to
 * version 20. getDatabase builds the database under a lock on its first call, registers every
 * migration and caches the result in a volatile field that later calls read without locking. When
 * the database opens, Room runs, in order, each migration from the stored version up to 20, then
 * checks the resulting tables against the entities. Several migrations depend on tables or columns
 * created by earlier ones, so each step's SQL must be read together with the steps before it.
 */
package com.vellero.key.framework.storage.db_room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vellero.key.framework.storage.db_room.dao.air_key.AirKeyDao
import com.vellero.key.framework.storage.db_room.dao.air_key.HistoryDao
import com.vellero.key.framework.storage.db_room.dao.air_key.HistoryFieldDao
import com.vellero.key.framework.storage.db_room.dao.notification.CacheDao
import com.vellero.key.framework.storage.db_room.dao.notification.CacheNotificationCertFieldDao
import com.vellero.key.framework.storage.db_room.dao.notification.CacheNotificationDao
import com.vellero.key.framework.storage.db_room.dao.notification.CacheNotificationFieldDao
import com.vellero.key.framework.storage.db_room.dao.notification.FirebaseAMMsgDao
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom
import com.vellero.key.framework.storage.db_room.entity.air_key.history.HistoryFieldRoom
import com.vellero.key.framework.storage.db_room.entity.air_key.history.HistoryItemRoom
import com.vellero.key.framework.storage.db_room.entity.notification.CacheServerNotificationRoom
import com.vellero.key.framework.storage.db_room.entity.notification.FirebaseMsgRoom
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationCertFieldRoom
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationFieldRoom
import com.vellero.key.framework.storage.db_room.entity.notification.cache_qr_notification.CacheQRNotificationRoom
import com.vellero.key.framework.wrappers.logging.Logger

/**
 * After migrating, Room checks each listed entity's table against the schema it expects, so every
 * migration must leave column names, types, nullability and defaults matching the entity classes;
 * any schema change also needs the version raised and a matching Migration registered.
 */
@Database(
    entities = [AirKeyOpenInfoRoom::class, HistoryItemRoom::class, HistoryFieldRoom::class,
        CacheServerNotificationRoom::class, CacheQRNotificationRoom::class, CacheQRNotificationFieldRoom::class,
        CacheQRNotificationCertFieldRoom::class, FirebaseMsgRoom::class],
    version = 20,
    exportSchema = false
)
/**
 * Room generates the concrete subclass and the DAO implementations behind these abstract
 * accessors; callers obtain an instance only through getDatabase.
 */
abstract class AppRoomDatabase : RoomDatabase() {

    abstract fun airKeyDao(): AirKeyDao

    abstract fun historyDao(): HistoryDao

    abstract fun historyFieldDao(): HistoryFieldDao

    abstract fun cacheDao(): CacheDao

    abstract fun cacheNotificationDao(): CacheNotificationDao

    abstract fun firebaseMsgDao(): FirebaseAMMsgDao

    abstract fun cacheNotificationFieldDao(): CacheNotificationFieldDao

    abstract fun cacheNotificationCertFieldDao(): CacheNotificationCertFieldDao

    /**
     * Holds the cached instance, the database file name and every migration step used by the
     * builder.
     */
    companion object {

        /**
         * Volatile so that a thread reading INSTANCE outside the lock sees the instance assigned
         * inside it.
         */
        @Volatile
        private var INSTANCE: AppRoomDatabase? = null
        /**
         * File name of the database on the device; changing it makes Room open a new, empty
         * database instead of migrating the existing one.
         */
        private const val dbName = "Air_Key_db"

        /**
         * Adds a nullable column, so existing history rows simply read null for certType.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE HistoryItemRoom ADD COLUMN certType TEXT")
            }
        }

        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ClientAppRoom ADD COLUMN userName TEXT")
            }
        }

        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates the three notification cache tables; IF NOT EXISTS makes each statement
                // a no-op where the table is already present.
                database.execSQL("CREATE TABLE IF NOT EXISTS `CacheNotificationRoom` (`dataId` TEXT NOT NULL, `type` TEXT NOT NULL, " +
                        "`title` TEXT NOT NULL, " +
                        "`message` TEXT NOT NULL, " +
                        "`date` TEXT NOT NULL, " +
                        "`userName` TEXT NOT NULL, " +
                        "`qrHost` TEXT NOT NULL, " +
                        "`serverUrl` TEXT NOT NULL, " +
                        "`userId` TEXT NOT NULL, " +
                        "`resultId` TEXT, " +
                        "`senderId` TEXT, " +
                        "`appId` TEXT, " +
                        "`keySize` NUMBER NOT NULL, " +
                        "PRIMARY KEY(`dataId`))")

                database.execSQL("CREATE TABLE IF NOT EXISTS `CacheNotificationFieldRoom` (`id` NUMBER NOT NULL, `notificationId` TEXT NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`value` TEXT NOT NULL, " +
                         " PRIMARY KEY(`id`))")

                database.execSQL("CREATE TABLE IF NOT EXISTS `CacheNotificationCertFieldRoom` (`id` NUMBER NOT NULL, `notificationId` TEXT NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`value` TEXT NOT NULL, " +
                        " PRIMARY KEY(`id`))")
            }
        }

        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The same AirKeyOpenInfoRoom definition is repeated in MIGRATION_10_11, and IF
                // NOT EXISTS keeps the second run harmless.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AirKeyOpenInfoRoom` (`id` TEXT NOT NULL, " +
                        "`circleIconB64` TEXT, " +
                        "`userPhotoB64` TEXT, " +
                        "`registrationDate` TEXT, " +
                        "PRIMARY KEY(`id`))")

                // These two columns travel with the table when MIGRATION_10_11 renames it to
                // CacheQRNotificationRoom.
                database.execSQL("ALTER TABLE CacheNotificationRoom ADD COLUMN serverName TEXT")
                database.execSQL("ALTER TABLE CacheNotificationRoom ADD COLUMN circleIconB64 TEXT")

                // FirebaseMsgRoom is created here with an id column as its key, which is why
                // MIGRATION_16_17 has to tolerate that column already existing.
                database.execSQL("CREATE TABLE IF NOT EXISTS `FirebaseMsgRoom` (`id` INTEGER NOT NULL, `dataId` TEXT, `url` TEXT NOT NULL, " +
                     "`message` TEXT, " +
                     "PRIMARY KEY(`id`))")
            }
        }

        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Plain DROP TABLE without IF EXISTS, so this step expects ClientAppRoom to be
                // present in the version 9 schema.
                database.execSQL("DROP TABLE ClientAppRoom")
            }
        }

        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // RENAME keeps the existing rows, including the serverName and circleIconB64
                // columns added in MIGRATION_8_9.
                database.execSQL("ALTER TABLE CacheNotificationRoom RENAME TO CacheQRNotificationRoom")

                // колонки могут уже существовать, ошибку только логируем
                try {
                    // For a database that came through MIGRATION_8_9, the column already exists,
                    // SQLite rejects the duplicate column name, and the catch lets the migration
                    // continue to the renames below.
                    database.execSQL("ALTER TABLE CacheQRNotificationRoom ADD COLUMN serverName TEXT")
                } catch (e:Exception) {
                    Logger.w("[AK-578] ошибка при добавлении serverName в CacheQRNotificationRoom: ${e.message}")
                }
                try {
                    database.execSQL("ALTER TABLE CacheQRNotificationRoom ADD COLUMN circleIconB64 TEXT")
                } catch (e:Exception) {
                    Logger.w("[AK-578] ошибка при добавлении circleIconB64 в CacheQRNotificationRoom: ${e.message}")
                }

                // переименовываем остальные таблицы
                database.execSQL("ALTER TABLE CacheItemRoom RENAME TO CacheServerNotificationRoom")
                // These renames must run after the ADD COLUMN attempts above and before any later
                // step that refers to the new table names.
                database.execSQL("ALTER TABLE CacheNotificationFieldRoom RENAME TO CacheQRNotificationFieldRoom")
                database.execSQL("ALTER TABLE CacheNotificationCertFieldRoom RENAME TO CacheQRNotificationCertFieldRoom")

                // Covers databases that reach version 11 without the table; where MIGRATION_8_9
                // already created it, IF NOT EXISTS skips it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AirKeyOpenInfoRoom` (`id` TEXT NOT NULL, " +
                        "`circleIconB64` TEXT, " +
                        "`userPhotoB64` TEXT, " +
                        "`registrationDate` TEXT, " +
                        "PRIMARY KEY(`id`))")
            }
        }

        val MIGRATION_11_12 = object: Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both columns are nullable, so old history rows get null app name and image.
                database.execSQL("ALTER TABLE HistoryItemRoom ADD COLUMN appName TEXT")
                database.execSQL("ALTER TABLE HistoryItemRoom ADD COLUMN appImage TEXT")
            }
        }

        val MIGRATION_12_13 = object: Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // AirKeyOpenInfoRoom exists from MIGRATION_8_9 or MIGRATION_10_11, so this ALTER
                // has a table to act on.
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN serverName TEXT")
            }
        }

        val MIGRATION_13_14 = object: Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The four OTP-related columns are stored as nullable TEXT; existing rows read
                // null for each.
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN otpAlgorithm TEXT")
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN otpDigits TEXT")
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN otpPeriod TEXT")
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN hideout TEXT")
            }
        }

        val MIGRATION_14_15 = object: Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Mirrors the serverName column already present on the notification tables.
                database.execSQL("ALTER TABLE HistoryItemRoom ADD COLUMN serverName TEXT")
            }
        }

        val MIGRATION_15_16 = object: Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable TEXT, so rows saved before version 16 have a null state.
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN state TEXT")
            }
        }

        val MIGRATION_16_17 = object: Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite only allows adding a NOT NULL column when a non-null default is given, so
                // every existing row gets id 0.
                database.execSQL("ALTER TABLE CacheServerNotificationRoom ADD COLUMN id INTEGER NOT NULL DEFAULT 0")

                // No try here, so this step relies on CacheQRNotificationRoom having no id column
                // yet at version 16.
                database.execSQL("ALTER TABLE CacheQRNotificationRoom ADD COLUMN id INTEGER NOT NULL DEFAULT 0")

                try {
                    // Guarded because a FirebaseMsgRoom created by MIGRATION_8_9 already has an id
                    // column; the duplicate column error is logged and the migration goes on.
                    database.execSQL("ALTER TABLE FirebaseMsgRoom ADD COLUMN id INTEGER NOT NULL DEFAULT 0")
                } catch (e: Exception) {
                    Logger.w("[AK-578] ошибка при добавлении id в FirebaseMsgRoom ${e.message}")
                }

                // Logged only after the Firebase step, so it appears even when that ALTER failed
                // and was caught.
                Logger.i("[AK-436] MIGRATION_16_17 finished")
            }
        }


        /**
         * SQLite's ALTER TABLE cannot change a table's primary key or drop columns in the usual
         * way, so each table is copied to a temporary table, dropped, recreated with dataId as
         * primary key, and refilled.
         */
        val MIGRATION_17_18 = object: Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // To copy existing data into a backup table
                database.execSQL("CREATE TEMPORARY TABLE CacheServerNotificationRoom_backup(dataId TEXT NOT NULL PRIMARY KEY,url TEXT,jsonData TEXT,date INTEGER,serverCertificateAsJson TEXT,playSound INTEGER NOT NULL,type TEXT,notificationMessage TEXT);")

                // Only the listed columns are copied, so the id column from MIGRATION_16_17 is
                // dropped here; rows with a null or repeated dataId would break the new NOT NULL
                // PRIMARY KEY and make this INSERT throw.
                database.execSQL("INSERT INTO CacheServerNotificationRoom_backup SELECT dataId,url,jsonData,date,serverCertificateAsJson,playSound,type,notificationMessage FROM CacheServerNotificationRoom;")

                // To drop the old table
                database.execSQL("DROP TABLE CacheServerNotificationRoom;")

                // To create the new table
                database.execSQL("CREATE TABLE CacheServerNotificationRoom(dataId TEXT NOT NULL PRIMARY KEY,url TEXT,jsonData TEXT,date INTEGER,serverCertificateAsJson TEXT,playSound INTEGER NOT NULL,type TEXT,notificationMessage TEXT);")

                // To store/insert copied data to the new table
                database.execSQL("INSERT INTO CacheServerNotificationRoom SELECT dataId,url,jsonData,date,serverCertificateAsJson,playSound,type,notificationMessage FROM CacheServerNotificationRoom_backup;")

                // To drop the backup table
                database.execSQL("DROP TABLE CacheServerNotificationRoom_backup;")

                // Restores id after the rebuild with default 0, so every copied row ends with id 0
                // whatever value it held before.
                database.execSQL("ALTER TABLE CacheServerNotificationRoom ADD COLUMN id INTEGER NOT NULL DEFAULT 0")

                Logger.i("[AK-479] CacheServerNotificationRoom migration was successful")



                // To copy existing data into a backup table
                database.execSQL("CREATE TEMPORARY TABLE CacheQRNotificationRoom_backup(dataId TEXT NOT NULL PRIMARY KEY,type TEXT NOT NULL,title TEXT NOT NULL,message TEXT,userName TEXT,date TEXT NOT NULL,serverName TEXT,circleIconB64 TEXT,qrHost TEXT NOT NULL,serverUrl TEXT NOT NULL,userId TEXT NOT NULL,resultId TEXT,senderId TEXT,appId TEXT,keySize INTEGER NOT NULL);")
                // The later INSERT back into the new table uses no column list, so the recreated
                // table must keep exactly the same column order as this backup.
                database.execSQL("INSERT INTO CacheQRNotificationRoom_backup SELECT dataId,type,title,message,userName,date,serverName,circleIconB64,qrHost,serverUrl,userId,resultId,senderId,appId,keySize FROM CacheQRNotificationRoom;")

                // To drop the old table
                database.execSQL("DROP TABLE CacheQRNotificationRoom;")

                // To create the new table
                database.execSQL("CREATE TABLE CacheQRNotificationRoom(dataId TEXT NOT NULL PRIMARY KEY,type TEXT NOT NULL,title TEXT NOT NULL,message TEXT,userName TEXT,date TEXT NOT NULL,serverName TEXT,circleIconB64 TEXT,qrHost TEXT NOT NULL,serverUrl TEXT NOT NULL,userId TEXT NOT NULL,resultId TEXT,senderId TEXT,appId TEXT,keySize INTEGER NOT NULL);")

                // To store/insert copied data to the new table
                database.execSQL("INSERT INTO CacheQRNotificationRoom SELECT dataId,type,title,message,userName,date,serverName,circleIconB64,qrHost,serverUrl,userId,resultId,senderId,appId,keySize FROM CacheQRNotificationRoom_backup;")

                // To drop the backup table
                database.execSQL("DROP TABLE CacheQRNotificationRoom_backup;")

                // As with the server table, id comes back after the copy, so every surviving row
                // gets id 0.
                database.execSQL("ALTER TABLE CacheQRNotificationRoom ADD COLUMN id INTEGER NOT NULL DEFAULT 0")

                Logger.i("[AK-479] CacheQRNotificationRoom migration was successful")



                // To copy existing data into a backup table
                database.execSQL("CREATE TEMPORARY TABLE FirebaseMsgRoom_backup(dataId TEXT NOT NULL PRIMARY KEY,url TEXT NOT NULL,message TEXT);")
                // The key moves from id, set in MIGRATION_8_9, to dataId, which was nullable
                // there; the copy therefore needs each row to have a distinct, non-null dataId.
                database.execSQL("INSERT INTO FirebaseMsgRoom_backup SELECT dataId,url,message FROM FirebaseMsgRoom;")

                // To drop the old table
                database.execSQL("DROP TABLE FirebaseMsgRoom;")

                // To create the new table
                database.execSQL("CREATE TABLE FirebaseMsgRoom(dataId TEXT NOT NULL PRIMARY KEY,url TEXT NOT NULL,message TEXT);")

                // To store/insert copied data to the new table
                database.execSQL("INSERT INTO FirebaseMsgRoom SELECT dataId,url,message FROM FirebaseMsgRoom_backup;")

                // To drop the backup table
                database.execSQL("DROP TABLE FirebaseMsgRoom_backup;")

                // Re-adds id last, so the column ends up at the end of the rebuilt table and every
                // existing message gets id 0.
                database.execSQL("ALTER TABLE FirebaseMsgRoom ADD COLUMN id INTEGER NOT NULL DEFAULT 0")

                Logger.i("[AK-479] FirebaseMsgRoom migration was successful")
            }
        }

        val MIGRATION_18_19 = object: Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable, so a missing value reads as null for keys saved earlier.
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN customServerName TEXT")

                Logger.i("[AK-405] AirKeyOpenInfoRoom migration was successful")
            }
        }

        val MIGRATION_19_20 = object: Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL needs a default in SQLite; existing keys get showOtpPart 1 while new
                // rows take their value from the entity.
                database.execSQL("ALTER TABLE AirKeyOpenInfoRoom ADD COLUMN showOtpPart INTEGER NOT NULL DEFAULT 1")

                Logger.i("[AK-581] AirKeyOpenInfoRoom migration was successful")
            }
        }

        /**
         * Returns the cached instance, or builds one with the application context, so no Activity
         * is kept alive by the singleton.
         */
        fun getDatabase(context: Context): AppRoomDatabase {
            return INSTANCE ?: synchronized(this) {
                // Example: a device at version 17 runs MIGRATION_17_18, then 18_19, then 19_20; a
                // device at version 4 has no path to 20, so fallbackToDestructiveMigration makes
                // Room drop and recreate all tables, losing their data.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppRoomDatabase::class.java,
                    dbName
                )
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .addMigrations(MIGRATION_7_8)
                    .addMigrations(MIGRATION_8_9)
                    .addMigrations(MIGRATION_9_10)
                    .addMigrations(MIGRATION_10_11)
                    .addMigrations(MIGRATION_11_12)
                    .addMigrations(MIGRATION_12_13)
                    .addMigrations(MIGRATION_13_14)
                    .addMigrations(MIGRATION_14_15)
                    .addMigrations(MIGRATION_15_16)
                    .addMigrations(MIGRATION_16_17)
                    .addMigrations(MIGRATION_17_18)
                    .addMigrations(MIGRATION_18_19)
                    .addMigrations(MIGRATION_19_20)
                    .fallbackToDestructiveMigration()
                    .build()
                // Published only after build() returns, so readers of INSTANCE never see a partly
                // configured database.
                INSTANCE = instance
                instance
            }
        }
    }
}
