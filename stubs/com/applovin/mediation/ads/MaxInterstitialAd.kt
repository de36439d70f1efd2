// Stand-in for AppLovin MAX (an ad service that cannot run here): an interstitial that "loads" and "shows" by calling its listener, no network.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener

/**
 * The activity is ignored, unlike in AppLovin.
 */
@Suppress("UNUSED_PARAMETER")
class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd<MaxAdListener>(adUnitId)
