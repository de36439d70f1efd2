/*
 * Builds a real ad limiter on Robolectric preferences and checks that counting through
 * CallbackHandler raises the shared counter. The limiter must allow an interstitial after one
 * showing and block it after two.
 */
package handler

import ads2.DefaultAdLimiter
import ads2.AdShowingLimits
import ads2.AdShowingsCounter
import android.app.Application
import config.RemoteConfigUpdates
import logging.NoOpLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.PreferencesImpl
import timespent.TimeSpentTrackerImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallbackHandlerTest {
    private val preferences = PreferencesImpl(RuntimeEnvironment.getApplication())
    private val tracker = TimeSpentTrackerImpl(preferences)
    private val counter = AdShowingsCounter()
    /**
     * The same counter instance goes to the limiter and is read by the test, so the handler's
     * increments are visible to both.
     */
    private val limiter = DefaultAdLimiter(
        counter,
        AdShowingLimits(2, 2, 30, 60, 100, emptySet()),
        RemoteConfigUpdates(),
        tracker,
        preferences,
        NoOpLogger(0),
    )

    /** Each shown interstitial counted through the view models' handler brings the limiter's cap nearer. */
    @Test
    fun shownInterstitialsAreCountedUntilTheCapBlocksTheNext() {
        // The first launch is placed 1,000,000 ms, about 16.7 minutes, back, and commit writes
        // synchronously, so the limiter reads these values at once.
        preferences.sharedPreferences().edit()
            .putLong("first_app_launch_timestamp", System.currentTimeMillis() - 1_000_000)
            .putBoolean("is_allready_googleplay_rate", true)
            .commit()
        // A game started 60 s ago with a last duration of 40 s fixes the play-time state before
        // both checks, so only the count changes between them.
        tracker.gameStartedAt = System.currentTimeMillis() - 60_000
        tracker.lastGameDurationSec = 40
        val handler = CallbackHandler(limiter)

        handler.incrementCount("Interstitial")
        assertEquals(1, counter.counts["Interstitial"])
        assertFalse(limiter.shouldBlockAd("Interstitial", "GameStart"))

        handler.incrementCount("Interstitial")
        assertEquals(2, counter.counts["Interstitial"])
        assertTrue("cap of 2 reached", limiter.shouldBlockAd("Interstitial", "GameStart"))
    }
}
