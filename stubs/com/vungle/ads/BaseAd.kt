// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an ad that "loads" at once by calling its listener, no network.
package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.ContextBoundAdImpl
import com.vungle.ads.internal.protos.ProtoEventType
import com.vungle.ads.internal.signals.SignalManager
import com.vungle.ads.internal.signals.SignaledAd
import com.vungle.ads.internal.util.UiThreadRunner
import model.Advertisement

abstract class BaseAd(val context: Context, val placementId: String, val adConfig: AdConfig) {
    var adListener: BaseAdListener? = null

    // No ad payload here carries ids.
    val creativeId: String? = null
    val eventId: String? = null

    val adInternal = ContextBoundAdImpl(context)
    val signalManager = SignalManager
    var signaledAd: SignaledAd? = null

    val responseToShowMetric = Metric(ProtoEventType.AD_RESPONSE_TO_SHOW)
    val showToDisplayMetric = Metric(ProtoEventType.SHOW_TO_DISPLAY)
    val displayToClickMetric = Metric(ProtoEventType.DISPLAY_TO_CLICK)

    @Suppress("UNUSED_PARAMETER")
    open fun load(bidPayload: String?) {
        onAdLoaded(Advertisement())
    }

    internal open fun onAdLoaded(advertisement: Advertisement) {
        responseToShowMetric.markStart()
        UiThreadRunner.runOnUiThread { adListener?.onAdLoaded(this) }
    }
}
