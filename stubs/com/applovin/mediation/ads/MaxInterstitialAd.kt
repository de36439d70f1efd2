// Stand-in for AppLovin MAX (an ad service that cannot run here): an interstitial that "loads" and "shows" by calling its listener, no network.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener

@Suppress("UNUSED_PARAMETER")
class MaxInterstitialAd(val adUnitId: String, activity: Activity) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val ad = MaxAd(adUnitId)
    private var listener: MaxAdListener? = null

    /** True from the load callback until the ad is shown or destroyed. */
    var isReady = false
        private set

    fun setListener(listener: MaxAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        mainHandler.post {
            isReady = true
            listener?.onAdLoaded(ad)
        }
    }

    /** An ad that is not ready is not shown. */
    fun showAd(placement: String? = null) {
        if (!isReady) return
        isReady = false
        mainHandler.post {
            listener?.onAdDisplayed(ad)
            listener?.onAdHidden(ad)
        }
    }

    fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        isReady = false
    }
}
