// Stand-in for AppLovin MAX (an ad service that cannot run here): the callbacks of a rewarded ad.
package com.applovin.mediation

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
    fun onRewardedVideoStarted(ad: MaxAd)
    fun onRewardedVideoCompleted(ad: MaxAd)
}
