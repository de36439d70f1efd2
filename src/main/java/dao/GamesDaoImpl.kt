/*
 * Each game row is spread over 18 columns. bind flattens the nested adRules, remoteSettings and
 * gameInfo objects, writing NULL for whichever is absent. Writes go through deferred Completables.
 * getAll acquires a pooled query, hands it to readGames and releases it whatever happens.
 */
package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.holder.TaskDispatcher
import database.GameConfig
import io.reactivex.rxjava3.core.Completable

/**
 * What Room would generate for [GamesDao]. The insert runs as TaskDispatcher kind 9 and the rows
 * are read by kind 10.
 */
class GamesDaoImpl(@JvmField val database: RoomDatabase) : GamesDao {
    @JvmField
    val insertAdapter = object : EntityInsertionAdapter<GameConfig>(database) {
        // There are eighteen columns and eighteen placeholders, and bind fills indexes 1 to 18 in
        // this order, so adding a column means changing both lists and the indexes below.
        override fun createQuery() = "INSERT OR REPLACE INTO `games` (`name`,`position`,`soundToggleType`," +
            "`configType`,`has_rewarded_video`,`each_n_seconds`,`each_n_levels`,`each_n_scores`,`minimum_level`," +
            "`minimum_time_played_in_game_sec`,`gameFinishedAd`,`js_popup_each_n_seconds`,`remote_image_url`," +
            "`remote_url_version`,`remote_url`,`title`,`category`,`isHorizontal`) " +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: GameConfig) {
            statement.bindString(1, entity.gameName)
            statement.bindLong(2, entity.position.toLong())
            statement.bindLong(3, entity.soundToggleType.toLong())
            statement.bindNullable(4, entity.configType)
            // An absent nested object leaves all of its columns NULL
            val rules = entity.adRules
            if (rules == null) {
                for (index in 5..12) statement.bindNull(index)
            } else {
                statement.bindLong(5, if (rules.hasRewardedVideo) 1 else 0)
                statement.bindNullable(6, rules.eachNSeconds)
                statement.bindNullable(7, rules.eachNLevels)
                statement.bindNullable(8, rules.eachNScores)
                statement.bindLong(9, rules.minimumLevel.toLong())
                statement.bindLong(10, rules.minimumTimePlayedInGameSec.toLong())
                statement.bindLong(11, rules.gameFinishedAd.toLong())
                statement.bindNullable(12, rules.jsPopupEachNSeconds)
            }
            val remote = entity.remoteSettings
            // With remoteSettings absent, columns 13 to 15 are NULL. With it present but
            // remoteGame absent, only 14 and 15 are, and 13 still gets iconUrl.
            statement.bindNullable(13, remote?.iconUrl)
            statement.bindNullable(14, remote?.remoteGame?.version)
            statement.bindNullable(15, remote?.remoteGame?.url)
            val info = entity.gameInfo
            statement.bindNullable(16, info?.title)
            statement.bindNullable(17, info?.category)
            // isHorizontal becomes 1 or 0, an Int that bindNullable binds as a long; the column is
            // NULL when gameInfo is absent.
            statement.bindNullable(18, info?.let { if (it.isHorizontal) 1 else 0 })
        }
    }

    private val deleteAllStatement = ClearTable(database, "games")

    override fun deleteAll(): Completable = deleteAllStatement.clear()

    override fun insertAll(games: List<GameConfig>): Completable =
        Completable.fromCallable(TaskDispatcher(9, this, games))

    override fun getAll(): List<GameConfig> {
        // The query has no arguments to bind, so it is acquired with 0.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM games ORDER BY position", 0)
        // Room's check that this blocking read is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        try {
            return readGames(query)
        } finally {
            // Released in finally, so the pooled query goes back even when reading throws.
            query.release()
        }
    }

    /**
     * Reads the rows [query] selects. The query stays the caller's: a TaskDispatcher of a kind
     * above 10 reads as kind 10 does but releases nothing when it is collected.
     */
    @Suppress("UNCHECKED_CAST")
    fun readGames(query: RoomSQLiteQuery): List<GameConfig> =
        TaskDispatcher(11, this, query).queryRows() as List<GameConfig>
}

/**
 * Binds null, or the value as a long or a string.
 */
internal fun SupportSQLiteStatement.bindNullable(index: Int, value: Any?) {
    when (value) {
        // For example, the Int 5 binds as the long 5, while a Long 5L or a Boolean true binds as
        // the text 5 or true, since only Int takes the long branch.
        null -> bindNull(index)
        is Int -> bindLong(index, value.toLong())
        else -> bindString(index, value.toString())
    }
}
