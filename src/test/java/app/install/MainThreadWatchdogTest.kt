/*
 * Checks the main-thread watchdog that starts when InstallSourceTracker is built. The watchdog
 * posts a check to the main looper. If the device clock moves past its limit while the check has
 * not run, an ANR ExceptionEvent is tracked, carrying the install source. Robolectric's paused
 * looper lets the test choose whether the check runs, and real-time polling waits for the
 * watchdog's own thread.
 */
package app.install

import analytics.RecordingAnalytics
import analytics2.ExceptionEvent
import android.app.Application
import android.os.Looper
import device.SessionIdProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainThreadWatchdogTest {
    private val context = RuntimeEnvironment.getApplication()
    private val analytics = RecordingAnalytics()

    /**
     * Starts the watchdog and waits until it has posted its check to the main looper.
     */
    private fun startWatchdog() {
        // The install source is set before the tracker reads it, so the report's install_source
        // can be checked.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, null, "com.android.vending")
        // Built only to start the watchdog; the instance is not kept.
        InstallSourceTracker(analytics, context, SessionIdProvider(context))
        val deadline = System.currentTimeMillis() + 15_000
        // Polls for up to 15 s of real time until the main looper holds a pending task, meaning
        // the check was posted from the watchdog's thread.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private fun waitForReports(millis: Long) {
        val deadline = System.currentTimeMillis() + millis
        // Stops at the first tracked event or when the time runs out.
        while (analytics.tracked.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }

    @Test
    fun blockedMainThreadIsReportedAsAnr() {
        startWatchdog()

        // The watchdog's 3 s pass on the device clock while the main looper does not run the check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        waitForReports(10_000)

        val event = analytics.tracked.single() as ExceptionEvent
        assertTrue(event.exception is ThreadBlockedException)
        assertEquals("ANR", event.data["type"])
        assertTrue(event.isNeedToSendCustomEvent)
        assertEquals("com.android.vending", event.data["install_source"])
    }

    @Test
    fun answeringMainThreadIsNotReported() {
        startWatchdog()

        // Running the looper executes the posted check before the clock moves on, so the watchdog
        // sees the thread answer.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        // Nothing is expected here, so the full 5 s always pass before the assertion.
        waitForReports(5_000)

        assertTrue(analytics.tracked.isEmpty())
    }
}
