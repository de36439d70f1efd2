// Stand-in for AppLovin MAX (an ad service that cannot run here): an empty banner view that "loads" by calling its listener, no network.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener

class MaxAdView(val adUnitId: String, activity: Activity) : FrameLayout(activity) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: MaxAdViewAdListener? = null

    fun setListener(listener: MaxAdViewAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        // Always reports a load with no ad content. A MAX banner can report onAdLoadFailed
        // instead.
        mainHandler.post { listener?.onAdLoaded(MaxAd(adUnitId)) }
    }

    fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
    }
}
