/*
 * Drives the game list screen by turning downloads, edit-mode switches and mode changes into
 * updates of the shared GamesProvider lists, and into LiveData and one-shot events the screen
 * observes. A download must pass four checks in turn (network, a limit of five tracked downloads,
 * a URL for server games, free space). It then marks the game Downloading, notifies the provider
 * and runs an Rx chain whose result is handled on the main thread. Asset downloads are tracked by
 * an AssetDownloadListener and activeDownloadCount, which cancelDownloads and
 * cancelPendingDownloads decrement. Edit mode rewrites the state of each cached game, then
 * updateActionState derives the action button, its icon and the download-all flag from modeFlow,
 * allowEditing, selectedCount and isEditMode.
 */
package com.zalritro.games2020.presentation.gamelist

import ads.events.AdEventSink
import functions.AdNetworkConfig
import app.gamecontrol.GameAdsListener
import app.gamecontrol.GameAdsProvider
import analytics.Analytics
import analytics.AnalyticsEvent
import analyticsevents.NetworkStateEvent
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import app.ui.BaseViewModel
import billing.BillingChecker
import handler.CallbackHandler
import com.zalritro.games2020.two.player.offline.games.R
import app.action.DispatchLambda
import download.AssetDownloadListener
import download.CellularDataPrompt
import download.GameDownloadManager
import downloadstate.ClickState
import events.DisposableBag
import app.features.FeaturesClickListener
import games.cache.GameUrlRegistry
import games.cache.PreferenceGameVersionCache
import games.info.GameInfo2
import app.gamelist.AssetProgressTracker
import app.gamelist.DownloadCompletionConsumer
import gamelist.DownloadFinishedConsumer
import app.gamelist.GameListCollector
import app.gamelist.GameListConsumer
import app.gamelist.GameListDispatchTask
import gamelist.GameListErrorConsumer
import app.gamelist.GameListFooter
import app.gamelist.GameListPlaceholder
import app.gamelist.GameListRunnable
import gamedata.Downloading
import gamedata.EditMode
import java.util.concurrent.atomic.AtomicInteger
import androidx.lifecycle.viewModelScope
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import games.LeaderboardManager
import games.LeaderboardPushInfo
import levels.LastLevelCompletedRepository
import logging.Logger
import logging.ShareConfig
import model.Game
import network.NetworkHelper
import prefs.Preferences
import repository.GameDownloadHandler
import app.games2.GamesProvider
import app.games2.GamesRepository
import runnables.DownloadUpdateTask
import storage.InternalStorageSpaceProvider
import app.background.BackgroundTask
import device.ThreadManager
import threading.handler
import threading.post

/**
 * The repository must also be a GamesProvider: several methods cast it with as, which throws
 * ClassCastException for any other implementation.
 */
class GameListViewModel(gamesRepository: GamesRepository, networkHelper: NetworkHelper, threadHelper: ThreadManager, analytics: Analytics, adsAnalytics: AdEventSink, preferences: Preferences, leaderboardManager: LeaderboardManager, featuresClickListener: FeaturesClickListener, callbackHandler: CallbackHandler, lastLevelCompletedRepository: LastLevelCompletedRepository, billingAvailabilityHelper: BillingChecker, logger: Logger, fileLoggerHelper: ShareConfig, cellularConfirmation: CellularDataPrompt, serverIconsProvider: GameUrlRegistry, internalStorageSpaceProvider: InternalStorageSpaceProvider) : BaseViewModel(analytics, networkHelper, preferences) {
    /**
     * Game parked until the screen is hidden; onScreenHidden then sends it on gamesToOpen.
     */
    var pendingGame: Game? = null
    /**
     * With modeFlow at 0, this enables the action button and, outside edit mode, the download-all
     * flag in updateActionState.
     */
    var allowEditing = false
    var lastRefreshTime = 0L
    /**
     * With modeFlow at 1, the action button is enabled only while this is above zero.
     */
    var selectedCount = 0
    val gamesRepository: GamesRepository = gamesRepository
    val threadHelper: ThreadManager = threadHelper
    val leaderboardManager: LeaderboardManager = leaderboardManager
    val featuresClickListener: FeaturesClickListener = featuresClickListener
    val lastLevelCompletedRepository: LastLevelCompletedRepository = lastLevelCompletedRepository
    val billingAvailabilityHelper: BillingChecker = billingAvailabilityHelper
    val logger: Logger = logger
    val fileLoggerHelper: ShareConfig = fileLoggerHelper
    val cellularConfirmation: CellularDataPrompt = cellularConfirmation
    val serverIconsProvider: GameUrlRegistry = serverIconsProvider
    val internalStorageSpaceProvider: InternalStorageSpaceProvider = internalStorageSpaceProvider
    val gamesToOpen = DisposableBag<Game>()
    val messages = DisposableBag<Int>()
    val actionIcon = MutableLiveData<Int>(R.drawable.ic_leaderboard_24)
    val isActionEnabled = MutableLiveData<Boolean>(false)
    val showDownloadAll = MutableLiveData<Boolean>(false)
    // Whether logs are written to a file, which the send-logs button shares.
    val downloadPath = MutableLiveData(fileLoggerHelper.logFilePath)
    val isEditMode = MutableLiveData<Boolean>(false)
    val mode = MutableLiveData<Int>(0)
    // Games added to my games since the list opened: the badge on that tab.
    val recentGamesCount = MutableLiveData<Int>(0)
    val leaderboardPopupState = DisposableBag<LeaderboardPushInfo>()
    val downloadStarts = DisposableBag<Game>()
    val navigationEvents = DisposableBag<Game>()
    /**
     * Listeners of asset downloads; cancelPendingDownloads walks all of them, cancelDownloads only
     * those whose game id matches, and each visited listener decrements activeDownloadCount once.
     */
    val downloadListeners = HashSet<AssetDownloadListener>()
    /**
     * downloadGame refuses a new download once this reaches 5; server games get no listener and
     * never raise it.
     */
    val activeDownloadCount = AtomicInteger(0)
    val interstitialController = GameAdsListener(this, adsAnalytics, preferences, callbackHandler)
    val bannerController = GameAdsProvider(this, adsAnalytics, callbackHandler)
    /**
     * Read synchronously by updateActionState, which treats 0 and 1 differently and any other
     * value like neither; setMode writes it from a coroutine, so the new value appears only once
     * that launch runs.
     */
    val modeFlow = MutableStateFlow(0)
    // A second tap on a downloading card hints, a third cancels that game's download.
    val gameDownloader = GameDownloadManager { games -> cancelDownloads(games) }

    // The game opened behind the GameStart interstitial.
    var selectedGame: Game? = null
    /**
     * The cast is repeated on every read.
     */
    val gamesProvider get() = gamesRepository as GamesProvider

    override val screenKey: String get() {
        return "GameList"
    }

    init {
        // Observes the leaderboard initialization on the main-thread scheduler
        val initialized = leaderboardManager.isInitialized()
        val scheduler = AndroidSchedulers.mainThread()
        // observeOn with delayError false passes an error on at once instead of after the buffered
        // items; the buffer uses the default Flowable size.
        val bufferSize = Flowable.bufferSize()
        val leaderboardSubscription =
            initialized.observeOn(scheduler, false, bufferSize).subscribe(
                GameListConsumer(
                    this,
                    0
                )
            )
        disposables.add(leaderboardSubscription)
        // Repeated taps on a download card reach the same consumer class, built with a different
        // integer argument.
        val subscription = gameDownloader.repeatClickEvent.subscribe(GameListConsumer(this, 1))
        disposables.add(subscription)
        // Launched in viewModelScope, so the collector is cancelled when the view model is
        // cleared.
        viewModelScope.launch { GameListCollector(
            this@GameListViewModel,
            analytics
        ).invokeSuspend() }
    }

    fun onStop() {
        // The Rx subscriptions are dropped before the downloads they were following are stopped.
        disposables.clear()
        cancelPendingDownloads()
    }

    override val bannerAdDelegate: GameAdsProvider get() {
        return bannerController
    }

    override val interstitialAdDelegate: GameAdsListener get() {
        return interstitialController
    }

    fun cancelPendingDownloads() {
        val games =
            arrayListOf<Game>()
        // Each listener contributes its game to the stop list and one decrement of
        // activeDownloadCount.
        val iterator: MutableIterator<AssetDownloadListener> = downloadListeners.iterator()
        while (iterator.hasNext()) {
            games.add(iterator.next().game)
            activeDownloadCount.decrementAndGet()
        }
        // Clearing clickStates resets the tap count of every card, so counting starts over on the
        // next tap.
        gameDownloader.clickStates.clear()
        (gamesRepository as GamesProvider).stopDownloads(games)
        // The refresh is posted through threadHelper after the stop request.
        threadHelper.post(
            GameListRunnable(
                this,
                1
            )
        )
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        // networkStateReported lives in the companion and is shared by all instances, so the
        // UserState and NetworkStateEvent events are tracked at most once per process, on the
        // first connected callback.
        if (networkStateReported && isConnected) {
            val state = if (isConnected) "Online" else "Offline"
            val analyticsEvent = AnalyticsEvent(
                "UserState",
                mapOf("NetworkState" to state)
            )
            analytics.track(analyticsEvent)
            analytics.track(NetworkStateEvent(isConnected))
            networkStateReported = false
        }
        (threadHelper.handler.value as Handler).postDelayed(
            GameListRunnable(
                this,
                0
            ),
            500L
        )
    }

    override fun onScreenHidden() {
        super.onScreenHidden()
        // The parked game is handed to gamesToOpen once and then cleared, so a second hide sends
        // nothing.
        pendingGame?.let { game ->
            gamesToOpen.send(game)
        }
        pendingGame = null
    }

    fun downloadGame(game: Game) {
        // Each failed check ends with a toast and no state change, in this order: offline, too
        // many downloads, missing server URL, low storage.
        if (networkHelper.isConnected()) {
            // Example: with 5 listener-tracked downloads running, a sixth request only shows
            // wait_until_games_download.
            if (activeDownloadCount.get() >= 5) {
                toastMessages.send(R.string.wait_until_games_download)
                return
            }
            val id = game.id
            val provider = gamesRepository as GamesProvider
            val infoCache = provider.serverGamesManager
            // The URL comes from the downloaded-versions map of the version cache, which must be a
            // PreferenceGameVersionCache; a missing entry also counts as no URL.
            val gameInfo2 = (infoCache.versionCache as PreferenceGameVersionCache).downloadedVersions[id]
            // Only server games need a URL; asset packs come from the pack manager.
            if (infoCache.hasGame(id) && gameInfo2?.url == null) {
                toastMessages.send(R.string.wait_until_game_url_retrieved)
                return
            }
            // Refuses to start when the reported free space is below 300 MB, before any listener or
            // state change is made.
            if (internalStorageSpaceProvider.getInternalStorageSpace() < 300L) {
                toastMessages.send(R.string.not_enough_space_to_start_downloading)
                return
            }
            val assetProgressTracker = AssetProgressTracker(this, game)
            val gameId = game.id
            val assetDownloadListener: AssetDownloadListener?
            if (provider.serverGamesManager.hasGame(gameId)) {
                assetDownloadListener = null
            } else {
                val listener = AssetDownloadListener(
                    game,
                    assetProgressTracker,
                    analytics,
                    logger
                )
                threadHelper.post(
                    GameListDispatchTask(
                        this,
                        game,
                        listener,
                        0
                    )
                )
                listener.onFinished = DownloadFinishedConsumer(
                    assetProgressTracker,
                    this,
                    listener,
                    0
                )
                assetDownloadListener = listener
            }
            if (assetDownloadListener != null) {
                activeDownloadCount.incrementAndGet()
            }
            // ClickState(0) starts this card's tap count for gameDownloader's repeat-click
            // handling.
            gameDownloader.clickStates[game.id] = ClickState(0)
            downloadStarts.send(game)
            // Only the visible list entry is replaced, by a Downloading copy; a game missing from
            // provider.games is skipped, and the subjects are notified either way.
            val visibleGames = provider.games
            val index = visibleGames.indexOfFirst { it.id == game.id }
            if (index != -1) {
                visibleGames[index] = visibleGames[index].copy(state = Downloading())
            }
            provider.notifySubjects(GameListPlaceholder())
            // No subscribeOn is applied, so the BackgroundTask callable runs on the thread that
            // subscribes; the flatMap result is then observed on the main thread.
            val preparation = Single.fromCallable(
                BackgroundTask(4, provider, game)
            )
            val downloadHandler = GameDownloadHandler(provider, game)
            val download = preparation.flatMap(downloadHandler)
            val downloadOnMain = download.observeOn(AndroidSchedulers.mainThread())
            // Success goes to DownloadCompletionConsumer with the listener, which is null for
            // server games; errors go to GameListConsumer.
            val observer = ConsumerSingleObserver(
                DownloadCompletionConsumer(this, game, assetDownloadListener),
                GameListConsumer(
                    this,
                    2
                )
            )
            downloadOnMain.subscribe(observer)
            // Adding the observer to disposables lets onStop dispose the chain.
            disposables.add(observer)
            return
        }
        toastMessages.send(R.string.turn_on_internet)
    }

    fun setMode(mode: Int) {
        viewModelScope.launch { modeFlow.emit(mode) }
    }

    fun enableEditMode() {
        // updateActionState below overwrites this icon: done stays only when modeFlow is 1,
        // otherwise the leaderboard icon is shown.
        actionIcon.value = R.drawable.ic_done_24
        isEditMode.value = true
        updateActionState()
        val provider = gamesRepository as GamesProvider
        val cachedGames = provider.cachedGames
        val size = cachedGames.size
        // Rewrites every cached game, not just the visible ones, before the single footer
        // notification.
        for (i in 0 until size) {
            // Each cached entry is replaced in place by a copy carrying EditMode; the footer
            // notification comes after the whole list is updated.
            cachedGames[i] = cachedGames[i].copy(state = EditMode())
        }
        provider.notifySubjects(GameListFooter())
    }

    /**
     * Switches edit mode of the "my games" page on or off.
     */
    fun toggleMode() = if (isEditMode.value == true) disableEditMode() else enableEditMode()

    fun disableEditMode() {
        isEditMode.value = false
        updateActionState()
        val provider = gamesRepository as GamesProvider
        val cachedGames = provider.cachedGames
        val size = cachedGames.size
        for (i in 0 until size) {
            val game = cachedGames[i]
            // Each state is recomputed by the provider's getStatus(null) rather than restored from
            // a saved value.
            cachedGames[i] = game.copy(state = with(provider) { cachedGames[i].getStatus(null) })
        }
        provider.notifySubjects(GameListFooter())
    }

    /**
     * Stops the given games' downloads only, dropping their listeners from the active count.
     */
    fun cancelDownloads(games: List<Game>) {
        // Matching is by id, so each matching listener is counted once even if a game appears
        // twice; stopDownloads still receives every given game, including those without a
        // listener.
        val ids = games.map { it.id }
        downloadListeners.filter { it.game.id in ids }.forEach {
            activeDownloadCount.decrementAndGet()
            notifyDownloadChanged(it)
        }
        (gamesRepository as GamesProvider).stopDownloads(games)
    }

    fun notifyDownloadChanged(assetDownloadListener: AssetDownloadListener) {
        // The update runs later on threadHelper, not inside this call.
        threadHelper.post(DownloadUpdateTask(27, assetDownloadListener, this))
    }

    fun updateActionState() {
        // Example: modeFlow 1, selectedCount 2, editing gives an enabled button, no download-all
        // and the done icon; modeFlow 0, allowEditing true, not editing gives an enabled button,
        // download-all shown and the leaderboard icon.
        val buttonEnabled = (modeFlow.value == 0 && allowEditing) || (modeFlow.value == 1 && selectedCount > 0)
        isActionEnabled.value = buttonEnabled
        var showDownloads = false
        if (modeFlow.value == 0 && allowEditing) {
            if (isEditMode.value != true) {
                showDownloads = true
            }
        }
        showDownloadAll.value = showDownloads
        // In mode 1 the icon is done while editing and edit otherwise; any other mode ends on the
        // leaderboard icon.
        val result = modeFlow.value
        actionIcon.value =
            if (result == 1) {
                if (isEditMode.value == true)
                    R.drawable.ic_done_24
                else if (modeFlow.value == 1)
                    R.drawable.ic_edit_24
                else
                    R.drawable.ic_leaderboard_24
            } else {
                if (modeFlow.value == 1)
                    R.drawable.ic_edit_24
                else
                    R.drawable.ic_leaderboard_24
            }
    }

    companion object {
        @JvmField
        var networkStateReported = true

        @JvmStatic
        fun subscribeLeaderboard(gameListViewModel: GameListViewModel, config: AdNetworkConfig) {
            // Success goes to a DispatchLambda built with config and the view model, failure to
            // GameListErrorConsumer.
            gameListViewModel.leaderboardManager.fetchLeaderboard(
                DispatchLambda(7, config, gameListViewModel),
                GameListErrorConsumer(gameListViewModel, 8)
            )
        }
    }
}
