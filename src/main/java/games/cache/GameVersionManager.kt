/*
 * Reports which game versions are downloaded. At construction it registers a remote config
 * listener and launches, on an IO-dispatcher coroutine, the loop that stores versions published to
 * the shared update flow.
 */
package games.cache

import gameactivity.GameActivityProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ads2.EventHandler
import config.RemoteConfigUpdates

class GameVersionManager(
    val downloader: GameActivityProvider,
    remoteConfigUpdatesManager: RemoteConfigUpdates,
    val versionCache: GameVersionCache,
) {

    init {
        val scope = CoroutineScope(Dispatchers.IO)

        remoteConfigUpdatesManager.listeners.add(
            EventHandler(this, 2)
        )

        scope.launch {
            GameSyncLoop(this@GameVersionManager).run()
        }
    }

    fun getGameVersion(game: String): Int? {
        // Both lookups read downloadedVersions, and the cast throws for any cache other than
        // PreferenceGameVersionCache.
        return (versionCache as PreferenceGameVersionCache).downloadedVersions[game]?.version
    }

    fun hasGame(game: String): Boolean {
        return (versionCache as PreferenceGameVersionCache).downloadedVersions.containsKey(game)
    }
}
