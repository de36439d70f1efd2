/*
 * Drives AdManager on a real game screen. It loads an interstitial, shows it at GameStart, and
 * then swaps its delegate when a remote config names a different ad library. The limiter gets caps
 * of 9 and zero times, and the rating flag is set because the limiter checks it too, so neither
 * gets in the way.
 */
package app.ads2

import adconfig.AdConfig
import ads.AdManager
import ads.events.AdsAnalytics
import analytics.RecordingAnalytics
import android.content.Intent
import android.os.Looper
import app.gamecontrol.GameAdsListener
import app.games.GameCatalog
import app.ui.AdImpressionTracker
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import config.RemoteConfigUpdates
import configevents.AdConfigEvent
import handler.CallbackHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferencesImpl

@RunWith(AppHostRunner::class)
class AdManagerTest {
    /**
     * Built the way the game list starts it, with the catalog entry in the game extra; its view
     * model supplies the logger and the listener's model.
     */
    private val activity = Robolectric.buildActivity(HorizontalGameActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HorizontalGameActivity::class.java)
            .putExtra("game", GameCatalog().games.getValue("gun_duel"))).create().get()
    private val model = activity.getViewModel()
    private val preferences = PreferencesImpl(activity)
    private val logger = model.logger
    private val analytics = RecordingAnalytics()
    private val updates = RemoteConfigUpdates()
    private val limiter = ads2.DefaultAdLimiter(ads2.AdShowingsCounter(), ads2.AdShowingLimits(9, 9, 0, 0, 0, emptySet()),
        updates, timespent.TimeSpentTrackerImpl(preferences), preferences, logger)

    @Test
    fun theManagerShowsThroughItsDelegateAndRebuildsItWhenTheAdLibraryChanges() {
        preferences.sharedPreferences().edit().putBoolean("is_allready_googleplay_rate", true).commit()
        val interstitial = GameAdsListener(model, AdsAnalytics(analytics, logger), preferences, CallbackHandler(limiter))
        val manager = AdManager(interstitial, object : adprovider.AdProvider {}, { null }, null, object : device.DeviceIdManager {},
            updates, preferences, AdImpressionTracker(model),
            object : adpolicy.AdPolicy { override fun isPurchased() = false }, limiter, logger, analytics, true, null, false)
        manager.loadAd(activity, "key")
        // Loading finishes on the main looper, so the looper runs before asking what can be shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("only an interstitial is loaded", manager.canShowRewardedAd(activity))

        assertTrue(manager.showInterstitialAd(activity, "GameStart"))
        shadowOf(Looper.getMainLooper()).idle()
        // Read with a default of 1, the count is expected at 2 after this single show.
        assertEquals(2, preferences.getInt("ads_count", 1))
        assertTrue(analytics.tracked.any { it.data["firebase_log_event_message"] == "Show_Interstitial" })

        // Captured so assertNotSame can show that publishing a config builds a new delegate rather
        // than reconfiguring the old one.
        val first = manager.delegate
        updates.publish(AdConfigEvent(AdConfig.createDefault().copy(adLibrary = "applovin")))
        assertNotSame(first, manager.delegate)
        // The new library is also stored; the getString default differs from it, so the assertion
        // cannot pass on the default alone.
        assertEquals("applovin", preferences.getString("firebase_ad_library", "ironsource"))
    }
}
