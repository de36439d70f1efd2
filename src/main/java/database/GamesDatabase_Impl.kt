/*
 * Implements the database by hand: the open helper creates both tables on first open, and the DAOs
 * run their queries through this object. clearAllTables empties both tables in one transaction.
 */
package database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.BannersDao
import dao.BannersDaoImpl
import dao.GamesDao
import dao.GamesDaoImpl

/**
 * What Room's compiler would generate for [GamesDatabase] (Room finds it by this name). Nested
 * objects are stored flat in the columns the readers of TaskDispatcher kinds 8 and 10 name.
 */
class GamesDatabase_Impl : GamesDatabase() {
    /**
     * Built on first request and then reused, so every caller shares one DAO tied to this
     * database.
     */
    private val gamesDao by lazy { GamesDaoImpl(this) }
    private val bannersDao by lazy { BannersDaoImpl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Schema version 1; the open helper compares it with the stored version to choose between
        // onCreate and onUpgrade.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // The game name is the key, so two games of the same name cannot both be stored.
                db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, " +
                    "`soundToggleType` INTEGER NOT NULL, `configType` INTEGER, `has_rewarded_video` INTEGER, " +
                    "`each_n_seconds` INTEGER, `each_n_levels` INTEGER, `each_n_scores` INTEGER, `minimum_level` INTEGER, " +
                    "`minimum_time_played_in_game_sec` INTEGER, `gameFinishedAd` INTEGER, `js_popup_each_n_seconds` INTEGER, " +
                    "`remote_image_url` TEXT, `remote_url_version` INTEGER, `remote_url` TEXT, `title` TEXT, " +
                    "`category` TEXT, `isHorizontal` INTEGER, PRIMARY KEY(`name`))")
                // Banners are keyed by position, so there is one row per slot; gameId and
                // image_url may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `banners` (`gameId` TEXT, `position` INTEGER NOT NULL, " +
                    "`image_url` TEXT, PRIMARY KEY(`position`))")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

            // Keeps the opened database and starts Room's invalidation tracking on it, so
            // observers learn of later writes to the two tables.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "games", "banners")

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            // Both deletes run in the one transaction, so either both tables are emptied or, on
            // failure, neither is.
            db.execSQL("DELETE FROM `games`")
            db.execSQL("DELETE FROM `banners`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun gamesDao(): GamesDao = gamesDao

    override fun bannersDao(): BannersDao = bannersDao
}
