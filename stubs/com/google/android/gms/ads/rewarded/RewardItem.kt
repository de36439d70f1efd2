// Stand-in for Google Mobile Ads (not served; an ad service that cannot run here): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded

interface RewardItem
