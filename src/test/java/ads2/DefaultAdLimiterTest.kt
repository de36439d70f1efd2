/*
 * Exercises DefaultAdLimiter's checks one at a time. Each test first satisfies every limit, then
 * moves one input past its threshold and expects the ad to be blocked. Counts come from
 * AdShowingsCounter, play time from the time tracker, and launch time and the rating flag from the
 * same preferences. A published AdConfigEvent replaces the AdShowingLimits given here.
 */
package ads2

import adconfig.AdConfig
import android.app.Application
import org.robolectric.RuntimeEnvironment
import config.RemoteConfigUpdates
import configevents.AdConfigEvent
import logging.NoOpLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import prefs.PreferencesImpl
import timespent.TimeSpentTrackerImpl
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultAdLimiterTest {
    private val preferences = PreferencesImpl(RuntimeEnvironment.getApplication())
    private val tracker = TimeSpentTrackerImpl(preferences)
    private val counter = AdShowingsCounter()
    private val updates = RemoteConfigUpdates()
    private val limiter = DefaultAdLimiter(
        counter,
        AdShowingLimits(3, 2, 30, 60, 100, setOf("GameBackBtn")),
        updates,
        tracker,
        preferences,
        NoOpLogger(0),
    )

    /** Every limit met: launched 1000 s ago, last game lasted 40 s, the Play rating was shown. */
    private fun allowEverything() {
        preferences.sharedPreferences().edit()
            .putLong("first_app_launch_timestamp", System.currentTimeMillis() - 1_000_000)
            .putBoolean("is_allready_googleplay_rate", true)
            .commit()
        // gameStartedAt is set but isInGame stays false, so the 40 s of the last game are what
        // count.
        tracker.gameStartedAt = System.currentTimeMillis() - 60_000
        tracker.lastGameDurationSec = 40
    }

    private fun blocked() = limiter.shouldBlockAd("Interstitial", "LevelComplete")

    @Test
    fun anInterstitialIsShownOnlyWhenEveryLimitIsMet() {
        allowEverything()
        assertFalse(blocked())

        // The cap holds at equality: three already shown blocks, while two does not.
        counter.counts["Interstitial"] = 3
        assertTrue("count cap", blocked())
        counter.counts["Interstitial"] = 2
        assertFalse(blocked())

        // lastShownAt can be set directly, so the gap since the last show is controlled without
        // waiting.
        limiter.lastShownAt = LocalDateTime.now().minusSeconds(30)
        assertTrue("min time between", blocked())
        limiter.lastShownAt = LocalDateTime.now().minusSeconds(90)
        assertFalse(blocked())

        assertTrue("trigger list", limiter.shouldBlockAd("Interstitial", "GameBackBtn"))

        // putBoolean reaches the same key the raw editor wrote, and turning the flag off alone is
        // expected to block.
        preferences.putBoolean("is_allready_googleplay_rate", false)
        assertTrue("googleplay-rate flag", blocked())
        preferences.putBoolean("is_allready_googleplay_rate", true)

        // 50 s since first launch blocks, against 1000 s in allowEverything.
        preferences.sharedPreferences().edit().putLong("first_app_launch_timestamp", System.currentTimeMillis() - 50_000).commit()
        assertTrue("min start time", blocked())
    }

    @Test
    fun gameplayTimeCountsTheRunningGameElseTheLastOne() {
        allowEverything()
        tracker.lastGameDurationSec = 20
        // Outside a game the 20 s last game is measured, and it is too short.
        assertTrue("last game too short", blocked())

        // Once isInGame is true, the running game's age counts instead: 10 s blocks and 31 s
        // passes.
        tracker.isInGame = true
        tracker.gameStartedAt = System.currentTimeMillis() - 10_000
        assertTrue("running game too short", blocked())
        tracker.gameStartedAt = System.currentTimeMillis() - 31_000
        assertFalse(blocked())

        // A running game with no start time also blocks.
        tracker.gameStartedAt = null
        assertTrue("no game played yet", blocked())
    }

    @Test
    fun bannersAreCappedByCountAndRemoteSettingsReplaceTheLimits() {
        allowEverything()
        counter.counts["Banner"] = 2
        assertTrue(limiter.shouldBlockAd("Banner", "GameList"))
        assertFalse(limiter.shouldBlockAd("Rewarded", "Hint"))

        // Five interstitials exceed the cap of three until the remote config below replaces it.
        counter.counts["Interstitial"] = 5
        assertTrue(blocked())
        // Per the assertions, the new config lifts the banner cap above 2 and the interstitial cap
        // above 5, and makes LevelComplete the blocked trigger in place of GameBackBtn.
        updates.publish(AdConfigEvent(AdConfig("applovin", 10, 5, 0, 0, 0, listOf("LevelComplete"), false)))
        assertFalse(limiter.shouldBlockAd("Banner", "GameList"))
        assertFalse(limiter.shouldBlockAd("Interstitial", "GameStart"))
        assertTrue("new trigger list", blocked())
    }
}
