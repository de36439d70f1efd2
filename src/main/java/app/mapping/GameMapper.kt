/*
 * Converts a stored remote-config game into a list game, or returns null when the game has no
 * gameInfo.
 */
package app.mapping

import app.games.Game
import database.GameConfig
import games.ExternalGameItem

/**
 * A stored remote-config game that the catalog lacks, as a list game. Its URL stays null until it
 * is downloaded; without its title row (gameInfo) it is not listed.
 */
object GameMapper {
    fun toGame(config: GameConfig): Game? {
        val info = config.gameInfo ?: return null
        // A missing title or category becomes an empty string, a missing icon URL stays null, and
        // a missing remote version becomes 0.
        return ExternalGameItem(
            config.gameName, info.title.orEmpty(), info.category.orEmpty(), config.remoteSettings?.iconUrl,
            null, info.isHorizontal, config.soundToggleType, config.remoteSettings?.remoteGame?.version ?: 0,
        )
    }
}
