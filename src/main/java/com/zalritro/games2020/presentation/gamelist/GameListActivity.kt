/*
 * Hosts the game list screen. It builds its view binding by hand, wires a tabbed pager, floating
 * buttons and a leaderboard popup to listener classes, and subscribes a numbered GameListCallback
 * to each stream of the list, GDPR, rate-us, low-memory and push view models. Data flows one way:
 * view models emit, and the callbacks react under the activity's lifecycle. On every resume the
 * activity checks stored preferences and remote config, emits GDPR, rating and low-memory events,
 * and may start a leaderboard flush. onNewIntent turns push intents into navigation or download
 * requests, and the launch intent is replayed only after every observer is registered.
 */
package com.zalritro.games2020.presentation.gamelist

import app.gamelist.GameListActionClickListener
import app.gamelist.GameListCallback
import app.gamelist.GameListPagerAdapter
import app.gamelist.LeaderboardLongClickListener
import app.gamelist.PushPermissionResultListener
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import bb.ActivityBinding
import functions.AdNetworkConfig
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ironsource.sdk.mediation.R
import com.zalritro.games2020.game.lowmemory.LowMemoryViewModel
import com.zalritro.games2020.gdpr.GDPRViewModel
import com.zalritro.games2020.leaderboard.LeaderboardViewModel
import com.zalritro.games2020.push.PushViewModel
import com.zalritro.games2020.rate.RateUsViewModel
import com.zalritro.games2020.two.player.offline.games.R as GamesR
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import gamedata.Installed
import app.action.DispatchLambda
import com.zalritro.games2020.rate.minLaunchedGamesForRate
import kotlinx.coroutines.Dispatchers
import analytics2.LowMemoryEvent
import storage.GamePlayStorage
import kb.sharedPreferences
import app.gamecontrol.ActivityHost
import java.time.Instant
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import kotlin.math.pow
import prefs.readBoolean
import prefs.readInt

class GameListActivity : ActivityHost(1) {
    override fun getScreenName(): String = "GameList"

    /**
     * Returns a lambda rather than the view, so binding is read only when the lambda runs; running
     * it before onCreate assigns binding throws UninitializedPropertyAccessException.
     */
    override fun gameListBannerContainer(): AdNetworkConfig {
        // The banner goes into the list's banner container.
        return { binding.bannerContainer }
    }

    /**
     * Assigned in onCreate before super.onCreate; any earlier access throws.
     */
    lateinit var binding: ActivityBinding
    lateinit var pushPermissionHelper: app.permission.PermissionHandler

    private val listViewModel: GameListViewModel by viewModels()
    val gdprViewModel: GDPRViewModel by viewModels()
    val rateUsViewModel: RateUsViewModel by viewModels()
    val lowMemoryViewModel: LowMemoryViewModel by viewModels()
    val pushViewModel: PushViewModel by viewModels()
    private val leaderboardViewModel: LeaderboardViewModel by viewModels()

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the activity is started; the grant result goes to PushPermissionResultListener.
     */
    val pushPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PushPermissionResultListener(this))

    companion object {
        private const val DEFAULT_FLAG = 0

        // all games, my games, and the no-ads page when billing is available
        private val TAB_TITLES =
            intArrayOf(GamesR.string.tab_all_games, GamesR.string.tab_my_games, GamesR.string.tab_no_ads)
    }

    /**
     * Public so other classes can post to the main thread through it; onDestroy drops everything
     * still queued on it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * This host has no options menu and no extra screen setup.
     */
    override fun getMenuResId(): Int? = null

    override fun setUpScreen() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        // Inflated without a parent, then each required child is looked up by id, as generated
        // view binding does; the root is attached later by setContentView.
        val view = layoutInflater.inflate(GamesR.layout.activity_main, null, false)
        // id of the view that is looked up next, reported if it is missing
        var missingId = GamesR.id.bannerContainer
        // The block yields null at the first missing view, and missingId still holds that view's
        // id, which the exception turns into a resource name. Example: if the pager is absent,
        // missingId is game_list_container_pager when the block returns.
        val inflated = run {
            val bannerContainer =
                ViewBindings.findChildViewById<FrameLayout>(view, GamesR.id.bannerContainer) ?: return@run null
            missingId = GamesR.id.game_list_container_pager
            val pager =
                ViewBindings.findChildViewById<ViewPager2>(view, GamesR.id.game_list_container_pager) ?: return@run null
            missingId = GamesR.id.leaderboard_popup
            val leaderboardPopup =
                ViewBindings.findChildViewById<ConstraintLayout>(view, GamesR.id.leaderboard_popup) ?: return@run null
            missingId = GamesR.id.leaderboard_popup_icon
            val leaderboardPopupIcon =
                ViewBindings.findChildViewById<ImageView>(view, GamesR.id.leaderboard_popup_icon) ?: return@run null
            missingId = GamesR.id.leaderboard_popup_subtitle
            val leaderboardPopupSubtitle =
                ViewBindings.findChildViewById<TextView>(view, GamesR.id.leaderboard_popup_subtitle) ?: return@run null
            missingId = GamesR.id.leaderboard_popup_title
            val leaderboardPopupTitle =
                ViewBindings.findChildViewById<TextView>(view, GamesR.id.leaderboard_popup_title) ?: return@run null
            missingId = GamesR.id.left_floating_action_button
            val leftButton = ViewBindings.findChildViewById<FloatingActionButton>(view, GamesR.id.left_floating_action_button)
                    ?: return@run null
            // The root cast has no null check, so a root of another type throws ClassCastException
            // instead of the missing-view message.
            val root = view as ConstraintLayout
            missingId = GamesR.id.right_floating_action_button
            val rightButton = ViewBindings.findChildViewById<FloatingActionButton>(view, GamesR.id.right_floating_action_button)
                    ?: return@run null
            missingId = GamesR.id.send_logs_floating_action_button
            val sendLogsButton = ViewBindings.findChildViewById<FloatingActionButton>(view, GamesR.id.send_logs_floating_action_button)
                    ?: return@run null
            missingId = GamesR.id.tablLayout
            val tabs = ViewBindings.findChildViewById<TabLayout>(view, GamesR.id.tablLayout) ?: return@run null
            ActivityBinding(
                root, bannerContainer, pager, leaderboardPopup, leaderboardPopupIcon, leaderboardPopupSubtitle,
                leaderboardPopupTitle, leftButton, rightButton, sendLogsButton, tabs
            )
        }
        binding = inflated
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // binding is set before super.onCreate, so anything that reads it through
        // gameListBannerContainer from here on sees an initialized property.
        super.onCreate(savedInstanceState)
        // Registered with the activity as lifecycle owner. Disabling the callback before
        // re-dispatching lets the dispatcher fall through to its default handling; while it stays
        // enabled, the call would re-enter this same callback.
        onBackPressedDispatcher.addCallback(this) {
            // Back leaves edit mode first; otherwise the screen closes.
            if (getGameListViewModel().isEditMode.value == true) getGameListViewModel().disableEditMode()
            else { isEnabled = false; onBackPressedDispatcher.onBackPressed() }
        }
        setContentView(binding.root)
        binding.gameListContainerPager.adapter = GameListPagerAdapter(this)
        // Titles are looked up by page position, so the adapter must not report more pages than
        // TAB_TITLES holds (three), or tab setup throws ArrayIndexOutOfBoundsException.
        TabLayoutMediator(
            binding.tablLayout, binding.gameListContainerPager
        ) { tab, position -> tab.setText(TAB_TITLES[position]) }.attach()
        binding.gameListContainerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The selected page is the list's mode: 0 all games, 1 my games.
            override fun onPageSelected(position: Int) = getGameListViewModel().setMode(position)
        })
        // The three buttons and the popup share GameListActionClickListener, told apart only by
        // the number passed with the activity.
        binding.leftFloatingActionButton.setOnClickListener(GameListActionClickListener(this, 0))
        binding.rightFloatingActionButton.setOnClickListener(GameListActionClickListener(this, 1))
        binding.sendLogsFloatingActionButton.setOnClickListener(GameListActionClickListener(this, 2))
        binding.rightFloatingActionButton.setOnLongClickListener(LeaderboardLongClickListener(this))
        binding.leaderboardPopup.setOnClickListener(GameListActionClickListener(this, 3))
        // Clips the icon to its outline, so a rounded background shape also rounds the image.
        binding.leaderboardPopupIcon.clipToOutline = true

        // Flows are turned into LiveData with asLiveData, while the plain LiveData fields are
        // observed directly; either way the activity is the lifecycle owner, so delivery follows
        // its lifecycle and ends when it is destroyed.
        getGameListViewModel().toastMessages.asLiveData().observe(this, Observer(GameListCallback(this, 8)))
        getGameListViewModel().navigationEvents.asLiveData().observe(this, Observer(GameListCallback(this, 9)))
        getGameListViewModel().gamesToOpen.asLiveData().observe(this, Observer(GameListCallback(this, 10)))
        getGameListViewModel().actionIcon.observe(this, Observer(GameListCallback(this, 11)))
        getGameListViewModel().isActionEnabled.observe(this, Observer(GameListCallback(this, 12)))
        getGameListViewModel().showDownloadAll.observe(this, Observer(GameListCallback(this, 13)))
        getGameListViewModel().recentGamesCount.observe(this, Observer(GameListCallback(this, 14)))
        getGameListViewModel().leaderboardPopupState.asLiveData()
            .observe(this, Observer(GameListCallback(this, 15)))
        // A game whose download starts asks for the push permission its notifications need.
        getGameListViewModel().downloadStarts.asLiveData().observe(this, Observer(GameListCallback(this, 16)))
        getGameListViewModel().downloadPath.observe(this, Observer(GameListCallback(this, 0)))
        gdprViewModel.showPopupEvents.asLiveData().observe(this, Observer(GameListCallback(this, 2)))
        gdprViewModel.consentEvents.asLiveData().observe(this, Observer(GameListCallback(this, 3)))
        rateUsViewModel.googlePlayRateEvents.asLiveData().observe(this, Observer(GameListCallback(this, 4)))
        rateUsViewModel.customRateEvents.asLiveData().observe(this, Observer(GameListCallback(this, 5)))
        lowMemoryViewModel.lowMemoryEvents.asLiveData().observe(this, Observer(GameListCallback(this, 6)))
        pushViewModel.pushEvents.asLiveData().observe(this, Observer(GameListCallback(this, 7)))
        // The launch intent goes through the same path as later intents, so a push can open a game
        // on a cold start (not again when the activity is recreated). This runs after all
        // observers are registered.
        if (savedInstanceState == null) intent?.let { onNewIntent(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token matches every pending callback and message, so nothing posted earlier runs
        // against the destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Reports the event with a fixed payload for the game list; the low-memory popup itself is
        // driven from onResume.
        lowMemoryViewModel.analytics.track(LowMemoryEvent("{\"game_list\"}", "game_list", ""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only push-action intents carrying a game_to_launch extra are acted on; other intents,
        // and ids the games provider does not know, return silently.
        intent ?: return
        val gameToLaunch = intent.getStringExtra("game_to_launch")
        if (intent.action == "com.zalritro.games2020.push_action" && gameToLaunch != null) {
            with(getGameListViewModel()) {
                val game = gamesProvider.findGameById(gameToLaunch) ?: return
                // An installed game is sent straight to navigation; a game in any other state is
                // recorded as pendingGame, emitted to gamesToOpen and then downloaded, in that
                // order.
                when (game.state) {
                    is Installed -> navigationEvents.send(game)
                    else -> {
                        pendingGame = game
                        gamesToOpen.tryEmit(game)
                        downloadGame(game)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Once the GDPR popup has been shown, the stored consent is
        // re-emitted as 1 or 0; until then the popup request is emitted again each time.
        if (gdprViewModel.preferences.readBoolean("showedGDPRPopup")) {
            gdprViewModel.consentEvents.tryEmit(if (gdprViewModel.preferences.readBoolean("HyperBidGDPR")) 1 else 0)
        } else {
            gdprViewModel.showPopupEvents.tryEmit(Unit)
        }

        val viewModel = rateUsViewModel
        // Google Play review path: it needs a custom rating above 3 or the remote flag, then
        // strictly more played time than TimeToShowGPReview (30 by default), no earlier Play
        // rating, and strictly more launched games than the remote minimum. Example: rating 4, 31
        // played, default 30 emits; 30 played does not.
        if (viewModel.preferences.readInt("custom_rating") > 3 ||
            viewModel.remoteConfig.preferences.getBoolean("show_google_popup_without_custom_popup", false)
        ) {
            if (viewModel.preferences.readInt("time_played_in_all_games") > viewModel.remoteConfig.preferences
                    .getLong("TimeToShowGPReview", 30)
                && !viewModel.preferences.readBoolean("is_allready_googleplay_rate")
                && viewModel.gameRepository.launchedGamesCount
                > viewModel.remoteConfig.minLaunchedGamesForRate()
            ) { // rate game in GooglePlay
                viewModel.googlePlayRateEvents.tryEmit(Unit)
            }
        }

        // Custom popup path. It needs the remote flag off and no custom rating yet, so it never
        // fires in the same resume as the Play path. Here the thresholds are inclusive:
        // AllTimeInGames (60 by default) and the minimum launched count.
        if (!viewModel.remoteConfig.preferences.getBoolean("show_google_popup_without_custom_popup", false)
            // popup rate custom settings
            && viewModel.preferences.readInt("custom_rating") == 0
            && viewModel.preferences.readInt("time_played_in_all_games") >= viewModel.remoteConfig.preferences.getLong(
                "AllTimeInGames",
                60
            )
            && viewModel.gameRepository.launchedGamesCount >= viewModel.remoteConfig.minLaunchedGamesForRate()
        ) {
            val preferences = viewModel.preferences
            val lastShownVersion = preferences.getString("custom_rate_last_shown_app_version", "")
            // A stored version other than "1.07" clears the last-shown timestamp, so the popup is
            // emitted at once below; an empty value leaves the timestamp untouched.
            if (lastShownVersion.isNotEmpty() && lastShownVersion != "1.07") {
                preferences.sharedPreferences().edit().remove("custom_rate_last_shown_timestamp").apply()
            }
            val showingCount = preferences.getInt("custom_rate_showing_count", 0)
            val lastShownTimestamp =
                preferences.sharedPreferences().getLong("custom_rate_last_shown_timestamp", 0L)
            // With no timestamp on record, the popup is emitted immediately.
            if (lastShownTimestamp != 0L && showingCount >= 0) {
                // Both instants become local date-times in the default time zone, and DAYS.between
                // counts whole 24-hour spans, so 23:00 to 22:00 the next day counts as 0.
                val now = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(System.currentTimeMillis()),
                    TimeZone.getDefault().toZoneId()
                )
                val lastShown = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(lastShownTimestamp),
                    TimeZone.getDefault().toZoneId()
                )
                // the pause between custom popups doubles with every showing
                if (ChronoUnit.DAYS.between(lastShown, now) >= 2.0.pow(showingCount - 1).toInt()) {
                    // The required gap is 2^(showingCount-1) days truncated to Int: a count of 1
                    // needs 1 day, 2 needs 2, 3 needs 4. A count of 0 gives 0.5, which truncates
                    // to 0, so any gap passes.
                    viewModel.customRateEvents.tryEmit(Unit)
                }
            } else {
                viewModel.customRateEvents.tryEmit(Unit)
            }
        }

        with(lowMemoryViewModel) {
            // Emits on every resume while the repository reports an earlier low-memory state.
            if (gameRepository.wasLowMemory) {
                lowMemoryEvents.tryEmit(Unit)
            }
        }

        with(leaderboardViewModel) {
            // The cast throws ClassCastException if preferences is not a GamePlayStorage.
            val leaderboardPreferences = (preferences as GamePlayStorage)
            // Once the flag is set, the flush is skipped on every later resume.
            if (leaderboardPreferences.sharedPreferences().getBoolean("flushed_to_leaderboard", false)) return@with
            // Every Int-valued entry in these shared preferences becomes a key/value pair; the
            // Boolean flag itself is left out by the type check.
            val entries = leaderboardPreferences.sharedPreferences().all
                .mapNotNull { (key, value) -> if (value is Int) Pair(key, value) else null }
            // With nothing to send, the flag is set at once. Otherwise the pairs go to jobRunner
            // on the main dispatcher, and this branch does not set the flag itself.
            if (entries.isEmpty()) leaderboardPreferences.sharedPreferences().edit().putBoolean(
                "flushed_to_leaderboard", true
            ).apply() else jobRunner.launch(
                DispatchLambda(4, entries, this),
                Dispatchers.Main
            )
        }
    }

    /**
     * Exposes the private delegate; every use of the list view model in this class goes through
     * this method.
     */
    override fun getGameListViewModel(): GameListViewModel {
        return listViewModel
    }

}
