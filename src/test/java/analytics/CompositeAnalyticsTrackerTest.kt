/*
 * Checks which trackers inside CompositeAnalyticsTracker receive which events, by reading what
 * each library recorded under Robolectric: Firebase's logged events, YandexMetrica's reported
 * events and exceptions, and the events list of wg.n_2. One composite is built per test over four
 * trackers, one of which does nothing.
 */
package analytics

import activity.ActivityProvider
import analytics2.LowMemoryEvent
import org.robolectric.RuntimeEnvironment
import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import logging.NoOpLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.GameSessionEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompositeAnalyticsTrackerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var composite: CompositeAnalyticsTracker

    @Before
    fun setUp() {
        val logger = NoOpLogger(0)
        val activityProvider = ActivityProvider(context)
        composite = CompositeAnalyticsTracker(
            setOf(
                YandexMetricaSdk(context, activityProvider, logger),
                FirebaseAnalyticsTracker(context, logger),
                NoOpAnalyticsSdk(),
                GameAnalyticsSdk(activityProvider, logger)
            ),
            logger
        )
        // Start gets the app key, then the wg.n_2 list is emptied so only events from the test
        // body are counted.
        composite.start(mapOf("YANDEX_APP_KEY" to "local-key"))
        wg.n_2.events.clear()
    }

    private fun firebaseEvents() = FirebaseAnalytics.getInstance(context).loggedEvents.map { it.first }

    @Test
    fun firebaseEventsReachFirebaseOnly() {
        // A plain AnalyticsEvent is expected at Firebase only, with nothing reported to
        // YandexMetrica and nothing in the wg.n_2 list.
        composite.track(AnalyticsEvent("SessionStart", mapOf("source" to "test")))

        assertEquals(listOf("SessionStart"), firebaseEvents())
        assertTrue(YandexMetrica.reportedEvents.isEmpty())
        assertTrue(wg.n_2.events.isEmpty())
    }

    @Test
    fun lowMemoryReachesAppMetricaAndGameAnalyticsNotFirebase() {
        // The first argument becomes the AppMetrica event body, and the wg.n_2 entry joins a fixed
        // prefix with the game and the third argument: ErrorAnalytics:chess:trim.
        composite.track(LowMemoryEvent("{\"chess\":\"low\"}", "chess", "trim"))

        assertEquals(listOf("LowMemoryEvent" to "{\"chess\":\"low\"}"), YandexMetrica.reportedEvents.toList())
        assertEquals(listOf("ErrorAnalytics:chess:trim"), wg.n_2.events.map { it.values.first() })
        assertTrue(firebaseEvents().isEmpty())
    }

    @Test
    fun overlongSessionIsReportedAsAnException() {
        // The session time 10801 is expected to surface as a reported exception whose message
        // starts with that number.
        composite.track(GameSessionEvent("chess", 10801, 1L, 2L, 3, null))

        assertEquals(1, YandexMetrica.reportedExceptions.size)
        assertTrue(YandexMetrica.reportedExceptions[0].message!!.startsWith("Anomalous time is 10801"))
    }

    @Test
    fun otherEventsReachEveryTracker() {
        // A MapEvent has no special routing; only its arrival at Firebase is checked here.
        composite.track(MapEvent("GameProgress", mapOf("chess" to "OpenRedirectWindow")))

        assertEquals(listOf("GameProgress"), firebaseEvents())
    }
}
