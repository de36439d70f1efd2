// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): counts the ads started in this session and keeps the ads played.
package com.vungle.ads.internal.signals

import android.content.Context

object SignalManager {
    var sessionDepthCounter = 0
        private set
    private val playedAds = ArrayList<SignaledAd>()

    @Synchronized
    fun increaseSessionDepthCounter() {
        sessionDepthCounter++
    }

    fun getSignaledAd(placementId: String): SignaledAd = SignaledAd(placementId)

    @Suppress("UNUSED_PARAMETER")
    @Synchronized
    fun registerSignaledAd(context: Context?, ad: SignaledAd) {
        playedAds += ad
    }
}
