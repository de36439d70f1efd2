/*
 * GamesDatabase_Impl implements both getters, each returning one lazily made DAO.
 */
package database

import androidx.room.RoomDatabase
import dao.BannersDao
import dao.GamesDao

/**
 * The app's Room database: the games and banners that remote config delivers.
 */
abstract class GamesDatabase : RoomDatabase() {
    abstract fun gamesDao(): GamesDao

    abstract fun bannersDao(): BannersDao
}
