// Stand-in for Unity Ads (not served; an ad service that cannot run here): the error kinds its callbacks report.
package com.unity3d.ads

/**
 * Each of the two error enums here has only INTERNAL_ERROR, while Unity Ads defines several more
 * kinds in each.
 */
class UnityAds {
    enum class UnityAdsInitializationError { INTERNAL_ERROR }

    enum class UnityAdsLoadError { INTERNAL_ERROR }
}
