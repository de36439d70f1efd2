/*
 * Builds a name-to-icon-URL map once from stored games, leaving out games without an icon URL, and
 * registers an image prefetch listener for remote config updates.
 */
package games.cache

import android.content.Context
import database.GamesStorage
import config.RemoteConfigUpdates

class GameUrlRegistry(
    context: Context?,
    cacheableGamesDatabaseProvider: GamesStorage,
    remoteConfigUpdatesManager: RemoteConfigUpdates,
) {

    val gameUrls: HashMap<String, String> = cacheableGamesDatabaseProvider.getGames().mapNotNull { config ->
        val url = config.remoteSettings?.iconUrl
        if (url == null) null else config.gameName to url
    }.toMap(HashMap())

    init {
        remoteConfigUpdatesManager.listeners.add(ImagePrefetchListener())
    }
}
