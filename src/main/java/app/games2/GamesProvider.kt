/*
 * Holds two game lists, games and cachedGames, loaded from two LocalGamesSource instances, and
 * publishes them through BehaviorSubjects as download and URL state changes. Both lists pass
 * through mapGames, which gives server-managed games a versioned URL and asset-pack games an index
 * URL, and sets each one's GameState. List events from the database and remote sources reload
 * lists, and notifySubjects picks the subjects by event type: GameListPlaceholder emits games,
 * GameListFooter emits cachedGames, and GameListSpacer emits both. Download callbacks and
 * stopDownloads change one entry's state in place and then notify.
 */
package app.games2

import analytics.Analytics
import analytics2.ExceptionEvent
import androidx.work.WorkManager
import com.google.android.play.core.assetpacks.AssetPackManager
import events.ListEvent
import app.gamelist.GameListFooter
import app.gamelist.GameListPlaceholder
import app.gamelist.GameListSpacer
import app.games.Game
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import gamedata.NotDownloaded
import gamedata.Downloading
import gamedata.Installed
import gamedata.GameState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import mapping.RemoteGamesSource
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import prefs.PreferencesImpl
import sources.LocalGamesSource
import storage.GamePlayStorage

class GamesProvider constructor(
    val localGames: LocalGamesSource,
    val localGamesSource: LocalGamesSource,
    val gamePlayStorage: GamePlayStorage,
    val assetPackManager: AssetPackManager,
    val serverGamesManager: GameVersionManager,
    val analytics: Analytics,
    val logger: Logger,
    val recentGames: RecentGames,
) : GamesRepository {
    /**
     * Counts the ids held by recentGames at the moment of reading.
     */
    override val launchedGamesCount get() = recentGames.ids.size
    override var wasLowMemory = false
    var retryCount = 0
    var initialized = false
    /**
     * Mapped at construction, so URLs and states reflect the version cache and pack locations at
     * that moment until an event rebuilds the list.
     */
    val games = ArrayList((localGames.games() as ArrayList<Game>).mapGames())
    val cachedGames = ArrayList((localGamesSource.games() as ArrayList<Game>).mapGames())

    /**
     * New subscribers get the latest list straight away; the first value is a copy, while later
     * emissions pass the mutable list itself.
     */
    val gamesSubject = BehaviorSubject.createDefault<List<Game>>(games.toList())
    val cachedGamesSubject = BehaviorSubject.createDefault<List<Game>>(cachedGames.toList())

    val gamesRelay = PublishSubject.create<List<Game>>()
    val cachedGamesRelay = PublishSubject.create<List<Game>>()
    /**
     * Keyed by game id; entries are removed when a server game's download stops or a game changes.
     */
    val pendingUrls = HashMap<String, String>()

    init {
        val scope = CoroutineScope(Dispatchers.IO)
        (localGames.databaseSource as GamesDataSource).gamesFlow.subscribe { onAssetEvent(it) }
        (localGames.remoteSource as RemoteGamesSource).changes().subscribe { onAssetEvent(it) }
        // Every id from downloadedGameIds switches that game to its versioned URL and drops its
        // pending URL, on the main thread, where the list events change the lists.
        scope.launch {
            gamePlayStorage.downloadedGameIds.collect { launch(Dispatchers.Main) { onGameChanged(it) } }
        }
    }

    /**
     * Server-managed games get the versioned URL; other games get the pack's index URL, which is
     * null while the pack is not installed. setGameUrl then updates the entry and emits both
     * lists.
     */
    override fun updateUrlIfDownloaded(game: Game): String? {
        val newUrl = if (serverGamesManager.hasGame(game.id)) {
            getVersionedGameUrl(game.id)
        } else getGameIndexUrl(game.id)
        logger.debug("GamesProvider", "GamesProvider: updateUrlIfDownloaded($game). NEW URL: $newUrl")
        setGameUrl(game, newUrl)
        return newUrl
    }

    override fun stopDownloads(gamesToStop: List<Game>) {
        if (gamesToStop.isEmpty()) return
        logger.info("Asset_Delivery_Tag", "stop downloading games $gamesToStop")
        // Server games are cancelled through the unique work named after the game id, and their
        // notification, keyed by the id's hashCode, is dismissed; without a current activity only
        // the pending URL is dropped. Any other game is cancelled as an asset pack whose pack name
        // is the game id.
        for (game in gamesToStop) {
            if (serverGamesManager.hasGame(game.id)) {
                val gameId = game.id
                val downloader = serverGamesManager.downloader
                val activity = downloader.activityProvider.currentActivity()
                if (activity != null) {
                    WorkManager.getInstance(activity).cancelUniqueWork("download_game_$gameId")
                    downloader.notifier.cancelNotification(gameId.hashCode(), downloader.context)
                }
                pendingUrls.remove(game.id)
                continue
            }
            val packNames = ArrayList<String>()
            packNames.add(game.id)
            assetPackManager.cancel(packNames)
        }
        // Every requested game is reset here, whichever path cancelled it.
        resetDownloadState(gamesToStop)
    }

    fun resetDownloadState(gamesToStop: List<Game>) {
        // Stopped games fall back to NotDownloaded, keeping whether a stored version exists.
        val stoppedIds = gamesToStop.map { it.id }
        for (gameId in stoppedIds) {
            // Ids that are not in games are skipped.
            val index = games.indexOfFirst { it.id == gameId }
            if (index != -1) {
                val game = games[index]
                games[index] = game.copy(state = NotDownloaded(isGameInstalled(gameId)))
            }
        }
        // A placeholder emits only games, so cachedGames keeps its earlier state for these ids.
        notifySubjects(GameListPlaceholder())
    }

    /** A server game's download progress, shown on its card. */
    fun onDownloadProgress(game: Game, progress: Int) {
        val index = games.indexOfFirst { it.id == game.id }
        if (index != -1) {
            // Progress 40 sets the state to Downloading(40); an unknown id changes and emits
            // nothing.
            games[index] = games[index].copy(state = Downloading(progress))
            notifySubjects(GameListPlaceholder())
        }
    }

    /** A finished server download switches the game to its versioned URL; a failed one resets it. */
    fun onDownloadFinished(game: Game, success: Boolean) {
        if (success) onGameChanged(game.id) else resetDownloadState(listOf(game))
    }

    private fun onGameChanged(gameId: String) {
        // An id missing from games is ignored.
        findGameById(gameId)?.let { game ->
            setGameUrl(game, getVersionedGameUrl(game.id))
            pendingUrls.remove(game.id)
        }
    }

    private fun onAssetEvent(event: ListEvent) {
        // Spacer reloads both lists, Placeholder only games and Footer only cachedGames; any other
        // event type reloads nothing, and notifySubjects emits nothing for it.
        if (event is GameListSpacer || event is GameListPlaceholder) {
            games.clear()
            games.addAll((localGames.games() as ArrayList<Game>).mapGames())
        }
        if (event is GameListSpacer || event is GameListFooter) {
            cachedGames.clear()
            cachedGames.addAll((localGamesSource.games() as ArrayList<Game>).mapGames())
        }
        notifySubjects(event)
    }

    fun notifySubjects(event: ListEvent) {
        if (event is GameListSpacer) {
            gamesSubject.onNext(games)
            cachedGamesSubject.onNext(cachedGames)
        } else if (event is GameListPlaceholder) {
            gamesSubject.onNext(games)
        } else if (event is GameListFooter) {
            cachedGamesSubject.onNext(cachedGames)
        }
    }

    override fun getAssetBasePath(relativeAssetPath: String): String? {
        // The pack's assets folder, or null while the pack is not installed
        val assetPackLocation = assetPackManager.getPackLocation(relativeAssetPath)
        // The result is "<pack assets path>/<relativeAssetPath>", or null while the pack is
        // unavailable.
        return if (assetPackLocation == null) {
            logger.debug(
                "Asset_Delivery_Tag",
                "AssetPack for $relativeAssetPath is not ready yet..."
            )
            null
        } else
            "${assetPackLocation.assetsPath()}/$relativeAssetPath"
    }

    /**
     * For a server game with no entry in downloadedVersions the result is Installed; otherwise it
     * is Installed when that version is at most the stored last-downloaded version, which defaults
     * to 0. Asset packs are Installed when a URL is given or the index URL resolves, and all other
     * games are Installed.
     */
    fun Game.getStatus(newUrl: String?): GameState {
        val status: GameState
        if (serverGamesManager.hasGame(id)) {
            val gameId = id
            val versionCache = serverGamesManager.versionCache as PreferenceGameVersionCache
            val serverGame = versionCache.downloadedVersions[gameId]
            val downloaded = if (serverGame != null) {
                val key = PreferenceGameVersionCache.lastDownloadedVersionKey(gameId)
                val storedVersion = (versionCache.preferences as PreferencesImpl).getInt(key, 0)
                // A cached version 3 against a stored 2 gives false, so the state becomes
                // NotDownloaded.
                serverGame.version <= storedVersion
            } else {
                true
            }
            status = if (downloaded) Installed() else NotDownloaded(isGameInstalled(id))
        } else {
            status = if (isAssetPack) {
                if ((newUrl ?: getGameIndexUrl(id)) == null) NotDownloaded(isGameInstalled(id))
                else Installed()
            } else Installed()
        }
        return status
    }

    fun getGameFilesDir(gameName: String): String {
        val basePath = getAssetBasePath(gameName)
        return if (basePath != null) {
            // A base path of "/a/files/b/assets/chess" gives "/b/assets/chess"; without "/files"
            // the whole path is returned.
            basePath.substringAfter("/files")
        } else {
            logger.error("GamesProvider", "asset pack is not ready", null)
            ""
        }
    }

    fun getGameIndexUrl(gameName: String): String? {
        // A missing pack gives a null URL; otherwise the files-relative folder is joined with
        // "/index.html".
        return getAssetBasePath(gameName)?.let {
            val gameFilesDir = getGameFilesDir(gameName)
            "https://appassets.androidplatform.net$gameFilesDir/index.html"
        }
    }

    fun findGameById(gameId: String) = games.find { it.id == gameId }

    fun getVersionedGameUrl(gameId: String): String {
        val version = serverGamesManager.getGameVersion(gameId)
        // A missing version is tracked as an exception event, and the URL is still returned, with
        // the string template rendering the version as null.
        if (version == null)
            analytics.track(ExceptionEvent(IllegalStateException("Version is null for game $gameId")))
        return "https://appassets.androidplatform.net/$gameId/$version/index.html"
    }

    fun isGameInstalled(gameId: String): Boolean {
        if (serverGamesManager.hasGame(gameId)) {
            val versionCache = serverGamesManager.versionCache as PreferenceGameVersionCache
            val key = PreferenceGameVersionCache.lastDownloadedVersionKey(gameId)
            // -9999 stands for a version that was never stored
            val storedVersion = (versionCache.preferences as PreferencesImpl).getInt(key, -9999)
            // True only for a server game with a stored version, so asset-pack games always report
            // false here.
            if ((if (storedVersion == -9999) null else storedVersion) != null) {
                return true
            }
        }
        return false
    }

    /**
     * Games that are neither server-managed nor asset packs are kept unchanged.
     */
    fun ArrayList<Game>.mapGames(): List<Game> {
        return this
            .map { game ->
                if (serverGamesManager.hasGame(game.id)) {
                    game.copy(
                        url = getVersionedGameUrl(game.id),
                        state = game.getStatus(null)
                    )
                } else if (game.isAssetPack) {
                    game.copy(url = getGameIndexUrl(game.id), state = game.getStatus(null))
                } else game
            }
    }

    fun setGameUrl(game: Game, newUrl: String?) {
        val index = games.indexOfFirst { it.id == game.id }
        if (index != -1) {
            // The state is derived from the given URL, so a null URL for an asset pack that has no
            // index URL gives NotDownloaded.
            games[index] = games[index].copy(url = newUrl, state = game.getStatus(newUrl))
            val index2 = cachedGames.indexOfFirst { it.id == game.id }
            if (index2 != -1) {
                // The cached entry takes a copy of the updated games entry, so all of its fields
                // come from games.
                cachedGames[index2] = games[index].copy()
            }
            // Spacer emits both lists; nothing is emitted when the id is not in games.
            notifySubjects(GameListSpacer())
        }
    }
}
