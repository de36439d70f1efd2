/*
 * Launches real game screens through the app host and drives them with their buttons, the
 * JavaScript bridge and remote config, then checks the effects on the web view, preferences,
 * analytics and the view model. launch keeps every controller so close can pause, stop and destroy
 * them after each test. idle runs the main looper after each step, since most effects are posted
 * there.
 */
package app.gamecontrol

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import app.ads.rules.DispatchingCallback
import app.games.GameCatalog
import app.games2.GamesProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import com.zalritro.games2020.presentation.game.VerticalGameActivity
import com.zalritro.games2020.two.player.offline.games.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import host.waitFor
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import host.PERMISSIVE_AD_CONFIG
import host.fetchRemoteConfig
import com.zalritro.games2020.billing.presentation.BillingActivity
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import prefs.PreferencesImpl

/**
 * The host starts GameApplication; the game screen is launched as the list launches it, with the
 * catalog game in the "game" extra, and the app's component injects it.
 */
@RunWith(AppHostRunner::class)
class GameScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Puts the catalog entry in the intent, records the controller before setup so close still
     * sees it, and idles once so work posted during startup is done before the test reads state.
     */
    private fun launch(id: String, activity: Class<out GameActivity>): GameActivity {
        val intent = Intent(app, activity).putExtra("game", GameCatalog().games.getValue(id))
        return Robolectric.buildActivity(activity, intent).also { launched += it }.setup().get().also { idle() }
    }

    private val launched = ArrayList<ActivityController<out GameActivity>>()

    /** Stops the screens' 1 s timers. */
    @After
    fun close() = launched.forEach { it.pause().stop().destroy() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logged() = FirebaseAnalytics.getInstance(app).loggedEvents.map { it.first }

    @Test
    fun theGameOpensItsBundledPageAndTheButtonsWork() {
        val activity = launch("ludo", VerticalGameActivity::class.java)
        // The page's address is served by GameWebViewClient's interception, so the request below
        // fetches it from the bundled assets.
        val url = "https://appassets.androidplatform.net/assets/ludo/index.html"
        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)
        // A minimal main-frame GET for the page's address, all shouldInterceptRequest needs here.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val page = GameWebViewClient(activity).shouldInterceptRequest(activity.webView, request)!!
        assertEquals("text/html", page.mimeType)
        // The served HTML is expected to call back into the Android bridge when the game has
        // loaded.
        assertTrue(page.data.bufferedReader().readText().contains("Android.gameLoaded"))

        activity.rotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // Read before the click; for games whose type is not 0, the sound button is expected to
        // flip this flag.
        val audio = PreferencesImpl(app).getBoolean("is_audio_enabled_js", true)
        activity.volume.performClick()
        idle()
        assertTrue(logged().containsAll(listOf("ClickOnRotateButton", "ClickOnSoundButton")))
        if (activity.viewModel.game.type != 0) assertEquals(!audio, PreferencesImpl(app).getBoolean("is_audio_enabled_js", true))
        // No interstitial is loaded for the back button, so the screen closes at once.
        activity.backBtn.performClick()
        idle()
        // The placement is recorded even though no ad is shown.
        assertEquals("GameBackBtn", activity.viewModel.adPlacement)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eachBridgeCallReachesItsEffectAndTheTimerCounts() {
        val activity = launch("gun_duel", HorizontalGameActivity::class.java)
        // The bridge is called directly, as the page would call it.
        val bridge = GameJsBridge(activity, activity)
        val model = activity.viewModel

        // After the later calls with 2 and 3, both the current level and the level stored under
        // the game id are still expected at 6.
        bridge.levelStartInGame("6")
        bridge.levelCompleteInGame("6", "2")
        bridge.levelCompleteInGame("2")
        bridge.levelLoseInGame("3")
        idle()
        assertEquals(6, model.currentLevel)
        // Reaches the stored level through the repository's play storage, whose preferences are
        // keyed by game id.
        assertEquals(6, (model.gamesRepository as GamesProvider).gamePlayStorage.let {
            (it as storage.GamePlayStorage).preferences.getInt("gun_duel", 0) })
        assertTrue(logged().toString(), logged().containsAll(listOf("GameProgress")))

        // The page's trigger goes into adPlace, while adPlacement is expected to become
        // GamePlayLevel.
        bridge.showInterstitialInGame("LevelComplete")
        idle()
        assertEquals("LevelComplete", model.adPlace)
        assertEquals("GamePlayLevel", model.adPlacement)

        // No rewarded ad is loaded: the player is told; a granted reward goes back to the page.
        bridge.showRewardedVideo("coins")
        idle()
        assertEquals("coins", model.pendingRewardType)
        assertEquals(app.getString(R.string.rewarded_not_ready), ShadowToast.getTextOfLatestToast())
        // Pushing coins as a granted reward is expected to produce exactly this giveReward call on
        // the web view.
        model.grantedRewards.onNext("coins")
        idle()
        assertEquals("c3_callFunction(\"giveReward\",[\"coins\"])", shadowOf(activity.webView).lastEvaluatedJavascript)

        bridge.gameLoaded()
        idle()
        // gameLoaded sends runtime commands to the page; only their prefix is checked.
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.startsWith("c3_runtimeInterface."))
        // Made with no assertion after it; the call only has to complete.
        bridge.gameProgressEvent("Tutorial")

        // The 1 s timer started on resume ticks; every 10 s the play time is stored.
        model.timerUpdates.test().awaitCount(1).assertValueCount(1)
        // The total is read first, so the +10 check holds whatever earlier tests stored.
        val before = PreferencesImpl(app).getInt("time_played_in_all_games", 0)
        // Fed 10 s directly instead of waiting for the timer; both the stored all-games total and
        // the model's played seconds are expected to rise by 10.
        DispatchingCallback(model, 7).accept(10)
        assertEquals(before + 10, PreferencesImpl(app).getInt("time_played_in_all_games", 0))
        assertEquals(10, model.playedSeconds)
    }

    @Test
    fun afterTheSecondCountedInterstitialTheNoAdsPopupShowsAndOpensBilling() {
        // The rating flag and a permissive remote config clear the limiter's checks; waitFor holds
        // until the config's zero start-time cap is stored.
        PreferencesImpl(app).sharedPreferences().edit().putBoolean("is_allready_googleplay_rate", true).commit()
        fetchRemoteConfig(PERMISSIVE_AD_CONFIG)
        waitFor { PreferencesImpl(app).getInt("interstitial_minStartTime_cap", -1) == 0 }
        val activity = launch("gun_duel", HorizontalGameActivity::class.java)
        val bridge = GameJsBridge(activity, activity)
        bridge.showInterstitialInGame("LevelComplete")
        idle()
        // After the first counted interstitial, the no-ads popup is still hidden.
        assertTrue(activity.noAdsPopup.visibility != View.VISIBLE)
        // The next interstitial is loaded a second after the first closed
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        bridge.showInterstitialInGame("LevelComplete")
        idle()
        // The second counted interstitial shows the popup, and clicking it is expected to start
        // the billing screen.
        assertEquals(View.VISIBLE, activity.noAdsPopup.visibility)
        activity.noAdsPopup.performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun aGamesRemoteConfigTypeReachesItsPage() {
        // The list is open (it reads the games table) when the config arrives
        Robolectric.buildActivity(GameListActivity::class.java).setup()
        // The config gives gun_duel config_type 2, and waitFor polls the games table until a row
        // with that type is there.
        fetchRemoteConfig("""{"GamesSettings_11": {"id": "g2", "games": [{"game_name": "gun_duel", "config_type": 2}]}}""")
        waitFor { database.DatabaseManagerImpl(app).database.value.gamesDao().getAll().any { it.configType == 2 } }
        val activity = launch("gun_duel", HorizontalGameActivity::class.java)
        // Subscribed before gameLoaded so the commands it sends are captured.
        val commands = activity.viewModel.jsCommands.test()
        GameJsBridge(activity, activity).gameLoaded()
        idle()
        // The type from the games table reaches the page as a setConfigType call.
        assertTrue(commands.values().toString(), "c3_callFunction(\"setConfigType\",[2])" in commands.values())
    }
}
