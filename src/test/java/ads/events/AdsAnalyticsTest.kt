/*
 * Checks how AdsAnalytics turns an event name and an AdEventInfo into the JSON payload of an
 * AdsEvent custom event, and what else it records for clicks and for invalid input. Each test
 * tracks through a RecordingAnalytics and a logger that keeps only log messages, then compares
 * what was recorded, in order.
 */
package ads.events

import analytics.RecordingAnalytics
import analytics.CustomEvent
import analytics2.ExceptionEvent
import android.app.Application
import clicks.AdClickEvent
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsAnalyticsTest {
    private val analytics = RecordingAnalytics()
    private val logged = mutableListOf<String>()
    private val adsAnalytics = AdsAnalytics(
        analytics,
        object : Logger {
            override fun log(tag: String, message: String, throwable: Throwable?) { logged += message }
            override fun error(tag: String, message: String, throwable: Throwable?) {}
        },
    )

    /**
     * Keeps only CustomEvent entries as (event type, params) pairs, which drops the AdClickEvent
     * records so payload order can be compared on its own.
     */
    private fun payloads() = analytics.tracked.filterIsInstance<CustomEvent>().map { it.eventType to it.params }

    @Test
    fun errorsBannersAndLoadsUseTheirOwnPayloads() {
        val level = AdEventInfo("Game", "Interstitial", "GamePlayLevel", "chess", "LevelComplete")
        // An error payload nests the ad type, then the first argument, then the error's code over
        // its message, with no trigger or game; the expected string keeps the space after the
        // first brace.
        adsAnalytics.trackAdEvent("AdsError", level.copy(adError = AdError("3", "no fill")))
        // Banners and loads keep only the ad type over the first argument, even when a game is
        // given.
        adsAnalytics.trackAdEvent("AdsShowed", AdEventInfo("GameList", "Banner", gameName = "chess"))
        adsAnalytics.trackAdEvent("AdsLoaded", level)
        assertEquals(
            listOf(
                "AdsEvent" to """{"AdsError":{ "Interstitial":{"Game":{"3":"no fill"}}}}""",
                "AdsEvent" to """{"AdsShowed":{"Banner":"GameList"}}""",
                "AdsEvent" to """{"AdsLoaded":{"Interstitial":"Game"}}""",
            ),
            payloads(),
        )
    }

    @Test
    fun shownAndClickedAdsNestTriggerGameAndPlace() {
        adsAnalytics.trackAdEvent("AdsShowed", AdEventInfo("Game", "Interstitial", "GamePlayLevel", "chess", "Score_50"))
        adsAnalytics.trackAdEvent("AdsClicked", AdEventInfo("Game", "Rewarded", "Hint", "chess"))
        adsAnalytics.trackAdEvent("AdsClicked", AdEventInfo("GameStart", "Interstitial"))
        assertEquals(
            listOf(
                "AdsEvent" to """{"AdsShowed":{"Interstitial":{"GamePlayLevel":{"chess":"Score_50"}}}}""",
                "AdsEvent" to """{"AdsClicked":{"Rewarded":{"Hint":"chess"}}}""",
                "AdsEvent" to """{"AdsClicked":{"Interstitial":"GameStart"}}""",
            ),
            payloads(),
        )
        // Each click also records an AdClickEvent; with no game and no trigger, the expected event
        // carries GameStart and Default in those two slots.
        assertEquals(
            listOf(AdClickEvent("Rewarded", "chess", "Hint"), AdClickEvent("Interstitial", "GameStart", "Default")),
            analytics.tracked.filterIsInstance<AdClickEvent>(),
        )
    }

    @Test
    fun anEventWithNoGameOutsideGameStartIsReportedAsAnError() {
        // GameList with no game is not GameStart, so no AdsEvent is sent: exactly one
        // ExceptionEvent is recorded and the logger gets a single message.
        adsAnalytics.trackAdEvent("AdsShowed", AdEventInfo("GameList", "Rewarded"))
        assertTrue(analytics.tracked.single() is ExceptionEvent)
        assertTrue(logged.single().startsWith("Couldn't send ad event AdsShowed"))
    }
}
