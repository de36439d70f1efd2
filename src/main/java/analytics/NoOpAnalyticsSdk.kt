/*
 * Implements Analytics with every method left empty, so initializing, consent changes, tracking
 * and starting all do nothing.
 */
package analytics

import android.app.Activity

/**
 * Заглушка, которая ничего не отправляет
 */
internal class NoOpAnalyticsSdk : Analytics {
    override fun initialize(activity: Activity, configuration: Map<String, Any?>) {
    }

    override fun setEnabled(consent: Boolean) {
    }

    override fun track(event: AdResult) {
    }

    override fun start(configuration: Map<String, Any?>) {
    }
}
