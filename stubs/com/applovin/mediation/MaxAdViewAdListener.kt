// Stand-in for AppLovin MAX (an ad service that cannot run here): the callbacks of a banner.
package com.applovin.mediation

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
