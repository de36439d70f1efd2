// Stand-in for Google Mobile Ads' internals (not served; an ad service that cannot run here): a loaded rewarded ad and the callback of its show.
package rewarded

class RewardedAdHolder

fun interface RewardListener {
    fun onUserEarnedReward()
}

class RewardedShowCallback(val listener: RewardListener)
