// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the callbacks of a rewarded ad.
package com.vungle.ads

interface RewardedAdListener : BaseAdListener {
    fun onAdRewarded(baseAd: BaseAd)
}
