/*
 * Routes RxJava callbacks for several unrelated components through one class: the constructor's
 * kind number picks what target is cast to and which branch accept, apply and onTick run. accept
 * sends list values to handleList and tick counts to onTick, while apply maps values. One kind can
 * expect different targets in different methods: kind 0 needs a DatabaseGamesSource in apply but a
 * FirebaseAdInGameRulesProvider in handleList. A target that does not match the kind fails at its
 * first cast.
 */
package app.ads.rules

import android.os.Handler
import android.os.Looper
import app.billing.BillingManager
import app.billing.state.BillingConnected
import app.billing.state.BillingErrorEvent
import app.billing.state.BillingStateChanged
import app.billing.state.BillingStateEvent
import database.GameConfig
import app.games.Game
import app.gamelist.GameListPlaceholder
import app.games2.DatabaseGamesSource
import app.mapping.GameMapper
import prefs.PreferencesImpl
import session.SessionState
import app.tasks.TaskRunner
import app.ui.BaseViewModel
import com.zalritro.games2020.billing.ads.BillingAdsAvailabilityProviderImpl
import com.zalritro.games2020.billing.presentation.BillingActivity
import com.zalritro.games2020.presentation.game.GameViewModel
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Shared Rx callback: [kind] selects what [target] is and how each value is handled.
 */
@Suppress("UNCHECKED_CAST")
class DispatchingCallback(
    private val target: Any,
    private val kind: Int,
) : Consumer<Any>, Function<Any, Any> {
    /**
     * Wraps a plain lambda as kind 1, so accept passes each value straight to it.
     */
    constructor(callback: (Any) -> Unit) : this(callback, 1)

    /**
     * Kind 7 drives the game screen's timer and in-game ads, while any other kind only stores the
     * count on a SessionState.
     */
    fun onTick(seconds: Int) {
        when (kind) {
            7 -> {
                val model = target as GameViewModel
                // Every tick is published, including ticks between 10-second boundaries.
                model.timerUpdates.onNext(seconds)
                // Every 10 seconds: store total play time and check the in-game ad intervals.
                if (seconds % 10L == 0L) {
                    val preferences = model.preferences
                    // A missing key reads as 0, so the first boundary stores 10, and each later
                    // boundary adds a fixed 10.
                    val totalTime = preferences.getInt("time_played_in_all_games", 0) + 10
                    (preferences as PreferencesImpl).putInt(totalTime, "time_played_in_all_games")
                    // This is updated only on boundaries, so at 37 s it still holds 30.
                    model.playedSeconds = seconds
                    val id = model.game.id
                    // With null rules, neither the timer check nor the popup check runs.
                    val rules = model.adInGameRules.getRules(id)
                    if (rules != null) {
                        // eachNSeconds takes precedence. Once it is set, the method returns here
                        // even off the boundary, so jsPopupEachNSeconds is skipped. With eachNSeconds
                        // 90, seconds 180 shows "Timer90Sec".
                        val timerInterval = rules.eachNSeconds
                        if (timerInterval != null) {
                            if (seconds % timerInterval == 0) {
                                // The placement name embeds the interval, so 120 gives
                                // "Timer120Sec".
                                model.requestAdInGame("Timer" + timerInterval + "Sec")
                            }
                            return
                        }
                    }
                    if (rules != null) {
                        val readyInterval = rules.jsPopupEachNSeconds
                        // This is reached only on 10-second boundaries, so with 90 the check
                        // passes at 90, 180 and 270 s.
                        if (readyInterval != null && seconds % readyInterval == 0) {
                            // No screen (a null activityProvider) counts as false.
                            val canShowAds = model.activityProvider?.invoke() == true
                            if (canShowAds) {
                                // This emits a JavaScript call string on jsCommands instead of
                                // requesting an ad directly.
                                model.jsCommands.onNext("c3_callFunction(\"setReadyToShowAds\")")
                            }
                        }
                    }
                }
            }
            else -> (target as SessionState).seconds = seconds
        }
    }

    /**
     * Each kind casts target and value to its own expected types, so a value of the wrong type
     * throws a ClassCastException.
     */
    override fun accept(value: Any) {
        when (kind) {
            0 -> handleList(value as List<*>)
            1 -> (target as (Any) -> Unit).invoke(value)
            2 -> {
                val event = value as BillingStateEvent
                val manager = target as BillingManager
                manager.logger.d("BillingTag", "BillingManager.billingClientStateEvents.onNext: " + event)
                if (event is BillingStateChanged) {
                    val state = event.state
                    // Every state change is stored, whether or not it is a connected state.
                    manager.connectionState = state
                    if (state is BillingConnected) {
                        // Products load only while none are loaded, so a reconnect after they
                        // loaded does not reload them. The load runs on the IO dispatcher in a new
                        // MainScope.
                        if (manager.loadedDetails.isNullOrEmpty()) {
                            MainScope().launch(Dispatchers.IO) { manager.loadProducts() }
                            manager.logger.d("BillingTag", "Billing manager initialized.")
                        }
                    }
                } else if (event is BillingErrorEvent) {
                    val error = event.error
                    // 7: item already owned
                    if (error.billingResult.responseCode == 7) {
                        (manager.billingAdsAvailabilityProvider as BillingAdsAvailabilityProviderImpl).disableAds()
                    }
                    // Every billing error is forwarded to subscribers, including the already-owned
                    // case after ads are disabled.
                    manager.billingErrors.onNext(error)
                }
            }
            // Any value closes the activity, and the value itself is ignored.
            3 -> (target as BillingActivity).finish()
            // Kinds 4 and 5 share the game-list branch of handleList.
            4 -> handleList(value as List<*>)
            5 -> handleList(value as List<*>)
            6 -> (target as BaseViewModel).onConnectionChanged(value as Boolean)
            7 -> onTick((value as Number).toInt())
            // Only true schedules a run, 2 seconds later on a main-thread handler.
            8 -> if ((value as Boolean) == true) {
                val runner = target as TaskRunner
                Handler(Looper.getMainLooper()).postDelayed({ runner.run() }, 2000L)
            }
            else -> onTick((value as Number).toInt())
        }
    }

    /**
     * Kind 0 turns database game configs into Game objects. Every other kind shifts a tick count
     * by the SessionState offset, so a value of 5 with an offset of 30 gives 35.
     */
    override fun apply(value: Any): Any = when (kind) {
        0 -> {
            val source = target as DatabaseGamesSource
            val games = ArrayList<Game>()
            for (config in value as List<GameConfig>) {
                // A catalogue entry keyed by game name is used first. GameMapper builds a Game
                // only when that entry is missing, and configs it cannot map are dropped.
                var game = source.gameCatalog.games[config.gameName] as Game?
                if (game == null) {
                    game = GameMapper.toGame(config)
                }
                if (game != null) {
                    games.add(game)
                }
            }
            games
        }
        else -> (value as Number).toLong().toInt() + (target as SessionState).offset
    }

    fun handleList(list: List<*>) {
        when (kind) {
            0 -> {
                val provider = target as FirebaseAdInGameRulesProvider
                // Each config overwrites any earlier entry for the same game name, a null adRules
                // is stored as well, and games absent from the list keep their old entries.
                for (game in list as List<GameConfig>) {
                    val id = game.gameName
                    provider.rulesByGameId[id] = game.adRules
                }
            }
            else -> {
                val games = list as List<Game>
                val source = target as DatabaseGamesSource
                // An empty list, or one equal to the current games, changes nothing. Otherwise the
                // flow receives a placeholder item rather than the list itself.
                if (games != source.games && games.isNotEmpty()) {
                    source.games = games
                    source.gamesFlow.onNext(GameListPlaceholder())
                }
            }
        }
    }
}
