/*
 * Backs GamePlayStorage with a private preferences file and a flow of game ids.
 */
package gameplay

import android.content.Context
import games.cache.GameVersionUpdates
import kotlinx.coroutines.flow.map

/**
 * Levels reached are kept in the "game_play" preferences file; a game's id is published here once
 * its downloaded version is announced.
 */
class GamePlayStorageImpl(context: Context) : storage.GamePlayStorage {
    override val preferences = context.getSharedPreferences("game_play", Context.MODE_PRIVATE)

    /**
     * Keeps only the first component, the game id, of each version update.
     */
    override val downloadedGameIds = GameVersionUpdates.flow.map { it.first }
}
