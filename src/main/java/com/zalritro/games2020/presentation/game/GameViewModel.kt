package com.zalritro.games2020.presentation.game

import ads2.AdShowingsCounter
import ads.events.AdEventSink
import adnetwork.AdNetworkConfig
import app.ads.rules.AdInGameRules
import app.ads.rules.DispatchingCallback
import ads.AdHolder
import analytics.Analytics
import analytics.CustomEvent
import androidx.lifecycle.SavedStateHandle
import app.ui.BaseViewModel
import app.settings.GameConfigTypeCache
import device.DeviceIdManager
import ef.g_2
import ef.i_2
import app.gamecontrol.GameAdsListener
import app.gamecontrol.GameAdsProvider
import app.gamecontrol.RewardWrapper
import app.gamecontrol.RewardedAdProvider
import analytics2.GameInitializingEvent
import handler.CallbackHandler
import app.holder.CallbackWrapper
import java.util.Objects
import java.util.concurrent.TimeUnit
import games.LeaderboardManager
import logging.Logger
import mf.e_2
import model.Game
import network.NetworkHelper
import nf.b_2
import nf.d_2
import pf.h_2
import pf.v_2
import preferences.Preferences
import app.games2.GamesRepository
import session.SessionState
import sessionevents.GameSessionEvent
import storage.LocalStorage
import app.gamelist.ElapsedTickMapper
import timespent.TimeSpentTracker
import timespent.TimeSpentTrackerImpl
import ue.l_2
import ve.c_2
import ye.a_2

class GameViewModel(
    val gamesRepository: GamesRepository,
    analytics: Analytics,
    savedStateHandle: SavedStateHandle,
    val sessionState: SessionState,
    networkHelper: NetworkHelper,
    val adInGameRulesProvider: AdInGameRules,
    val deviceIdManager: DeviceIdManager,
    val adsAnalytics: AdEventSink,
    val preferences: Preferences,
    val leaderboardManager: LeaderboardManager,
    val localStorage: LocalStorage,
    callbackHandler: CallbackHandler,
    val logger: Logger,
    val timespentTracker: TimeSpentTracker,
    adShowingsCounter: AdShowingsCounter,
    val configTypeProvider: GameConfigTypeCache
) : BaseViewModel(analytics, networkHelper, preferences) {

    var timerSubscription: af.d_2? = null
    var playStartMillis: Long = 0
    var pendingState: AdNetworkConfig? = null

    /**
     * The saved state must carry a "game" entry; if it is missing, construction throws.
     */
    val game: Game = savedStateHandle.get<Game>("game")!!

    val scopeHolder = b_2(null)
    val bannerDisposables = d_2()
    val interstitialDisposables = d_2()
    val showSignals = d_2()
    val levelEvents = d_2()
    val adLoadDisposables = d_2()
    val adCloseDisposables = d_2()
    val lruBuffer = CallbackWrapper(20)

    val interstitialController = GameAdsListener(this, adsAnalytics, preferences, callbackHandler)
    val bannerController = GameAdsProvider(this, adsAnalytics, callbackHandler)
    /**
     * The provider exists only when this game's rule is found and enabled, otherwise it is null.
     */
    val nativeController: RewardedAdProvider? =
        if (adInGameRulesProvider.findRule(game.id)?.enabled == true)
            RewardedAdProvider(this, adsAnalytics) else null

    override val requestedEvent
        get() = bannerController
    override val screenName: String
        get() = game.id
    override val preferenceKeys
        get() = interstitialController
    override val adSettings: AdHolder?
        get() = nativeController
    var hasInterstitials: Boolean = game.isHorizontal
    var adPlace: String? = null
    /**
     * For example, id abc and version 2 give abc_2.
     */
    override val screenKey: String
        get() = with(game) { "${id}_${version}" }

    var levelKey: String = "GamePlayLevel"
    var pendingCount = 0
    var sessionCount = 1
    var playStartTime: Long? = null
    var pendingAdId: String? = null
    var pendingAd: RewardWrapper? = null
    var isResumed = false

    init {
        analytics.logEvent(GameInitializingEvent(game.id))

        // This cast assumes the concrete TimeSpentTrackerImpl; any other tracker throws
        // ClassCastException.
        val tracker = timespentTracker as TimeSpentTrackerImpl
        tracker.isTracking = true
        tracker.startTime = System.currentTimeMillis()
    }

    override fun onCleared() {
        disposables.c()
        adInGameRulesProvider.clear()

        val tracker = timespentTracker as TimeSpentTrackerImpl
        tracker.isTracking = false
        val startTime = tracker.startTime
        if (startTime != null) {
            // Whole seconds, truncated: 2,500 ms elapsed is stored as 2.
            tracker.spentSeconds = (System.currentTimeMillis() - startTime) / 1000
        }
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            val id = game.id
            val rule = adInGameRulesProvider.findRule(id)
            if (rule != null && rule.enabled) {
                showSignals.b(v_2.a)
            }
        }
    }

    override fun logPause() {
        super.logPause()
        isResumed = false
        val subscription = timerSubscription
        if (subscription != null) {
            // Stops the one-second ticker so elapsed time does not advance while paused.
            a_2.a(subscription)
        }
        sessionState.elapsedAtPause = sessionState.elapsed
        // Without a resume there is no start time, so no played-time events are logged.
        val startTime = playStartTime
        if (startTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            // Integer division truncates, so 61,900 ms is reported as 61 seconds.
            val seconds = (currentTimeMillis - startTime) / 1000
            // For id abc and 61 seconds the payload is {"abc":{"sec":"61"}}, with the seconds
            // quoted as a string.
            val playedTimeEvent = CustomEvent(
                "GamePlayedTime",
                "{\"" + game.id + "\":{\"sec\":\"" + seconds + "\"}}"
            )
            analytics.logEvent(playedTimeEvent)
            val id = game.id
            // This is null when no config type is cached for this game.
            val configType = configTypeProvider.configTypes[id] as Int?
            analytics.logEvent(
                GameSessionEvent(game.id, seconds.toInt(), startTime, currentTimeMillis, game.version, configType)
            )
        }
    }

    override fun logResume() {
        super.logResume()
        isResumed = true
        val state = sessionState
        // Ticks once per second, starting immediately
        val unit = TimeUnit.SECONDS
        val scheduler: l_2 = e_2.b
        Objects.requireNonNull(unit, "unit is null")
        Objects.requireNonNull(scheduler, "scheduler is null")
        // Both delays are clamped to zero or more: the first tick comes at once, then one per
        // second.
        val interval = i_2(Math.max(0L, 0L), Math.max(0L, 1L), unit, scheduler)
        val ticks = g_2(interval, ElapsedTickMapper.INSTANCE, 0)
        val subscription: c_2 = g_2(ticks, DispatchingCallback(state, 1), 1)
            .c(DispatchingCallback(state, 9))
            .d(DispatchingCallback(this, 7))
        // The earlier subscription goes to disposables before the field is overwritten, so
        // repeated resumes do not simply drop it.
        val previous = timerSubscription
        if (previous != null) {
            disposables.a(previous)
        }
        timerSubscription = subscription as af.d_2
        // logPause measures the played time from this moment.
        playStartTime = System.currentTimeMillis()
        val reward = pendingAd
        // A pending reward is emitted on resume and then cleared, so it is delivered only once.
        if (reward != null) {
            interstitialDisposables.b(reward.reward)
            pendingAd = null
            pendingAdId = null
        }
    }

    fun requestAdInGame(adPlaceInGame: String) {
        // adPlace is set before the event is emitted, so handlers can read it.
        adPlace = adPlaceInGame
        levelEvents.b(h_2("GamePlayLevel", game.id))
    }
}
