/*
 * Each call builds a fresh AdEventInfo with the same place and type.
 */
package gamesdata

import ads.events.AdEventInfo

/**
 * The ad event info of the game list's bottom banner.
 */
object GameListBannerEventSupplier : () -> AdEventInfo {
    override fun invoke() = AdEventInfo(analyticsEventPlace = "GameList", adType = "Banner")
}
