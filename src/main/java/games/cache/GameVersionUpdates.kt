package games.cache

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * (game, version) pairs of finished server downloads; GameSyncLoop stores each version.
 */
object GameVersionUpdates {
    val flow = MutableSharedFlow<Pair<String, Int>>()
}
