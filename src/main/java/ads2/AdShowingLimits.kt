/*
 * Immutable bundle of ad caps, interstitial timing thresholds and the trigger names for which
 * interstitials are not shown.
 */
package ads2

data class AdShowingLimits(
    val interstitialLimit: Int,
    val bannerLimit: Int,
    val minGameplaySec: Int,
    val minTimeBetweenSec: Int,
    val minLifetimeSec: Int,
    val adTriggersNotShowInterstitial: Set<String>
) {
    /**
     * The labels are longer than the property names, so logs show minGameplaySec as
     * minGameplayTimeToShowInterstitialSec, and so on.
     */
    override fun toString(): String {
        return "AdShowingLimits(interstitialLimit=$interstitialLimit, bannerLimit=$bannerLimit, minGameplayTimeToShowInterstitialSec=$minGameplaySec, minTimeBetweenInterstitialSec=$minTimeBetweenSec, minTimeSpentForLifetimeToShowInterstitialSec=$minLifetimeSec, adTriggersNotShowInterstitial=$adTriggersNotShowInterstitial)"
    }
}
