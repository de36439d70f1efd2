/*
 * Appends each tracked AdResult to a copy-on-write list, so tests can read it while callbacks on
 * other threads add to it; the other calls do nothing.
 */
package analytics

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

/** The tests' analytics: keeps every tracked event, oldest first. */
class RecordingAnalytics : Analytics {
    val tracked = CopyOnWriteArrayList<AdResult>()

    override fun initialize(activity: Activity, properties: Map<String, Any?>) {}
    override fun setEnabled(enabled: Boolean) {}
    override fun track(result: AdResult) { tracked += result }
    override fun start(properties: Map<String, Any?>) {}
}
