// Stand-in for Google Mobile Ads' internals (not served; an ad service that cannot run here): a loaded rewarded interstitial and the callback of its show.
package rewardedinterstitial

import rewarded.RewardListener

class RewardedInterstitialAdHolder

class RewardedInterstitialShowCallback(val listener: RewardListener)
