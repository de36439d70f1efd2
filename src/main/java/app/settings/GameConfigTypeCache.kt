/*
 * Keeps a map from game name to config type, seeded at construction from the stored games that
 * have a non-null config type and then replaced by each GameConfigTypesEvent from the remote
 * config updates.
 */
package app.settings

import database.GamesStorage
import config.RemoteConfigUpdates
import configevents.GameConfigTypesEvent

class GameConfigTypeCache(
    cacheableGamesDatabaseProvider: GamesStorage,
    remoteConfigUpdatesManager: RemoteConfigUpdates
) {
    val configTypesByGame = HashMap<String, Int>()

    init {
        for (game in cacheableGamesDatabaseProvider.getGames()) {
            val configType = game.configType
            if (configType != null) {
                this.configTypesByGame[game.gameName] = configType
            }
        }
        // Keep the cache in sync with config types pushed by remote config
        remoteConfigUpdatesManager.addListener { event ->
            if (event is GameConfigTypesEvent) {
                // Clearing first drops games missing from the new event instead of keeping their
                // old types.
                configTypesByGame.clear()
                configTypesByGame.putAll(event.configTypes)
            }
        }
    }
}
