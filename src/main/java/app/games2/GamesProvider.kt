package app.games2

import analytics.Analytics
import analytics2.ExceptionEvent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.di.AssetPackManager
import app.di.AssetPackManagerImpl
import app.di.ManagerTask
import app.di.PackLocation
import app.di.PackServiceClient
import callables.StorageTask
import com.google.android.play.core.assetpacks.bn
import database.WorkManagerInstance
import events.ListEvent
import executors.TaskExecutor
import app.gamelist.GameListFooter
import app.gamelist.GameListPlaceholder
import app.gamelist.GameListSpacer
import gamemodel.Game
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import gamestatus.DownloadRequired
import gamestatus.Downloaded
import gamestatus.GameStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import mapping.RemoteGamesSource
import models.GameInfo2
import prefs.PreferencesImpl
import results.SignalResultHandler
import sources.LocalGamesSource
import splits.SplitInfoReader
import splits.SplitLoaderHolder
import storage.GamePlayStorage
import strings.MessageBuilder
import subjects.DisposableBag
import subjects.ValueSubject
import workops.WorkEnqueueOperation
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Executor

/**
 * Keeps two mapped game lists: games from localGames and cachedGames from localGamesSource. It
 * republishes them through gamesSubject and cachedGamesSubject whenever an event or a URL change
 * touches them.
 */
class GamesProvider constructor(
    val localGames: LocalGamesSource,
    val localGamesSource: SignalResultHandler,
    val gamePlayStorage: GamePlayStorage,
    val assetPackManager: AssetPackManager,
    val serverGamesManager: GameVersionManager,
    val analytics: Analytics,
    val logger: Logger,
) : GamesRepository {
    var retryCount = 0
    var initialized = false
    /**
     * Both lists go through mapGames at construction, so server-managed and asset-pack games
     * already carry a resolved URL and status.
     */
    val games = ArrayList((localGames.games() as ArrayList<Game>).mapGames())
    val cachedGames = ArrayList((localGamesSource.games() as ArrayList<Game>).mapGames())

    /**
     * The subjects start from a copy of the initial contents. Later notifySubjects calls emit the
     * current list.
     */
    val gamesSubject = ValueSubject.create(games.toList())
    val cachedGamesSubject = ValueSubject.create(cachedGames.toList())

    val gamesRelay = DisposableBag()
    val cachedGamesRelay = DisposableBag()
    val pendingUrls = HashMap<String, String>()

    init {
        val scope = CoroutineScope(Dispatchers.IO)
        (localGames.databaseSource as GamesDataSource).gamesFlow.subscribe { onAssetEvent(it as ListEvent) }
        (localGames.remoteSource as RemoteGamesSource).changes().subscribe { onAssetEvent(it as ListEvent) }
        // Every id from downloadedGameIds switches that game to its versioned URL and drops its
        // pending URL.
        scope.launch {
            gamePlayStorage.downloadedGameIds.collect { onGameChanged(it) }
        }
    }

    /**
     * Server-managed games get the versioned URL. Other games get the asset pack index URL, which
     * is null while the pack is not ready.
     */
    override fun updateUrlIfDownloaded(game: Game): String? {
        val newUrl = if (serverGamesManager.hasGame(game.id)) {
            getVersionedGameUrl(game.id)
        } else getGameIndexUrl(game.id)
        logger.debug("GamesProvider", "GamesProvider: updateUrlIfDownloaded($game). NEW URL: $newUrl")
        setGameUrl(game, newUrl)
        return newUrl
    }

    /**
     * An empty list returns before any cancel or notification. Server-managed games cancel the
     * work named "download_game_<id>" and the notification keyed by gameId.hashCode(). Other games
     * cancel the asset pack whose name equals the game id.
     */
    override fun stopDownloads(gamesToStop: List<Game>) {
        if (gamesToStop.isEmpty()) return
        logger.info("Asset_Delivery_Tag", "stop downloading games $gamesToStop")
        for (game in gamesToStop) {
            if (serverGamesManager.hasGame(game.id)) {
                val gameId = game.id
                val downloader = serverGamesManager.downloader
                val activity = downloader.activityTracker.currentActivity()
                // Work and notification are cancelled only while an activity is current, but the
                // pending URL is removed either way.
                if (activity != null) {
                    val workManager = WorkManagerInstance.getInstance(activity)
                    val cancelOperation = WorkEnqueueOperation(workManager, "download_game_$gameId", true)
                    (workManager.taskExecutor as TaskExecutor).execute(cancelOperation)
                    downloader.notifier.cancelNotification(gameId.hashCode(), downloader.context)
                }
                pendingUrls.remove(game.id)
                continue
            }
            val packNames = ArrayList<String>()
            packNames.add(game.id)
            val manager = assetPackManager as AssetPackManagerImpl
            val sessionStore = manager.sessionStore
            val statuses = sessionStore.runInSession(StorageTask(13, sessionStore, packNames)) as Map<*, *>
            val states = HashMap<String, Any>()
            for (name in packNames) {
                val status = statuses[name] as Int?
                states[name] = bn.a(name, status ?: 0, 0, 0L, 0L, 0.0, 0, "", "")
            }
            (manager.serviceProvider.get() as PackServiceClient).cancelDownloads(packNames)
        }
        // Stopped games fall back to DownloadRequired, keeping whether a stored version exists.
        val stoppedIds = gamesToStop.map { it.id }
        for (gameId in stoppedIds) {
            val index = games.indexOfFirst { it.id == gameId }
            if (index != -1) {
                val game = games[index]
                games[index] = game.copy(state = DownloadRequired(isGameInstalled(gameId)))
            }
        }
        // GameListPlaceholder refreshes only gamesSubject, so cachedGames keeps its previous
        // statuses here.
        notifySubjects(GameListPlaceholder())
    }

    private fun onGameChanged(gameId: String) {
        // Ids not present in games are ignored.
        findGameById(gameId)?.let { game ->
            setGameUrl(game, getVersionedGameUrl(game.id))
            pendingUrls.remove(game.id)
        }
    }

    /**
     * GameListSpacer reloads both lists, GameListPlaceholder only games, and GameListFooter only
     * cachedGames. Any other event reloads and emits nothing.
     */
    private fun onAssetEvent(event: ListEvent) {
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

    fun notifySubjects(any: ListEvent) {
        if (any is GameListSpacer) {
            gamesSubject.emit(games)
            cachedGamesSubject.emit(cachedGames)
        } else if (any is GameListPlaceholder) {
            gamesSubject.emit(games)
        } else if (any is GameListFooter) {
            cachedGamesSubject.emit(cachedGames)
        }
    }

    override fun getAssetBasePath(relativeAssetPath: String): String? {
        val manager = assetPackManager as AssetPackManagerImpl
        // The manager is started lazily, once, on its own executor before any lookup.
        if (!manager.started) {
            (manager.executorProvider.get() as Executor).execute(ManagerTask(manager, 1))
            manager.started = true
        }
        val packStorage = manager.storage
        // An IOException while probing pack storage counts as the pack not being there.
        val isPackAvailable = try {
            packStorage.findPackDirectory(relativeAssetPath) != null
        } catch (e: IOException) {
            false
        }
        val assetPackLocation: PackLocation? = if (isPackAvailable) {
            try {
                packStorage.getPackLocation(relativeAssetPath)
            } catch (e: IOException) {
                null
            }
        } else {
            // Packs installed with the app are looked up among the fused modules and APK splits
            val splitInfo = manager.splitInfo
            val splitLogger = SplitInfoReader.logger
            val packageInfo: PackageInfo? = try {
                // 128 is PackageManager.GET_META_DATA, which is needed to read the fused-modules
                // entry from applicationInfo.metaData.
                splitInfo.context.packageManager.getPackageInfo(splitInfo.packageName, 128)
            } catch (e: PackageManager.NameNotFoundException) {
                splitLogger.error("App is not found in PackageManager")
                null
            }
            val installedModules = HashSet<String>()
            val applicationInfo = packageInfo?.applicationInfo
            if (packageInfo != null && applicationInfo != null) {
                val metaData = applicationInfo.metaData
                val modules = HashSet<String>()
                if (metaData != null) {
                    val fusedModules = metaData.getString("com.android.dynamic.apk.fused.modules")
                    if (fusedModules != null && fusedModules.isNotEmpty()) {
                        // Splitting a list such as "base,level1," yields an empty entry and
                        // "base". Both are removed so that only real module names remain.
                        modules.addAll(fusedModules.split(","))
                        modules.remove("")
                        modules.remove("base")
                    } else {
                        splitLogger.info("App has no fused modules.")
                    }
                }
                val splitNames = packageInfo.splitNames
                if (splitNames != null) {
                    splitLogger.info("Adding splits from package manager: %s", Arrays.toString(splitNames))
                    Collections.addAll(modules, *splitNames)
                } else {
                    splitLogger.info("No splits are found or app cannot be found in package manager.")
                }
                MessageBuilder.requireAbsent(SplitLoaderHolder.reference.get())
                for (module in modules) {
                    // Configuration splits such as "config.en" or "level1.config.xxhdpi" are
                    // skipped. They never count as asset packs.
                    if (!module.startsWith("config.") && !module.contains(".config.")) {
                        installedModules.add(module)
                    }
                }
            }
            // An install-time pack is found only when its name matches an installed module
            // exactly.
            if (installedModules.contains(relativeAssetPath)) PackLocation.installTime else null
        }
        // The result is "<pack location path>/<relativeAssetPath>", or null while the pack is
        // unavailable.
        return if (assetPackLocation == null) {
            logger.debug(
                "Asset_Delivery_Tag",
                "AssetPack for $relativeAssetPath is not ready yet..."
            )
            null
        } else
            "${assetPackLocation.path}/$relativeAssetPath"
    }

    /**
     * For a server-managed game, it counts as downloaded when there is no server entry, or when
     * the server version is not above the stored one. With server 3 and stored 2, it needs a
     * download. A missing stored version reads as 0.
     */
    fun Game.getStatus(newUrl: String?): GameStatus {
        val status: GameStatus
        if (serverGamesManager.hasGame(id)) {
            val gameId = id
            val versionCache = serverGamesManager.versionCache as PreferenceGameVersionCache
            val serverGame = versionCache.serverGames[gameId] as GameInfo2?
            val downloaded = if (serverGame != null) {
                val key = PreferenceGameVersionCache.versionKey(gameId)
                val storedVersion = (versionCache.preferences as PreferencesImpl).getInt(key, 0)
                serverGame.version <= storedVersion
            } else {
                true
            }
            status = if (downloaded) Downloaded() else DownloadRequired(isGameInstalled(id))
        } else {
            status = if (isAssetPack) {
                // A null newUrl makes the index URL be resolved again. Only a still-unresolvable
                // pack counts as needing a download.
                if ((newUrl ?: getGameIndexUrl(id)) == null) DownloadRequired(isGameInstalled(id))
                else Downloaded()
            } else Downloaded()
        }
        return status
    }

    /**
     * Keeps the part after the first "/files". For example, "/data/user/0/pkg/files/packs/g"
     * becomes "/packs/g". It returns an empty string when the pack is not ready.
     */
    fun getGameFilesDir(gameName: String): String {
        val basePath = getAssetBasePath(gameName)
        return if (basePath != null) {
            basePath.substringAfter("/files")
        } else {
            logger.error("GamesProvider", "asset pack is not ready", null)
            ""
        }
    }

    fun getGameIndexUrl(gameName: String): String? {
        // The host is the WebView asset loader domain. The result is null when the pack base path
        // cannot be resolved.
        val ret = getAssetBasePath(gameName)?.let {
            val gameFilesDir = getGameFilesDir(gameName)
            "https://appassets.androidplatform.net$gameFilesDir/index.html"
        }
        return ret
    }

    fun findGameById(gameId: String) = games.find { it.id == gameId }

    fun getVersionedGameUrl(gameId: String): String {
        val version = serverGamesManager.getGameVersion(gameId)
        // A missing version is only reported. The URL is still built and returned.
        if (version == null)
            analytics.report(ExceptionEvent(IllegalStateException("Version is null for game $gameId")))
        return "https://appassets.androidplatform.net/$gameId/$version/index.html"
    }

    fun isGameInstalled(gameId: String): Boolean {
        if (serverGamesManager.hasGame(gameId)) {
            val versionCache = serverGamesManager.versionCache as PreferenceGameVersionCache
            val key = PreferenceGameVersionCache.versionKey(gameId)
            // -9999 stands for a version that was never stored
            val storedVersion = (versionCache.preferences as PreferencesImpl).getInt(key, -9999)
            // -9999 means no version was stored, so only server-managed games with a stored
            // version count as installed.
            if ((if (storedVersion == -9999) null else storedVersion) != null) {
                return true
            }
        }
        return false
    }

    /**
     * Games neither server-managed nor asset packs are passed through unchanged.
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
        // Games absent from games are left alone, and no event is sent for them.
        if (index != -1) {
            games[index] = games[index].copy(url = newUrl, state = game.getStatus(newUrl))
            val index2 = cachedGames.indexOfFirst { it.id == game.id }
            if (index2 != -1) {
                // The cached entry is replaced by a copy of the updated games entry, so both lists
                // agree on URL and status.
                cachedGames[index2] = games[index].copy()
            }
            // GameListSpacer makes both subjects emit.
            notifySubjects(GameListSpacer())
        }
    }
}
