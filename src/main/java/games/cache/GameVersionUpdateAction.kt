/*
 * Stores a game's version under its last-downloaded-version preference key, then calls onComplete.
 * The manager's cache must be a PreferenceGameVersionCache with PreferencesImpl preferences.
 */
package games.cache

import prefs.PreferencesImpl

class GameVersionUpdateAction(
    private val manager: GameVersionManager,
    private val gameName: String,
    private val version: Int,
    private val onComplete: () -> Unit,
): () -> Unit {
    override fun invoke() {
        val cache = manager.versionCache as PreferenceGameVersionCache
        val key = PreferenceGameVersionCache.lastDownloadedVersionKey(gameName)
        (cache.preferences as PreferencesImpl).putInt(version, key)
        onComplete()
    }
}
