/*
 * Both source properties default to null, so only a source that overrides them names sources to
 * reload from.
 */
package sources

import app.games.Game
import app.games2.GamesDataSource
import mapping.RemoteGamesSource

/**
 * A list of games GamesProvider maps. The combined list also names the sources whose events make
 * GamesProvider reload it.
 */
interface LocalGamesSource {
    fun games(): List<Game>

    val databaseSource: GamesDataSource? get() = null

    val remoteSource: RemoteGamesSource? get() = null
}
