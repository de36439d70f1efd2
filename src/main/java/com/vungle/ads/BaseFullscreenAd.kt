package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.protos.ProtoEventType
import model.Advertisement

public abstract class BaseFullscreenAd
public constructor(
    context: Context,
    placementId: String,
    adConfig: AdConfig,
) : BaseAd(context, placementId, adConfig), PlayableAd {

    /**
     * Plays the loaded ad.
     *
     * @param context context used to play the ad
     */
    override fun play(context: Context?) {
        // Log Metric for Ad playback attempt
        MetricsLogger.logMetric(
            Metric(ProtoEventType.PLAY_AD_API),
            placementId,
            creativeId,
            eventId,
        )

        // Log metric for time between the ad response and the play call
        responseToShowMetric.markEnd()
        MetricsLogger.logMetric(
            responseToShowMetric,
            placementId,
            creativeId,
            eventId,
        )

        // Measures the time between the play call and the ad being displayed
        showToDisplayMetric.markStart()

        // Signal bookkeeping runs only when load found a signaled ad for this placement.
        signaledAd?.let {
            it.playAdTime = System.currentTimeMillis()

            // Relies on playAdTime set just above and adAvailabilityCallbackTime set in
            // onAdLoaded, so keep this after both.
            it.calculateTimeBetweenAdAvailabilityAndPlayAd()

            signalManager.registerSignaledAd(context, it)
        }
        // Each play call gets a new forwarder bound to this ad.
        adInternal.play(context, BaseAdEventForwarder(this))
    }

    /**
     * Loads an ad for this placement.
     */
    override fun load(bidPayload: String?) {
        // Fetched before super.load so that onAdLoaded can stamp the availability time on it.
        signaledAd = signalManager.getSignaledAd(placementId)
        super.load(bidPayload)
    }

    internal override fun onAdLoaded(advertisement: Advertisement) {
        super.onAdLoaded(advertisement)
        signaledAd?.apply {
            adAvailabilityCallbackTime = System.currentTimeMillis()
        }
    }
}
