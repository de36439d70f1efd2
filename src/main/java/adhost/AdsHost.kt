/*
 * Lets a banner-showing screen hand over the config that yields its banner container.
 */
package adhost

import functions.AdNetworkConfig

/**
 * A screen that shows banners: it supplies the container they go into.
 */
interface AdsHost {
    fun bannerContainer(): AdNetworkConfig
}
