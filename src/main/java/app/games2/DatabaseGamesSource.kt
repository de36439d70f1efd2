/*
 * Keeps a list of games built from stored game configs and republishes it whenever the games table
 * changes. At construction each stored config becomes a game: the catalog entry with the same game
 * name is used if present, otherwise the mapper's result, and nulls are dropped. The init block
 * subscribes to a Room-backed flowable over the games table and maps every result the same way. On
 * the main thread it then replaces games and sends a GameListPlaceholder to gamesFlow, so
 * listeners read the new list from games after the signal.
 */
package app.games2

import app.mapping.GameMapper
import app.games.GameCatalog
import dao.GamesDao
import dao.GamesDaoImpl
import database.GamesStorage
import androidx.room.RoomSQLiteQuery
import androidx.room.rxjava3.RxRoom
import app.gamelist.GameListPlaceholder
import events.ListEvent
import app.games.Game
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import database.GameConfig
import java.util.concurrent.Callable

class DatabaseGamesSource(
    val gameCatalog: GameCatalog,
    cacheableGamesDatabaseProvider: GamesStorage,
    val gamesDao: GamesDao,
    val gameMapper: GameMapper
) : GamesDataSource {
    /**
     * A PublishSubject delivers only to subscribers already attached, so a signal sent before
     * someone subscribes is not replayed.
     */
    override val gamesFlow = PublishSubject.create<ListEvent>()
    /**
     * Read once from storage before init runs, so the concat below starts from this snapshot.
     */
    override var games: List<Game> = cacheableGamesDatabaseProvider.getGames()
        .mapNotNull { config ->
            gameCatalog.games[config.gameName] ?: gameMapper.toGame(config)
        }

    init {
        val gamesDaoImpl = gamesDao as GamesDaoImpl
        // The query takes no bind arguments, and ordering by position keeps the mapped list in row
        // order.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM games ORDER BY position", 0)
        val tables = arrayOf("games")
        val callable = Callable { gamesDaoImpl.readGames(query) }
        // RxRoom reruns the callable each time the games table is invalidated and emits the fresh
        // config list.
        val roomFlowable = RxRoom.createFlowable(gamesDaoImpl.database, tables, callable)
        val mappedGames = roomFlowable.map { configs: List<GameConfig> ->
            configs.mapNotNull { config ->
                gameCatalog.games[config.gameName] ?: gameMapper.toGame(config)
            }
        }
        // The cached list is emitted first, followed by every database update
        val cachedGames = games
        val gamesStream = Flowable.concat(Flowable.just(cachedGames), mappedGames)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // A list equal to the one just emitted is filtered out, so an unchanged query result does
        // not signal again.
        val distinctGames = gamesStream.distinctUntilChanged()
        distinctGames.subscribe { value: List<Game> ->
            games = value
            gamesFlow.onNext(GameListPlaceholder())
        }
    }

}
