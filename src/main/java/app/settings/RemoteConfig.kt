package app.settings

import adconfig.AdConfig
import database.BannerEntry
import database.GameConfig

/**
 * The fetched remote config as BackgroundTask kind 3 parses it. A time is null when its key has
 * neither a fetched nor a default value; null games or banners leave their table as it is.
 */
data class RemoteConfig(
    val allTimeInGames: Long?,
    val lastTimeInGame: Long?,
    val timeToShowGPReview: Long?,
    val showGooglePopupWithoutCustomPopup: Boolean,
    val adConfig: AdConfig,
    val games: List<GameConfig>?,
    val banners: List<BannerEntry>?,
)
