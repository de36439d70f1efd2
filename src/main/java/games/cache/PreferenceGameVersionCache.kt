package games.cache

import games.info.GameInfo2
import database.GamesStorage
import prefs.Preferences

class PreferenceGameVersionCache(
    val preferences: Preferences,
    cacheableGamesDatabaseProvider: GamesStorage,
) : GameVersionCache {
    /**
     * Built once here. Games without a remote game are skipped, and a repeated name keeps
     * its last entry.
     */
    val downloadedVersions: HashMap<String, GameInfo2> =
        cacheableGamesDatabaseProvider.getGames().mapNotNull { config ->
            val gameInfo = config.remoteSettings?.remoteGame
            if (gameInfo == null) null else config.gameName to gameInfo
        }
            .toMap(HashMap())

    companion object {
        // One key per game, so each game's version is stored apart.
        fun lastDownloadedVersionKey(gameName: String) = "server_last_downloaded_version_$gameName"
    }
}
