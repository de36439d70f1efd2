/*
 * Runs MAX ads for one screen. initSdk stores the ad unit and starts the SDK. The load methods
 * build interstitial and rewarded ads whose listeners reload them, and the show methods show only
 * a ready ad. resumeBanner and destroyBanner keep at most one banner in the screen's container.
 * Every ad object is built with adUnit, so initSdk must run before any load or banner call.
 * destroyAds releases every ad object and clears its field.
 */
package app.ads2

import adapi.AdManagerConfig
import adflow.InterstitialFlow
import adflow.RewardedAdResult
import adpolicy.AdPolicy
import adprovider.AdProvider
import adrepository.AdRepository
import adresult.AdResult
import ads2.AdLimiter
import android.app.Activity
import android.view.ViewGroup
import app.ads3.InterstitialAdListener
import app.ads3.RewardedAdListener
import app.ads4.AdSdkInitializer
import app.ui.AdImpressionTracker
import callbacks.DispatchingCallback
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import functions.AdNetworkConfig
import logging.Logger

/**
 * The AppLovin MAX delegate of ads.AdManager: the screen's interstitial and banner delegates, the
 * supplier of its banner container and its rewarded holder (null on screens without rewarded ads).
 * Interstitials show only when adLimiter does not block them and ads were not bought away. Without
 * enableAds (the consent's COPPA answer declined) no ad is loaded.
 */
class ApplovinAdManager(
    val adManagerConfig: AdManagerConfig,
    val interstitialDelegate: AdSdkInitializer,
    val bannerDelegate: AdProvider,
    val bannerContainer: AdNetworkConfig,
    val rewardedHolder: AdRepository?,
    val adImpressionTracker: AdImpressionTracker,
    val adPolicy: AdPolicy,
    val adLimiter: AdLimiter,
    val logger: Logger,
    val privacyPolicyUrl: String?,
    val enableAds: Boolean,
    val needToShowUmp: Boolean
) {
    var sdkInitialized = false
    /**
     * Each loadInterstitial call replaces this with a new ad, and showInterstitial reads the
     * latest one.
     */
    var interstitialAd: MaxInterstitialAd? = null
    /**
     * Created once by loadRewardedAd and reused; it is cleared only by destroyAds.
     */
    var rewardedAd: MaxRewardedAd? = null
    /**
     * Non-null while a banner is attached, which keeps resumeBanner from adding a second one.
     */
    var bannerView: MaxAdView? = null

    // The SDK key the screen passes to loadAd names the ad units.
    private var adUnit = ""

    /**
     * The first interstitial is requested once the SDK reports it is initialised (DispatchingCallback).
     */
    fun initSdk(activity: Activity, placement: String?) {
        // The unit is stored before the enableAds check, so it is set even when ads stay off.
        adUnit = placement ?: ""
        if (!enableAds) return
        AppLovinSdk.getInstance(activity).initializeSdk(DispatchingCallback(0, this, activity))
    }

    fun loadInterstitial(activity: Activity) {
        // Builds a fresh ad object on every call, replacing the stored one.
        val ad = MaxInterstitialAd(adUnit, activity)
        // The listener gets a reload action that calls loadAd on this same ad, plus two empty
        // actions.
        ad.setListener(InterstitialAdListener(interstitialDelegate, { ad.loadAd() }, {}, {}))
        interstitialAd = ad
        ad.loadAd()
    }

    /**
     * True when the interstitial was shown: not when ads were bought away, the limiter blocks this
     * trigger or no interstitial is ready.
     */
    fun showInterstitial(activity: Activity, adTrigger: String): Boolean {
        // The purchase check runs first, so once ads are bought the limiter and its debug logging
        // are skipped.
        if (adPolicy.isPurchased() || adLimiter.shouldBlockAd("Interstitial", adTrigger)) {
            return false
        }
        val ad = interstitialAd
        if (ad == null || !ad.isReady) {
            // An interstitial that is not ready is not reloaded here; the call just returns false.
            logger.d("ads.ApplovinAdManager", "Interstitial not ready for $adTrigger")
            return false
        }
        // The trigger is passed to MAX as the placement name of this show.
        ad.showAd(adTrigger)
        return true
    }

    /**
     * Unlike showInterstitial, this ignores the limiter; with no interstitial built yet it returns
     * false.
     */
    fun canShowInterstitial(activity: Activity): Boolean =
        !adPolicy.isPurchased() && interstitialAd?.isReady == true

    fun loadRewardedAd(activity: Activity) {
        // Returns without loading when the screen has no rewarded holder or ads are disabled.
        val holder = rewardedHolder?.takeIf { enableAds } ?: return
        val ad = rewardedAd ?: MaxRewardedAd.getInstance(adUnit, activity).also {
            it.setListener(RewardedAdListener(holder, { it.loadAd() }))
            rewardedAd = it
        }
        // Requests a load only when nothing is ready, so repeated calls do not refetch an ad that
        // is already ready.
        if (!ad.isReady) {
            ad.loadAd()
        }
    }

    /**
     * Shows the rewarded ad when one is ready; otherwise starts loading one and nothing is shown.
     */
    fun createRewardedFlow(activity: Activity): AdResult {
        // The first call finds no ad, starts a load and returns InterstitialFlow. A later call,
        // once the ad is ready, shows it and returns RewardedAdResult.
        val ad = rewardedAd
        if (ad == null || !ad.isReady) {
            loadRewardedAd(activity)
            return InterstitialFlow()
        }
        ad.showAd()
        return RewardedAdResult()
    }

    // MAX needs no activity lifecycle calls.
    fun registerCommunicator(activity: Activity) {}

    fun unregisterCommunicator(activity: Activity) {}

    /**
     * After this, a following load or resumeBanner builds new objects, because every field is null
     * again.
     */
    fun destroyAds(activity: Activity) {
        interstitialAd?.destroy()
        interstitialAd = null
        rewardedAd?.destroy()
        rewardedAd = null
        destroyBanner()
    }

    /**
     * Puts a banner into the screen's container once, while ads are not bought away.
     */
    fun resumeBanner(activity: Activity) {
        // Returns quietly when the config does not yield a ViewGroup.
        val container = bannerContainer.invoke() as? ViewGroup ?: return
        // A banner that already exists when ads are bought stays in place until destroyBanner;
        // only new banners are prevented.
        if (!enableAds || bannerView != null || adPolicy.isPurchased()) return
        val banner = MaxAdView(adUnit, activity)
        container.addView(banner)
        bannerView = banner
        banner.loadAd()
    }

    fun destroyBanner() {
        // Detaches the view from whatever parent holds it before destroying it; the field is
        // cleared even when no banner existed.
        bannerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        bannerView = null
    }

    /**
     * consent is 1 when the player gave it, 0 otherwise.
     */
    fun setUserConsent(activity: Activity, consent: Int) {
        // Any value other than 1, including negative ones, counts as no consent.
        AppLovinPrivacySettings.setHasUserConsent(consent == 1, activity)
    }
}
