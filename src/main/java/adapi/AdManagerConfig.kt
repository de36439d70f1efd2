package adapi

import adpolicy.AdPolicy
import adprovider.AdProvider
import adrepository.AdRepository
import ads2.AdLimiter
import app.ads4.AdSdkInitializer
import logging.Logger

/**
 * The delegates and rules an ad manager delegate is built with: interstitial delegate, rewarded
 * holder, banner delegate, limiter and the purchase check.
 */
data class AdManagerConfig(
    val interstitialDelegate: AdSdkInitializer,
    val rewardedHolder: AdRepository?,
    val bannerDelegate: AdProvider,
    val adLimiter: AdLimiter,
    val adPolicy: AdPolicy,
    val logger: Logger,
)
