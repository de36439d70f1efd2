/*
 * Contract for game download state and launch history. It resolves where a downloaded game's files
 * live, stops downloads, and keeps the counter and low-memory flag the list reads.
 */
package app.games2

import app.games.Game

interface GamesRepository {
    /** Points the game at its downloaded files and returns the new URL (null while not ready). */
    fun updateUrlIfDownloaded(game: Game): String?

    fun stopDownloads(gamesToStop: List<Game>)

    /** Where an asset pack's files are, or null while the pack is not ready. */
    fun getAssetBasePath(relativeAssetPath: String): String?

    /** How many different games the player has opened. */
    val launchedGamesCount: Int

    /** Set when a game screen got low on memory; the list then offers the low-memory dialog. */
    var wasLowMemory: Boolean
}
