/*
 * Relays presenter playback events for a fullscreen ad to its listener, posting each listener call
 * to the UI thread while metric work runs on the calling thread. The impression handler ends the
 * show-to-display timer that play started and starts the display-to-click timer that onAdClick
 * ends. Session depth is counted when playback starts.
 */
package com.vungle.ads

import com.vungle.ads.internal.presenter.AdPresenterListener
import com.vungle.ads.internal.util.UiThreadRunner

internal class BaseAdEventForwarder(
    private val fullscreenAd: BaseFullscreenAd
) : AdPresenterListener {
    override fun onAdClick(url: String?) {
        UiThreadRunner.runOnUiThread { fullscreenAd.adListener?.onAdClicked(fullscreenAd) }

        // Log metric for time elapsed between display and click
        fullscreenAd.displayToClickMetric.markEnd()
        MetricsLogger.logMetric(
            fullscreenAd.displayToClickMetric,
            fullscreenAd.placementId,
            fullscreenAd.creativeId,
            fullscreenAd.eventId
        )
    }

    override fun onAdEnd(url: String?) {
        UiThreadRunner.runOnUiThread { fullscreenAd.adListener?.onAdEnd(fullscreenAd) }
    }

    override fun onAdImpression(url: String?) {
        UiThreadRunner.runOnUiThread { fullscreenAd.adListener?.onAdImpression(fullscreenAd) }

        // Log metric for time spent between the play call and the impression
        fullscreenAd.showToDisplayMetric.markEnd()
        MetricsLogger.logMetric(
            fullscreenAd.showToDisplayMetric,
            fullscreenAd.placementId,
            fullscreenAd.creativeId,
            fullscreenAd.eventId
        )

        // Started here so that onAdClick measures from the impression to the click.
        fullscreenAd.displayToClickMetric.markStart()
    }

    override fun onAdLeftApplication(url: String?) {
        UiThreadRunner.runOnUiThread { fullscreenAd.adListener?.onAdLeftApplication(fullscreenAd) }
    }

    /**
     * Listeners that do not implement RewardedAdListener get no reward callback.
     */
    override fun onAdRewarded(url: String?) {
        UiThreadRunner.runOnUiThread {
            (fullscreenAd.adListener as? RewardedAdListener)?.onAdRewarded(fullscreenAd)
        }
    }

    override fun onAdStart(url: String?) {
        // Counted on the calling thread, before the listener call is posted.
        fullscreenAd.signalManager.increaseSessionDepthCounter()
        UiThreadRunner.runOnUiThread { fullscreenAd.adListener?.onAdStart(fullscreenAd) }
    }

    override fun onFailure(error: VungleError) {
        UiThreadRunner.runOnUiThread {
            fullscreenAd.adListener?.onAdFailedToPlay(
                fullscreenAd,
                error
            )
        }
    }
}
