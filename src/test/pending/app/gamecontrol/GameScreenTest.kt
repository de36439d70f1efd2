package app.gamecontrol

import adresult.AdResult
import analytics.Analytics
import analytics.MapEvent
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ads.events.AdEventInfo
import ads.events.AdEventSink
import ads2.AdShowingsCounter
import app.ads.model.AdPlacementState
import app.ads.rules.AdInGameRules
import app.ads.rules.DispatchingCallback
import app.games.GameCatalog
import app.games2.GamesProvider
import app.settings.GameConfigTypeCache
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.zalritro.games2020.presentation.game.GameViewModel
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import com.zalritro.games2020.presentation.game.VerticalGameActivity
import events.LevelEvent
import handler.CallbackHandler
import logging.NoOpLogger
import network.NetworkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.PreferencesImpl
import progression.Complete
import session.SessionState
import storage.GamePlayStorage
import storage.LocalStorage
import timespent.TimeSpentTrackerImpl

/**
 * Not compiled yet: waits for ActivityHost (DI) and the other areas' classes (see the game branch's
 * report). It passed against stand-ins of those; `launch` injects through a test hook
 * (ActivityHost.Injector: inject, factory) that the real ActivityHost replaces.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = ArrayList<analytics.AdResult>()
    private val analytics = object : Analytics {
        override fun initialize(activity: Activity, properties: Map<String, Any?>) {}
        override fun setEnabled(enabled: Boolean) {}
        override fun track(result: analytics.AdResult) { events += result }
        override fun start(properties: Map<String, Any?>) {}
    }
    private val shown = ArrayList<String>()
    private val adManager = object : adapi.AdManager {
        override fun onActivityCreated(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityResult(activity: Activity, requestCode: Int) {}
        override fun onDestroy() {}
        override fun loadAd(activity: Activity, placement: String?) {}
        override fun showInterstitialAd(activity: Activity, adTrigger: String) = false.also { shown += adTrigger }
        override fun canShowRewardedAd(activity: Activity) = false
        override fun preloadRewardedAd(activity: Activity) {}
        override fun showRewardedAd(activity: Activity): AdResult = adflow.RewardedAdResult().also { shown += "Rewarded" }
    }
    private val rules = mapOf(
        "gun_duel" to AdPlacementState(eachNLevels = 3, minimumLevel = 3, eachNScores = 50, jsPopupEachNSeconds = 30),
        "chess_2" to AdPlacementState(eachNSeconds = 90),
    )
    private val prefs = PreferencesImpl(app)
    private val storage = GamePlayStorage(app.getSharedPreferences("game_play", 0))
    private val logger = NoOpLogger(0)

    private fun model(id: String) = GameViewModel(
        GamesProvider(storage, logger), analytics, SavedStateHandle(mapOf("game" to GameCatalog().games.getValue(id))),
        SessionState(), NetworkHelper(),
        object : AdInGameRules { override fun getRules(gameId: String) = rules[gameId]; override fun clear() {} },
        object : device.DeviceIdManager {}, object : AdEventSink { override fun trackAdEvent(event: String, eventInfo: AdEventInfo) {} },
        prefs, object : games.LeaderboardManager { override fun submit(success: OnSuccessListener<Boolean>, failure: OnFailureListener) {} },
        LocalStorage(null, logger), CallbackHandler(), logger, TimeSpentTrackerImpl(prefs), AdShowingsCounter(), GameConfigTypeCache(),
    )

    private fun launch(id: String, activity: Class<out GameActivity> = HorizontalGameActivity::class.java): GameActivity {
        val model = model(id)
        ActivityHost.Injector.factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = model as T
        }
        ActivityHost.Injector.inject = {
            it.analytics = analytics
            it.adManager = adManager
            (it as GameActivity).apply {
                networkHelper = NetworkHelper(); logger = this@GameScreenTest.logger
                jsAudioManager = audio.JsAudioManagerImpl(prefs); uiHelper = uihelpers.UiHelper()
            }
        }
        val intent = Intent(app, activity).putExtra("game", GameCatalog().games.getValue(id))
        return Robolectric.buildActivity(activity, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun reset() { events.clear(); shown.clear() }

    @Test
    fun theGameOpensItsBundledPageAndTheButtonsWork() {
        val activity = launch("ludo", VerticalGameActivity::class.java)
        val url = "https://appassets.androidplatform.net/assets/ludo/index.html"
        assertEquals(url, shadowOf(activity.webView).lastLoadedUrl)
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
        assertTrue(page.data.bufferedReader().readText().contains("window.Android.gameLoaded()"))

        activity.rotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.backBtn.performClick()
        idle()
        // No ad was shown for the back button, so the screen closes at once.
        assertEquals(listOf("GameBackBtn"), shown)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eachBridgeCallReachesItsEffect() {
        val activity = launch("gun_duel")
        val bridge = GameJsBridge(activity, activity)
        val model = activity.viewModel
        model.playedSeconds = 10

        bridge.levelCompleteInGame("6", "2")
        idle()
        assertEquals(6, storage.preferences.getInt("gun_duel", 0))
        assertTrue(events.contains(LevelEvent(Complete(2), "gun_duel", 6, 1920)))
        // The 6th level is a multiple of eachNLevels: a level interstitial is asked for.
        assertEquals(listOf("GamePlayLevel"), shown)
        assertEquals("LevelComplete", model.adContext)
        bridge.levelCompleteInGame("2")
        assertEquals(6, storage.preferences.getInt("gun_duel", 0))

        bridge.scoreInGame("50")
        idle()
        assertEquals("Score_50", model.adContext)
        bridge.showRewardedVideo("coins")
        idle()
        assertEquals(listOf("GamePlayLevel", "GamePlayLevel", "Rewarded"), shown)
        model.adCloseDisposables.onNext("coins")
        idle()
        assertEquals("c3_callFunction(\"giveReward\",[\"coins\"])", shadowOf(activity.webView).lastEvaluatedJavascript)

        bridge.gameLoaded()
        idle()
        // No storage key is known: the page is asked for it; then the ads timer goes to the page.
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.startsWith("c3_runtimeInterface."))
        assertEquals("javascript:c3_callFunction(\"setAdsTimer\",[30])", shadowOf(activity.webView).lastLoadedUrl)
        bridge.gameProgressEvent("Tutorial")
        assertEquals(MapEvent("GameProgress", mapOf("gun_duel" to "Tutorial")), events.last())
    }

    @Test
    fun theTimerStoresPlayTimeAndAsksForTimerAds() {
        val model = model("chess_2")
        val tick = DispatchingCallback(model, 7)
        tick.accept(9)
        assertEquals(0, prefs.getInt("time_played_in_all_games", 0))
        val requests = model.levelEvents.test()
        tick.accept(90)
        assertEquals(10, prefs.getInt("time_played_in_all_games", 0))
        assertEquals(90, model.playedSeconds)
        assertEquals("Timer90Sec", model.adContext)
        requests.assertValue(Pair("GamePlayLevel", "chess_2"))

        // gun_duel has no timer ad, only the page's ready signal, and only while a screen is shown.
        val other = model("gun_duel")
        val scripts = other.jsCommands.test()
        DispatchingCallback(other, 7).accept(30)
        other.activityProvider = { true }
        DispatchingCallback(other, 7).accept(60)
        scripts.assertValue("c3_callFunction(\"setReadyToShowAds\")")
    }
}
