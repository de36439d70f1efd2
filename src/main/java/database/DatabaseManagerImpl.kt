/*
 * Builds the Room database games_database on first access to database and returns that same
 * instance afterwards; lazy's default locking allows only one build.
 */
package database

import android.content.Context
import androidx.room.Room

/**
 * Opens the games database on first use. Main-thread reads are allowed: the stored games and
 * banners are read while their holders are built.
 */
class DatabaseManagerImpl(context: Context) {
    val database: Lazy<GamesDatabase> = lazy {
        Room.databaseBuilder(context, GamesDatabase::class.java, "games_database")
            .allowMainThreadQueries()
            .build()
    }
}
