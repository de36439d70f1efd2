/*
 * Checks the crash reporter, which is built from an analytics recorder, a previous-handler lambda
 * and a session id provider. A crash must be tracked as one exception event of type "Crash" that
 * carries the install source. The previous handler must then get the same throwable, and it still
 * must when tracking throws.
 */
package crash

import analytics.AdResult
import analytics.Analytics
import analytics2.ExceptionEvent
import android.app.Activity
import android.app.Application
import device.SessionIdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReporterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val tracked = mutableListOf<AdResult>()
    private val handed = mutableListOf<Throwable>()

    /**
     * With failing set, track throws before recording anything, so the second test sees whether
     * the handoff still happens after a reporting error.
     */
    private fun reporter(failing: Boolean = false) = CrashReporter(
        object : Analytics {
            override fun initialize(activity: Activity, properties: Map<String, Any?>) {}
            override fun setEnabled(enabled: Boolean) {}
            override fun track(result: AdResult) {
                if (failing) throw IllegalStateException("analytics down")
                tracked += result
            }
            override fun start(properties: Map<String, Any?>) {}
        },
        { _, throwable -> handed += throwable },
        SessionIdProvider(context),
    )

    @Test
    fun crashIsReportedWithTheInstallSourceThenHandedToThePreviousHandler() {
        // The install source is set on the package manager's shadow, and the event is expected to
        // carry that value unchanged.
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        val crash = IllegalArgumentException("boom")

        reporter().uncaughtException(Thread.currentThread(), crash)

        val event = tracked.single() as ExceptionEvent
        assertSame(crash, event.exception)
        assertEquals("Crash", event.data["type"])
        assertEquals("com.android.vending", event.data["install_source"])
        assertEquals(listOf<Throwable>(crash), handed)
    }

    @Test
    fun previousHandlerStillRunsWhenReportingFails() {
        val crash = IllegalArgumentException("boom")

        // runCatching absorbs anything that escapes the reporter, so the test passes whether or
        // not it rethrows and checks only the handoff.
        runCatching { reporter(failing = true).uncaughtException(Thread.currentThread(), crash) }

        assertEquals(listOf<Throwable>(crash), handed)
    }
}
