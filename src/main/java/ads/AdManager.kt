/*
 * Implements the app's ad manager API by forwarding activity lifecycle calls and ad requests to a
 * lazily built delegate. While that delegate is null, each forwarding call does nothing or returns
 * a fallback. loadAd is the entry point: it registers a single AdLibraryListener with the remote
 * config updates, then creates and initializes the delegate, which that listener may later
 * replace. onActivityPaused unregisters the listener again, so delegate swaps only follow config
 * changes between loadAd and the next pause. Rewarded and interstitial ads that are shown are
 * reported to analytics.
 */
package ads

import adapi.AdManagerConfig
import app.ads4.AdSdkInitializer
import adrepository.AdRepository
import adflow.InterstitialFlow
import adflow.RewardedAdResult
import ads2.AdLimiter
import functions.AdNetworkConfig
import adpolicy.AdPolicy
import adprovider.AdProvider
import adresult.AdResult
import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Activity
import app.ads2.ApplovinAdManager
import app.ui.AdImpressionTracker
import device.DeviceIdManager
import logging.Logger
import config.RemoteConfigUpdates
import prefs.Preferences

class AdManager(
    val interstitialDelegate: AdSdkInitializer,
    val bannerDelegate: AdProvider,
    val bannerContainer: AdNetworkConfig,
    val rewardedHolder: AdRepository?,
    deviceIdManager: DeviceIdManager,
    val remoteConfigUpdatesManager: RemoteConfigUpdates,
    val preferences: Preferences,
    val adImpressionTracker: AdImpressionTracker,
    val adPolicy: AdPolicy,
    val adLimiter: AdLimiter,
    val logger: Logger,
    val analytics: Analytics,
    val adsEnabled: Boolean,
    val privacyPolicyUrl: String?,
    val needToShowUmp: Boolean
): adapi.AdManager {

    /**
     * Null until loadAd runs; AdLibraryListener also replaces it after destroying the old
     * delegate's ads.
     */
    var delegate: ApplovinAdManager? = null
    var adLibraryListener: AdLibraryListener? = null

    override fun onActivityStarted(activity: Activity) {
        delegate?.registerCommunicator(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        delegate?.resumeBanner(activity)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int) {
        delegate?.setUserConsent(activity, requestCode)
    }

    override fun onActivityPaused(activity: Activity) {
        // Unregistered on pause so a config change cannot rebuild the delegate against a paused
        // activity; the field itself still holds the old listener object.
        adLibraryListener?.let {
            remoteConfigUpdatesManager.listeners.remove(it)
        }

        delegate?.unregisterCommunicator(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun canShowRewardedAd(activity: Activity): Boolean {
        return delegate?.rewardedAd?.isReady ?: false
    }

    override fun preloadRewardedAd(activity: Activity) {
        delegate?.loadRewardedAd(activity)
    }

    override fun showRewardedAd(activity: Activity): AdResult {

        // Without a delegate an InterstitialFlow is returned instead; only a RewardedAdResult is
        // logged, so the fallback produces no event.
        val adResult = delegate?.createRewardedFlow(activity) ?: InterstitialFlow()

        if (adResult is RewardedAdResult) {
            analytics.track(
                AnalyticsEvent(
                    "firebase_log_event",
                    mapOf(
                        Pair(
                            "firebase_log_event_message",
                            "Show_Rewarded_Video"
                        )
                    )
                )
            )
        }

        return adResult
    }

    override fun onDestroy() {
        delegate?.destroyBanner()
    }

    override fun showInterstitialAd(activity: Activity, adTrigger: String): Boolean {
        // The event is tracked only when the delegate reports the ad was shown; having no delegate
        // counts as false.
        val result = delegate?.showInterstitial(activity, adTrigger) ?: false
        if (result) {
            analytics.track(AnalyticsEvent(
                "firebase_log_event",
                mapOf(Pair("firebase_log_event_message", "Show_Interstitial"))
            ))
        }
        return result
    }

    override fun onActivityCreated(activity: Activity) {

    }

    override fun loadAd(activity: Activity, placement: String?) {
        // Replacing the previous listener keeps exactly one registered, bound to the latest
        // activity and placement, even across repeated loadAd calls.
        adLibraryListener?.let {
            remoteConfigUpdatesManager.listeners.remove(it)
        }

        adLibraryListener = AdLibraryListener(
            this,
            activity,
            placement
        )
        remoteConfigUpdatesManager.listeners.add(adLibraryListener!!)

        // An existing delegate is reused, but initSdk runs on every loadAd call with the current
        // activity and placement.
        if (delegate == null) {
            delegate = createDelegate()
        }
        delegate?.initSdk(activity, placement)
    }

    /**
     * Builds a new ApplovinAdManager from the constructor's dependencies on every call; the
     * listener also calls it when the ad library setting changes.
     */
    fun createDelegate(): ApplovinAdManager {
        val config = AdManagerConfig(
            interstitialDelegate,
            rewardedHolder,
            bannerDelegate,
            adLimiter,
            adPolicy,
            logger
        )

        preferences.getString("firebase_ad_library", "ironsource")

        return ApplovinAdManager(
            adManagerConfig = config,
            interstitialDelegate = interstitialDelegate,
            bannerDelegate = bannerDelegate,
            bannerContainer = bannerContainer,
            rewardedHolder = rewardedHolder,
            adImpressionTracker = adImpressionTracker,
            adPolicy = adPolicy,
            adLimiter = adLimiter,
            logger = logger,
            privacyPolicyUrl = privacyPolicyUrl,
            enableAds = adsEnabled,
            needToShowUmp = needToShowUmp
        )
    }
}
