/*
 * Contract of the remote-config settings: parsers that turn raw JSON strings, possibly null, into
 * the ad config, banners and games, plus the stored values applied when no fetch succeeded.
 */
package app.settings

import adconfig.AdConfig
import database.BannerEntry
import database.GameConfig

/**
 * Remote config's settings: the parsers of its JSON values and the defaults that apply when a
 * fetch fails.
 */
interface SettingsSource {
    fun getLastTimeInGame(): Long

    fun parseAdLibrarySettings(config: String?): AdConfig

    fun parseBanners(config: String?): List<BannerEntry>

    fun parseGames(config: String?): List<GameConfig>

    fun applyStoredSettings()
}
