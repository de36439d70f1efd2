/*
 * Writes are deferred Completables, while getAll does its work at once on the caller's thread.
 */
package dao

import database.GameConfig
import io.reactivex.rxjava3.core.Completable

/**
 * The games table, which remote config replaces on each fetch.
 */
interface GamesDao {
    fun deleteAll(): Completable

    fun insertAll(games: List<GameConfig>): Completable

    /**
     * Every row ordered by position, read on the calling thread.
     */
    fun getAll(): List<GameConfig>
}
