// Stand-in for AppLovin MAX (an ad service that cannot run here): a rewarded ad that "loads", "shows" and rewards by calling its listener, no network.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(val adUnitId: String) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val ad = MaxAd(adUnitId)
    private var listener: MaxRewardedAdListener? = null

    /** True from the load callback until the ad is shown or destroyed. */
    var isReady = false
        private set

    fun setListener(listener: MaxRewardedAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        mainHandler.post {
            isReady = true
            listener?.onAdLoaded(ad)
        }
    }

    /** An ad that is not ready is not shown. No reward is set up here, so it has no label and amount 0. */
    fun showAd(placement: String? = null) {
        if (!isReady) return
        isReady = false
        mainHandler.post {
            listener?.onAdDisplayed(ad)
            listener?.onUserRewarded(ad, MaxReward("", 0))
            listener?.onAdHidden(ad)
        }
    }

    fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        isReady = false
    }

    companion object {
        /** A new ad each call: the caller keeps it. */
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd = MaxRewardedAd(adUnitId)
    }
}
