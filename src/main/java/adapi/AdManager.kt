/*
 * Defines what a screen calls on its ad manager. The screen forwards its lifecycle and activity
 * results, loads ads for a placement and asks for interstitials. It can check or preload a
 * rewarded ad before showRewardedAd reports the outcome as an AdResult.
 */
package adapi

import adresult.AdResult
import android.app.Activity

/**
 * The ad manager a screen drives: lifecycle, consent, interstitials and rewarded ads.
 */
interface AdManager {
    fun onActivityCreated(activity: Activity)

    fun onActivityStarted(activity: Activity)

    fun onActivityResumed(activity: Activity)

    fun onActivityPaused(activity: Activity)

    fun onActivityStopped(activity: Activity)

    fun onActivityResult(activity: Activity, requestCode: Int)

    fun onDestroy()

    fun loadAd(activity: Activity, placement: String?)

    /**
     * True when the interstitial was shown.
     */
    fun showInterstitialAd(activity: Activity, adTrigger: String): Boolean

    fun canShowRewardedAd(activity: Activity): Boolean

    fun preloadRewardedAd(activity: Activity)

    fun showRewardedAd(activity: Activity): AdResult
}
