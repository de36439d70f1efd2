// Stand-in for AppLovin MAX (an ad service that cannot run here): what its full-screen ads share; they "load" and "show" by calling their listener on the main looper, no network.
package com.applovin.mediation.ads

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener

abstract class MaxFullscreenAd<L : MaxAdListener>(val adUnitId: String) {
    private val mainHandler = Handler(Looper.getMainLooper())
    protected val ad = MaxAd(adUnitId)
    private var listener: L? = null

    /** True from the load callback until the ad is shown or destroyed. */
    var isReady = false
        private set

    fun setListener(listener: L?) {
        this.listener = listener
    }

    fun loadAd() {
        mainHandler.post {
            // Every load succeeds here, whereas MAX can report onAdLoadFailed instead.
            isReady = true
            listener?.onAdLoaded(ad)
        }
    }

    /** An ad that is not ready is not shown. */
    fun showAd(placement: String? = null) {
        if (!isReady) return
        isReady = false
        mainHandler.post { listener?.let { show(it) } }
    }

    protected open fun show(listener: L) {
        // The ad is displayed and hidden at once, with no ad screen shown.
        listener.onAdDisplayed(ad)
        listener.onAdHidden(ad)
    }

    fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        isReady = false
    }
}
