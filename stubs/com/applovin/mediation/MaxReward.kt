// Stand-in for AppLovin MAX (an ad service that cannot run here): the reward of a rewarded ad.
package com.applovin.mediation

class MaxReward(val label: String, val amount: Int)
