package app.games2

import app.billing5.GameMapper
import app.games.GameCatalog
import callables.QueryCallable
import dao.GamesDao
import dao.GamesDaoImpl
import dbprovider.CacheableGamesDatabaseProvider
import flowables.ConcatFlowable
import flowables.DistinctFlowable
import flowables.MappedFlowable
import flowables.SupplierFlowable
import functions.StandardFunctions
import app.gamelist.GameListPlaceholder
import gamemodel.Game
import scheduler.SchedulerHolder
import models.GameConfig
import publishers.StreamPublisher
import roomquery.RoomStatement
import roomrx.FlowableFactory
import schedulers.SchedulerProvider
import streams.Stream
import subjects.DisposableBag
import subscribers.CallbackSubscriber
import suppliers.ValueSupplier
import java.util.Objects

/**
 * Exposes the games table as Game objects. A catalog entry with the same game id takes precedence
 * over mapping the stored config. Configs that map to null are dropped.
 */
class DatabaseGamesSource(
    val gamesMap: GameCatalog,
    cacheableGamesDatabaseProvider: CacheableGamesDatabaseProvider,
    val gamesDao: GamesDao,
    val gameMapper: GameMapper
) : GamesDataSource {
    override val gamesFlow = DisposableBag()
    override var games: List<Game> = (cacheableGamesDatabaseProvider.get() as Iterable<GameConfig>)
        .mapNotNull { config ->
            gamesMap.games[config.gameId] as Game? ?: gameMapper.toGame(config)
        }

    init {
        val gamesDaoImpl = gamesDao as GamesDaoImpl
        // Rows come ordered by position. The query re-runs whenever the games table changes.
        val query = RoomStatement.acquire(0, "SELECT * FROM games ORDER BY position")
        val tables = arrayOf("games")
        val callable = QueryCallable(10, gamesDaoImpl, query)
        val roomFlowable = FlowableFactory.create(gamesDaoImpl.database, tables, callable)
        val mappedGames = MappedFlowable(roomFlowable, { configs: List<GameConfig> ->
            configs.mapNotNull { config ->
                gamesMap.games[config.gameId] as Game? ?: gameMapper.toGame(config)
            }
        }, 0)
        // The cached list is emitted first, followed by every database update
        val cachedGames = games
        Objects.requireNonNull(cachedGames, "item is null")
        val cachedSupplier = ValueSupplier(cachedGames, 2)
        val sources = arrayOf<StreamPublisher>(SupplierFlowable(cachedSupplier, 2), mappedGames)
        val gamesStream = ConcatFlowable(sources)
            .subscribeOn(SchedulerProvider.background)
            .observeOn(SchedulerHolder.main())
        val keySelector = StandardFunctions.identity
        Objects.requireNonNull(keySelector, "keySelector is null")
        // A list equal to one already emitted is filtered out, so an unchanged query result does
        // not signal again.
        val distinctGames: Stream = DistinctFlowable(gamesStream, keySelector)
        val onError = StandardFunctions.missingErrorHandler
        Objects.requireNonNull(onError, "onError is null")
        val onComplete = StandardFunctions.emptyAction
        Objects.requireNonNull(onComplete, "onComplete is null")
        distinctGames.subscribe(CallbackSubscriber({ value: List<Game> ->
            games = value
            gamesFlow.onNext(GameListPlaceholder())
        }, onError, onComplete))
    }

}
