// Stand-in for Google Mobile Ads (not served; an ad service that cannot run here): told when a rewarded ad grants its reward.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
