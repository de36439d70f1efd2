package analytics

import android.app.Activity

/**
 * Заглушка, которая ничего не отправляет
 */
internal class NoOpAnalyticsSdk : Analytics {
    override fun start(activity: Activity, configuration: Map<String, Any?>) {
    }

    override fun setConsent(consent: Boolean) {
    }

    /**
     * Events are dropped silently, unlike the other implementations, which log them.
     */
    override fun onEvent(event: AdResult) {
    }

    override fun configure(configuration: Map<String, Any?>) {
    }
}
