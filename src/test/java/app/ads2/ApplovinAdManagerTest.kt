/*
 * Runs ApplovinAdManager against the real game screen's listeners, checking the interstitial path
 * through the limiter and the purchase policy, and the rewarded path back to the view model. The
 * same listener, rewarded provider, limiter and policy objects go both into AdManagerConfig and
 * into the manager directly. Results are read from the limiter's counter, preferences, the
 * recording analytics and the view model.
 */
package app.ads2

import adapi.AdManagerConfig
import adflow.InterstitialFlow
import adflow.RewardedAdResult
import adpolicy.AdPolicy
import adprovider.AdProvider
import ads.events.AdsAnalytics
import ads2.DefaultAdLimiter
import ads2.AdShowingLimits
import ads2.AdShowingsCounter
import analytics.RecordingAnalytics
import analytics.CustomEvent
import android.content.Intent
import android.os.Looper
import app.gamecontrol.GameAdsListener
import app.gamecontrol.RewardedAdProvider
import app.games.GameCatalog
import app.ui.AdImpressionTracker
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import config.RemoteConfigUpdates
import handler.CallbackHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferencesImpl
import timespent.TimeSpentTrackerImpl

/**
 * The AppLovin delegate with the game screen's own ad listeners (from the screen's real view model,
 * the app injecting it), under its own limiter.
 */
@RunWith(AppHostRunner::class)
class ApplovinAdManagerTest {
    private val activity = Robolectric.buildActivity(HorizontalGameActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HorizontalGameActivity::class.java)
            .putExtra("game", GameCatalog().games.getValue("gun_duel"))).create().get()
    private val model = activity.getViewModel()
    private val preferences = PreferencesImpl(activity)
    private val logger = model.logger
    private val analytics = RecordingAnalytics()
    private val adsAnalytics = AdsAnalytics(analytics, logger)
    private val tracker = TimeSpentTrackerImpl(preferences)
    private val counter = AdShowingsCounter()
    /**
     * Same limits as the limiter's own test, so allowEverything has to run before any interstitial
     * can be shown.
     */
    private val limiter = DefaultAdLimiter(counter, AdShowingLimits(3, 2, 30, 60, 100, setOf("GameBackBtn")),
        RemoteConfigUpdates(), tracker, preferences, logger)
    /**
     * The policy reads this var on every call, so a test can switch the purchase on and off
     * partway through.
     */
    private var purchased = false
    private val policy = object : AdPolicy { override fun isPurchased() = purchased }
    private val interstitial = GameAdsListener(model, adsAnalytics, preferences, CallbackHandler(limiter))
    private val rewarded = RewardedAdProvider(model, adsAnalytics)
    private val banner = object : AdProvider {}
    private val manager = ApplovinAdManager(
        AdManagerConfig(interstitial, rewarded, banner, limiter, policy, logger),
        interstitial, banner, { null }, rewarded, AdImpressionTracker(model),
        policy, limiter, logger, null, true, false
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Params of the AdsEvent events as strings, searched by substring for event names and ad
     * types.
     */
    private fun adEvents() = analytics.tracked.filterIsInstance<CustomEvent>().filter { it.eventType == "AdsEvent" }.map { it.params.toString() }

    /** Every limit met: launched 1000 s ago, the last game lasted 40 s, the Play rating was shown. */
    private fun allowEverything() {
        preferences.sharedPreferences().edit()
            .putLong("first_app_launch_timestamp", System.currentTimeMillis() - 1_000_000)
            .putBoolean("is_allready_googleplay_rate", true)
            .commit()
        tracker.gameStartedAt = System.currentTimeMillis() - 60_000
        tracker.lastGameDurationSec = 40
    }

    @Test
    fun anInterstitialIsShownWhenTheLimiterAllowsItAndRefusedWhenItBlocks() {
        allowEverything()
        // Initialization finishes on the main looper, and the first interstitial load is expected
        // to be reported as AdsLoaded.
        manager.initSdk(activity, "key")
        idle()
        assertTrue(manager.sdkInitialized)
        assertTrue(adEvents().toString(), adEvents().any { "AdsLoaded" in it && "Interstitial" in it })

        // GameBackBtn is the trigger the limits block.
        assertFalse("trigger the limits forbid", manager.showInterstitial(activity, "GameBackBtn"))
        purchased = true
        // With the purchase reported, even an allowed trigger is refused; purchased is reset so
        // the next check is about limits only.
        assertFalse("ads bought away", manager.showInterstitial(activity, "GameStart"))
        purchased = false

        model.adPlace = "LevelComplete"
        assertTrue(manager.showInterstitial(activity, "GameStart"))
        idle()
        // One show is expected to update four places: the limiter's count, the no-ads popup
        // counter, the last-shown time, and ads_count, read with a default of 1.
        assertEquals(1, counter.counts["Interstitial"])
        assertEquals(1, model.noAdsPopupCounter.interstitialCount)
        assertNotNull(limiter.lastShownAt)
        assertEquals(2, preferences.getInt("ads_count", 1))
        // An event named AdsShowed_1 is expected after this first show.
        assertTrue(analytics.tracked.any { it.name == "AdsShowed_1" })
        assertTrue(adEvents().any { "AdsShowed" in it } && adEvents().any { "AdsClosed" in it })

        // Shown just now: the time between ads blocks the next one, the reload after a second notwithstanding.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // The ready ad shows that the refusal below comes from the limiter, not from a missing ad.
        assertTrue(manager.interstitialAd!!.isReady)
        assertFalse(manager.showInterstitial(activity, "GameStart"))
    }

    @Test
    fun aRewardedAdDeliversItsRewardToTheGame() {
        val rewards = mutableListOf<String>()
        // Collects the reward types pushed to grantedRewards so the delivered type can be checked.
        model.grantedRewards.subscribe { rewards.add(it) }
        // Before any rewarded ad has loaded, the manager is expected to return an
        // InterstitialFlow; the idle then lets the rewarded load finish.
        assertTrue("nothing loaded yet", manager.createRewardedFlow(activity) is InterstitialFlow)
        idle()

        // The pending type and an active model are set first; after the ad, the type is expected
        // to be delivered and then cleared to null.
        model.pendingRewardType = "coins"
        model.isActive = true
        assertTrue(manager.createRewardedFlow(activity) is RewardedAdResult)
        idle()
        assertEquals(listOf("coins"), rewards)
        assertEquals(null, model.pendingRewardType)
        // The loaded, shown and closed AdsEvent payloads must all appear.
        assertTrue(adEvents().toString(), listOf("AdsLoaded", "AdsShowed", "AdsClosed").all { e -> adEvents().any { e in it } })
    }
}
