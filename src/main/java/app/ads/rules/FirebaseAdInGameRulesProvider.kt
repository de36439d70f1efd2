/*
 * Caches ad rules per game id, filled from the local games table. Construction subscribes to a
 * Room flowable over that table, and DispatchingCallback kind 0 copies each row's rules into the
 * map on the main thread. getRules returns null until the first result arrives. clear stops
 * updates but keeps the entries already in the map.
 */
package app.ads.rules

import androidx.room.RoomSQLiteQuery
import androidx.room.rxjava3.RxRoom
import com.zalritro.games2020.ads.rules.model.AdInGameRule
import dao.GamesDao
import dao.GamesDaoImpl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.Callable

/**
 * In-memory cache of AdInGameRules per game id.
 * Kept up to date from the games table of the local database.
 */
class FirebaseAdInGameRulesProvider(
    gamesDao: GamesDao,
) : AdInGameRules {

    /**
     * This is public and mutable because DispatchingCallback writes into it.
     */
    val rulesByGameId = HashMap<String, AdInGameRule?>()
    private var subscription: Disposable? = null

    init {
        val daoImpl = gamesDao as GamesDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM games ORDER BY position", 0)
        val tableNames = arrayOf("games")
        // Runs the games query on the Room database.
        val loadGames = Callable { daoImpl.readGames(query) }
        // Room re-runs loadGames whenever the games table changes.
        val roomFlowable = RxRoom.createFlowable(daoImpl.database, tableNames, loadGames)

        // Results equal to the previous list are dropped. The query runs on the IO scheduler, and
        // its results are handled on the main thread.
        subscription = roomFlowable.distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DispatchingCallback(this, 0))
    }

    override fun getRules(gameId: String): AdInGameRule? {
        return rulesByGameId[gameId]
    }

    override fun clear() {
        subscription?.dispose()
        subscription = null
    }


}
