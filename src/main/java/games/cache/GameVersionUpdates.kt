/*
 * A MutableSharedFlow without replay: pairs emitted while nothing collects are lost.
 */
package games.cache

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * (game name, version) pairs of finished downloads, which GameSyncLoop stores.
 */
object GameVersionUpdates {
    val flow = MutableSharedFlow<Pair<String, Int>>()
}
