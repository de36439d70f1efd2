/*
 * Runs one game screen: it reads the Game from saved state, marks the time-spent tracker as
 * in-game on construction and records how long the game lasted when cleared. logResume starts a
 * once-per-second timer that feeds the session state and this view model and notes when play
 * started. logPause stops that timer and reports the played time, so a resume is expected before
 * each pause. Publish subjects carry signals to the screen: closing, scripts, rewarded messages,
 * ad requests and granted rewards. The ad controllers are built around this instance and back the
 * base class's ad delegates.
 */
package com.zalritro.games2020.presentation.game

import ads2.AdShowingsCounter
import ads.events.AdEventSink
import functions.AdNetworkConfig
import app.ads.rules.AdInGameRules
import app.ads.rules.DispatchingCallback
import app.ads4.AdHolder
import analytics.Analytics
import analytics.CustomEvent
import androidx.lifecycle.SavedStateHandle
import app.ui.BaseViewModel
import app.settings.GameConfigTypeCache
import device.DeviceIdManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import app.gamecontrol.GameAdsListener
import app.gamecontrol.GameAdsProvider
import app.gamecontrol.RewardWrapper
import app.gamecontrol.RewardedAdProvider
import analytics2.GameInitializingEvent
import handler.CallbackHandler
import android.util.LruCache
import java.util.Objects
import java.util.concurrent.TimeUnit
import games.LeaderboardManager
import logging.Logger
import model.Game
import network.NetworkHelper
import noadsflow.NoAdsPopupCounter
import prefs.Preferences
import purchases.PurchaseCheckerImpl
import app.games2.GamesRepository
import session.SessionState
import session.GameSessionEvent
import storage.LocalStorage
import app.gamelist.ElapsedTickMapper
import timespent.TimeSpentTracker
import timespent.TimeSpentTrackerImpl

class GameViewModel(
    val gamesRepository: GamesRepository,
    analytics: Analytics,
    savedStateHandle: SavedStateHandle,
    val sessionState: SessionState,
    networkHelper: NetworkHelper,
    val adInGameRules: AdInGameRules,
    val deviceIdManager: DeviceIdManager,
    val adsAnalytics: AdEventSink,
    preferences: Preferences,
    val leaderboardManager: LeaderboardManager,
    val localStorage: LocalStorage,
    callbackHandler: CallbackHandler,
    val logger: Logger,
    val timespentTracker: TimeSpentTracker,
    adShowingsCounter: AdShowingsCounter,
    val configTypeProvider: GameConfigTypeCache
) : BaseViewModel(analytics, networkHelper, preferences) {

    var timerSubscription: Disposable? = null
    var lastRewardedMessageMillis: Long = 0
    var pendingState: AdNetworkConfig? = null

    /**
     * The double-bang throws if the saved state has no "game" entry, so the screen must always be
     * opened with that argument.
     */
    val game: Game = savedStateHandle.get<Game>("game")!!

    val closeGameSignal = PublishSubject.create<Unit>()
    val jsCommands = PublishSubject.create<String>()
    val rewardedMessages = PublishSubject.create<Int>()
    val showSignals = PublishSubject.create<Unit>()
    val interstitialRequests = PublishSubject.create<Pair<String, String>>()
    val rewardedAdRequests = PublishSubject.create<Unit>()
    val grantedRewards = PublishSubject.create<String>()
    /**
     * Each granted reward goes to the page as a script naming its type.
     */
    val rewardEvents: Observable<String> =
        grantedRewards.map { "c3_callFunction(\"giveReward\",[\"$it\"])" }
    val timerUpdates = PublishSubject.create<Int>()
    var playedSeconds = 0
    val noAdsPopupCounter = NoAdsPopupCounter(adShowingsCounter, PurchaseCheckerImpl(preferences), logger)
    /**
     * Set by the screen while it is shown: tells whether an ad may be shown now.
     */
    var activityProvider: (() -> Any)? = null
    /**
     * Holds at most 20 entries; once full, adding another evicts the least recently used one.
     */
    val lruBuffer = LruCache<String, Any>(20)

    val interstitialController = GameAdsListener(this, adsAnalytics, preferences, callbackHandler)
    val bannerController = GameAdsProvider(this, adsAnalytics, callbackHandler)
    /**
     * Built only when the rules for this game exist and enable rewarded video; missing rules or a
     * false flag leave it null, and then adHolder is null too.
     */
    val rewardedController: RewardedAdProvider? =
        if (adInGameRules.getRules(game.id)?.hasRewardedVideo == true)
            RewardedAdProvider(this, adsAnalytics) else null

    override val bannerAdDelegate
        get() = bannerController
    override val screenName: String
        get() = game.id
    override val interstitialAdDelegate
        get() = interstitialController
    override val adHolder: AdHolder?
        get() = rewardedController
    var isHorizontal: Boolean = game.isHorizontal
    var adPlace: String? = null
    var adPlacement: String? = null
    /**
     * For example, id "snake" with version 3 gives "snake_3".
     */
    override val screenKey: String
        get() = with(game) { "${id}_${version}" }

    var levelKey: String = "GamePlayLevel"
    var currentLevel = 0
    var sessionCount = 1
    var playStartTime: Long? = null
    var pendingRewardType: String? = null
    var pendingReward: RewardWrapper? = null
    /**
     * True from logResume until the next logPause.
     */
    var isActive = false

    init {
        analytics.track(GameInitializingEvent(game.id))

        // The cast throws ClassCastException if the injected tracker is any other implementation.
        val tracker = timespentTracker as TimeSpentTrackerImpl
        tracker.isInGame = true
        tracker.gameStartedAt = System.currentTimeMillis()
    }

    /**
     * Duration uses integer division: a game started 90,500 ms earlier records 90 seconds. If
     * gameStartedAt is null, no duration is written.
     */
    override fun onCleared() {
        disposables.clear()
        timerSubscription?.dispose()
        adInGameRules.clear()

        val tracker = timespentTracker as TimeSpentTrackerImpl
        tracker.isInGame = false
        val startTime = tracker.gameStartedAt
        if (startTime != null) {
            tracker.lastGameDurationSec = (System.currentTimeMillis() - startTime) / 1000
        }
    }

    /**
     * Emits a show signal only on reconnection, and only for games whose rules enable rewarded
     * video.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            val id = game.id
            val rule = adInGameRules.getRules(id)
            if (rule != null && rule.hasRewardedVideo) {
                showSignals.onNext(Unit)
            }
        }
    }

    override fun logPause() {
        super.logPause()
        isActive = false
        val subscription = timerSubscription
        if (subscription != null) {
            subscription.dispose()
        }
        // Saves the seconds counted so far as the offset for the next session.
        sessionState.offset = sessionState.seconds
        val startTime = playStartTime
        if (startTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            // Whole seconds, rounded down: 125,900 ms gives 125.
            val seconds = (currentTimeMillis - startTime) / 1000
            // For game "snake" the payload is {"snake":{"sec":"125"}}, with the seconds written as
            // a string.
            val playedTimeEvent = CustomEvent(
                "GamePlayedTime",
                "{\"" + game.id + "\":{\"sec\":\"" + seconds + "\"}}"
            )
            analytics.track(playedTimeEvent)
            // Null when the cache holds no config type for this game; the event is still tracked.
            val configType = configTypeProvider.configTypesByGame[game.id]
            analytics.track(
                GameSessionEvent(game.id, seconds.toInt(), startTime, currentTimeMillis, game.version, configType)
            )
        }
    }

    override fun logResume() {
        super.logResume()
        isActive = true
        val state = sessionState
        // Ticks once per second, starting immediately
        val unit = TimeUnit.SECONDS
        val scheduler = Schedulers.computation()
        Objects.requireNonNull(unit, "unit is null")
        Objects.requireNonNull(scheduler, "scheduler is null")
        // The max calls leave the values unchanged: initial delay 0 and period 1 on the
        // computation scheduler, so ticks arrive off the main thread.
        val interval = Observable.interval(Math.max(0L, 0L), Math.max(0L, 1L), unit, scheduler)
        val ticks = interval.map(ElapsedTickMapper)
        val subscription: Disposable = ticks.map(DispatchingCallback(state, 1))
            .doOnNext(DispatchingCallback(state, 9))
            .subscribe(DispatchingCallback(this, 7))
        // The earlier timer is added to disposables, so the clear in onCleared releases it even if
        // no pause disposed it first.
        val previous = timerSubscription
        if (previous != null) {
            disposables.add(previous)
        }
        timerSubscription = subscription
        playStartTime = System.currentTimeMillis()
        // A reward that was granted while the game was paused is sent to the page here and then
        // cleared, so each one is delivered once.
        val reward = pendingReward
        if (reward != null) {
            grantedRewards.onNext(reward.rewardType)
            pendingReward = null
            pendingRewardType = null
        }
    }

    /**
     * The ad place is stored for later use by the ad flow, and the request always carries the
     * fixed key "GamePlayLevel" with this game's id.
     */
    fun requestAdInGame(adPlaceInGame: String) {
        adPlace = adPlaceInGame
        interstitialRequests.onNext(Pair("GamePlayLevel", game.id))
    }
}
