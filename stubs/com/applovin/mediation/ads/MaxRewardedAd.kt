// Stand-in for AppLovin MAX (an ad service that cannot run here): a rewarded ad that "loads", "shows" and rewards by calling its listener, no network.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd<MaxRewardedAdListener>(adUnitId) {

    /** No reward is set up here, so it has no label and amount 0. */
    override fun show(listener: MaxRewardedAdListener) {
        // Display, reward and hide run at once, where AppLovin calls them as the ad plays.
        listener.onAdDisplayed(ad)
        listener.onUserRewarded(ad, MaxReward("", 0))
        listener.onAdHidden(ad)
    }

    companion object {
        /** A new ad each call: the caller keeps it. */
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd = MaxRewardedAd(adUnitId)
    }
}
