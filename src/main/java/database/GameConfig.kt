/*
 * Holds the plain row types that the games and banners tables map to; a game's nested ad, remote
 * and info parts are each nullable, while its name, position and sound toggle are always set.
 */
package database

import com.zalritro.games2020.ads.rules.model.AdInGameRule
import games.info.GameInfo2

/**
 * A row of the games table: one game of remote config GamesSettings, at its index in that list.
 * The nested objects are stored flat, in the columns TaskDispatcher kind 10 reads.
 */
data class GameConfig(
    val gameName: String,
    val position: Int,
    // has_rewarded_video .. js_popup_each_n_seconds; null when all eight are NULL
    val adRules: AdInGameRule?,
    // remote_image_url, remote_url_version, remote_url
    val remoteSettings: RemoteGameSettings?,
    // title, category, isHorizontal
    val gameInfo: GameInfo?,
    val soundToggleType: Int,
    val configType: Int?
)

/**
 * The remote_game object of a game: the server-hosted version and the icon URL.
 */
data class RemoteGameSettings(val remoteGame: GameInfo2?, val iconUrl: String?)

/**
 * A game's display text and orientation; title and category may be null, while isHorizontal always
 * has a value.
 */
data class GameInfo(val title: String?, val category: String?, val isHorizontal: Boolean)

/**
 * A row of the banners table: a promo banner of remote config Banners.
 */
data class BannerEntry(val gameId: String?, val position: Int, val imageUrl: String?)
