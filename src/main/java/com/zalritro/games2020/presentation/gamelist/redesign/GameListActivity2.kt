package com.zalritro.games2020.presentation.gamelist.redesign

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings


import base.BaseActivity

import com.zalritro.games2020.game.lowmemory.LowMemoryViewModel
import com.zalritro.games2020.gdpr.GDPRViewModel
import com.zalritro.games2020.leaderboard.LeaderboardViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.push.PushViewModel
import com.zalritro.games2020.rate.RateUsViewModel
import com.zalritro.games2020.rate.minLaunchedGamesForRate
import com.zalritro.games2020.two.player.offline.games.R
import app.games2.GamesProvider
import analytics2.LowMemoryEvent
import gamedata.GameState
import gamedata.Installed
import com.zalritro.games2020.two.player.offline.games.databinding.GameListActivityRedesignedBinding

import java.time.Instant
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import java.util.TimeZone

import kotlinx.coroutines.launch

import prefs.PreferencesImpl
import prefs.readInt
import app.action.DispatchLambda


import kotlinx.coroutines.Dispatchers
import prefs.readBoolean

class GameListActivity2 : BaseActivity(1) {

    override fun screenName(): String = "GameList"


    override fun getViewModel(): GameListViewModel {
        return gameListViewModel.value
    }

    override fun getOptionalResId(): Int? {
        return null
    }

    private val gameListViewModel: ViewModelLazy<GameListViewModel> = ViewModelLazy(
        viewModelClass = GameListViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )
    private val rateUsViewModel: ViewModelLazy<RateUsViewModel> = ViewModelLazy(
        viewModelClass = RateUsViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val lowMemoryViewModel: ViewModelLazy<LowMemoryViewModel> = ViewModelLazy(
        viewModelClass = LowMemoryViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val leaderboardViewModel: ViewModelLazy<LeaderboardViewModel> = ViewModelLazy(
        viewModelClass = LeaderboardViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val pushViewModel: ViewModelLazy<PushViewModel> = ViewModelLazy(
        viewModelClass = PushViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val gdprViewModel: ViewModelLazy<GDPRViewModel> = ViewModelLazy(
        viewModelClass = GDPRViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onLowMemory() {
        super.onLowMemory()
        val lowMemoryViewModelLocal = lowMemoryViewModel.value
        lowMemoryViewModelLocal.analytics.track(
            LowMemoryEvent(
                "{\"game_list\"}",
                "game_list",
                ""
            )
        )
    }

    companion object {
        const val defaultValue = 0
    }

    override fun bindViews() {
        val rootView = getLayoutInflater().inflate(R.layout.game_list_activity_redesigned, null, false)
        var missingId = defaultValue
        val bannerContainer = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.bannerContainer)
        run {
            if (bannerContainer == null) {
                missingId = R.id.bannerContainer
                return@run
            }

            val homeFragment =
                ViewBindings.findChildViewById<FragmentContainerView>(rootView, R.id.home_fragment)
            if (homeFragment == null) {
                missingId = R.id.home_fragment
                return@run
            }

            val leaderboardPopup =
                ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.leaderboard_popup)
            if (leaderboardPopup == null) {
                missingId = R.id.leaderboard_popup
                return@run
            }

            val leaderboardPopupIcon =
                ViewBindings.findChildViewById<ImageView>(rootView, R.id.leaderboard_popup_icon)
            if (leaderboardPopupIcon == null) {
                missingId = R.id.leaderboard_popup_icon
                return@run
            }

            val leaderboardPopupSubtitle =
                ViewBindings.findChildViewById<TextView>(rootView, R.id.leaderboard_popup_subtitle)
            if (leaderboardPopupSubtitle == null) {
                missingId = R.id.leaderboard_popup_subtitle
                return@run
            }

            val leaderboardPopupTitle =
                ViewBindings.findChildViewById<TextView>(rootView, R.id.leaderboard_popup_title)
            if (leaderboardPopupTitle == null) {
                missingId = R.id.leaderboard_popup_title
                return@run
            }

            val homeFragmentRoot = rootView as ConstraintLayout
            binding = GameListActivityRedesignedBinding(
                homeFragmentRoot,
                bannerContainer,
                homeFragment,
                leaderboardPopup,
                leaderboardPopupIcon,
                leaderboardPopupSubtitle,
                leaderboardPopupTitle,
                homeFragmentRoot
            )
            return
        }

        throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(missingId)))
    }

    private lateinit var binding: GameListActivityRedesignedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.ironsource.sdk.mediation.R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.leaderboardPopup.setOnClickListener {
            it.visibility = android.view.View.GONE
        }

        binding.leaderboardPopupIcon.setClipToOutline(true)

        gameListViewModel.value.navigationEvents.asLiveData()
            .observe(this) { game ->
                gameListViewModel.value.gamesToOpen.send(game)
            }


        lifecycleScope.launch {
        }


        gameListViewModel.value.gamesToOpen.asLiveData().observe(this) {
            Log.d("ce_analytics", "CE Analytics onCancel $it")
            pushViewModel.value.dismissEvents.tryEmit(Unit)
        }


        gdprViewModel.value.consentEvents.asLiveData().observe(this) {
            adManager.onActivityResult(this, it)
        }

        if (intent != null && savedInstanceState == null) {
            onNewIntent(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val gameId = intent.getStringExtra("game_to_launch")
        if (intent.getAction() == "com.zalritro.games2020.push_action" && gameId != null) {
            val gameListViewModelValue = gameListViewModel.value
            val game = (gameListViewModelValue.gamesRepository as GamesProvider).findGameById(gameId)
            if (game != null) {
                val launchType = game.state
                if (launchType is Installed) {
                    gameListViewModelValue.navigationEvents.send(game)
                    return
                }
                if (launchType !is GameState) {
                    return
                }
                gameListViewModelValue.pendingGame = game
                gameListViewModelValue.gamesToOpen.send(game)
                gameListViewModelValue.downloadGame(game)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        val gdprViewModelLocal = gdprViewModel.value
        val consentStorage = gdprViewModelLocal.preferences
        if (!consentStorage.readBoolean("showedGDPRPopup")) {
            gdprViewModelLocal.showPopupEvents.tryEmit(Unit)
        } else {
            gdprViewModelLocal.consentEvents.tryEmit(if (consentStorage.readBoolean("HyperBidGDPR")) 1 else 0)
        }

        val rateUsViewModelLocal = rateUsViewModel.value
        val preferences = rateUsViewModelLocal.preferences
        val customRating = preferences.readInt("custom_rating")
        val gameRepository = rateUsViewModelLocal.gameRepository
        val remoteConfig = rateUsViewModelLocal.remoteConfig
        val logger = getViewModel().logger
        if (customRating <= 3 &&
            !(remoteConfig.preferences as PreferencesImpl).getBoolean("show_google_popup_without_custom_popup", false)
        ) {
            logger.d("rating", "KEY_CUSTOM_RATING) <= 3 isShowGooglePlayRatingPopupWithoutCustom ")
        } else {
            val timePlayedInAllGames = preferences.readInt("time_played_in_all_games").toLong()
            if (timePlayedInAllGames <= (remoteConfig.preferences as PreferencesImpl).getLong("TimeToShowGPReview", 30L)) {
                logger.d(
                    "rating",
                    "${preferences.readInt("time_played_in_all_games")} <= remoteConfig.getTimeToShowGPReviewThreshold"
                )
            } else if ((preferences as PreferencesImpl).getBoolean("is_allready_googleplay_rate", false)) {
                logger.d("rating", "KEY_GP_FORM_ALREADY_SHOWN")
            } else if ((gameRepository as GamesProvider).launchedGamesCount <= remoteConfig.minLaunchedGamesForRate()) {
                logger.d("rating", "launchedGamesCount <= " + remoteConfig.minLaunchedGamesForRate())
            } else {
                logger.d("rating", "openGPReviewFormSubj")
                rateUsViewModelLocal.googlePlayRateEvents.tryEmit(Unit)
            }
        }
        if (!(remoteConfig.preferences as PreferencesImpl).getBoolean("show_google_popup_without_custom_popup", false) &&
            preferences.readInt("custom_rating") == 0 &&
            preferences.readInt("time_played_in_all_games") >= (remoteConfig.preferences as PreferencesImpl).getLong("AllTimeInGames", 60L) &&
            (gameRepository as GamesProvider).launchedGamesCount >= remoteConfig.minLaunchedGamesForRate()
        ) {
            val preferencesImpl = preferences as PreferencesImpl
            val lastShownVersion = preferencesImpl.getString("custom_rate_last_shown_app_version", "")
            if (lastShownVersion.isNotEmpty() && lastShownVersion != "1.07") {
                preferencesImpl.sharedPreferences().edit().remove("custom_rate_last_shown_timestamp").apply()
            }
            val showingCount = preferencesImpl.getInt("custom_rate_showing_count", 0)
            val lastShownTimestamp = preferencesImpl.sharedPreferences().getLong("custom_rate_last_shown_timestamp", 0L)
            if (lastShownTimestamp != 0L && showingCount >= 0) {
                val now = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(System.currentTimeMillis()),
                    TimeZone.getDefault().toZoneId()
                )
                val lastShown = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(lastShownTimestamp),
                    TimeZone.getDefault().toZoneId()
                )
                // The waiting period doubles with every time the custom rating popup was shown
                if (ChronoUnit.DAYS.between(lastShown, now) >= Math.pow(2.0, (showingCount - 1).toDouble()).toInt()) {
                    rateUsViewModelLocal.customRateEvents.tryEmit(Unit)
                }
            } else {
                rateUsViewModelLocal.customRateEvents.tryEmit(Unit)
            }
        }

        val lowMemoryViewModelLocal = lowMemoryViewModel.value
        if ((lowMemoryViewModelLocal.gameRepository as GamesProvider).wasLowMemory) {
            lowMemoryViewModelLocal.lowMemoryEvents.tryEmit(Unit)
        }

        val leaderboardViewModelLocal = leaderboardViewModel.value
        val scoreStorage = leaderboardViewModelLocal.gamePlayStorage
        if (!scoreStorage.preferences.getBoolean("flushed_to_leaderboard", false)) {
            val savedScores = scoreStorage.preferences.all.entries.mapNotNull { entry ->
                val value = entry.value
                if (value is Int) Pair(entry.key, value) else null
            }
            if (savedScores.isEmpty()) {
                scoreStorage.preferences.edit().putBoolean("flushed_to_leaderboard", true).apply()
            } else {
                leaderboardViewModelLocal.jobRunner.launch(
                    DispatchLambda(4, savedScores, leaderboardViewModelLocal),
                    Dispatchers.Main
                )
            }
        }

        val pushViewModelLocal = pushViewModel.value
        val pushPreferences = rateUsViewModelLocal.preferences as PreferencesImpl
        if (!pushPreferences.getBoolean("push_permission_dialog_shown_first_game", false) &&
            pushPreferences.getBoolean("game_was_played_push", false)
        ) {
            pushViewModelLocal.dismissEvents.tryEmit(Unit)
            pushPreferences.putBoolean("push_permission_dialog_shown_first_game", true)
        }
    }
}
