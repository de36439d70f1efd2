/*
 * Forwards presenter events for a general ad to its listener on the UI thread. Unlike the
 * fullscreen forwarder, it also sets the internal ad state to PLAYING, FINISHED or ERROR on the
 * calling thread before the listener is notified. An impression ends the show-to-display timer and
 * starts the display-to-click timer that a later click ends.
 */
package com.vungle.ads

import com.vungle.ads.internal.AdState
import com.vungle.ads.internal.presenter.AdPresenterListener
import com.vungle.ads.internal.util.UiThreadRunner

internal class UiAdListenerForwarder(
    private val adImpl: AdImpl,
    private val placementId: String
) : AdPresenterListener {
    override fun onAdClick(url: String?) {
        UiThreadRunner.runOnUiThread { adImpl.adListener?.onAdClicked(adImpl) }
        adImpl.displayToClickMetric.markEnd()
        MetricsLogger.logMetric(
            adImpl.displayToClickMetric,
            placementId,
            adImpl.creativeId,
            adImpl.eventId
        )
    }

    override fun onAdEnd(url: String?) {
        // The state is set before the UI post, so code that checks it after this returns already
        // sees FINISHED.
        adImpl.adInternal.adState = AdState.FINISHED
        UiThreadRunner.runOnUiThread { adImpl.adListener?.onAdEnd(adImpl) }
    }

    override fun onAdImpression(url: String?) {
        UiThreadRunner.runOnUiThread { adImpl.adListener?.onAdImpression(adImpl) }

        // Log metric for time spent between the play call and the impression
        adImpl.showToDisplayMetric.markEnd()
        MetricsLogger.logMetric(
            adImpl.showToDisplayMetric,
            placementId,
            adImpl.creativeId,
            adImpl.eventId
        )

        adImpl.displayToClickMetric.markStart()
    }

    override fun onAdLeftApplication(url: String?) {
        UiThreadRunner.runOnUiThread { adImpl.adListener?.onAdLeftApplication(adImpl) }
    }

    /**
     * Rewards are not forwarded from this forwarder, even if the ad listener could handle them.
     */
    override fun onAdRewarded(url: String?) {
        // no-op
    }

    override fun onAdStart(url: String?) {
        adImpl.adInternal.adState = AdState.PLAYING
        adImpl.signalManager.increaseSessionDepthCounter()
        UiThreadRunner.runOnUiThread { adImpl.adListener?.onAdStart(adImpl) }
    }

    override fun onFailure(error: VungleError) {
        adImpl.adInternal.adState = AdState.ERROR
        UiThreadRunner.runOnUiThread {
            adImpl.adListener?.onAdFailedToPlay(
                adImpl,
                error
            )
        }
    }
}
