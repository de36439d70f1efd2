// Stand-in for Google Mobile Ads (not served; an ad service that cannot run here): the ad formats a signal is asked for.
package com.google.android.gms.ads

enum class AdFormat { BANNER, INTERSTITIAL, REWARDED }
