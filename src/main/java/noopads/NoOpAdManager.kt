/*
 * Keeps the AdManager contract while doing nothing: lifecycle callbacks and load or preload calls
 * return at once. showInterstitialAd and canShowRewardedAd return false, so callers take their
 * no-ad path. showRewardedAd hands back a new InterstitialFlow on each call.
 */
package noopads

import adapi.AdManager
import adflow.InterstitialFlow
import adresult.AdResult
import android.app.Activity

/**
 * The ad manager while ads are disabled: nothing loads or shows.
 */
class NoOpAdManager : AdManager {
    override fun onActivityCreated(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityResult(activity: Activity, requestCode: Int) {}

    override fun onDestroy() {}

    override fun loadAd(activity: Activity, placement: String?) {}

    override fun showInterstitialAd(activity: Activity, adTrigger: String) = false

    override fun canShowRewardedAd(activity: Activity) = false

    override fun preloadRewardedAd(activity: Activity) {}

    override fun showRewardedAd(activity: Activity): AdResult = InterstitialFlow()
}
