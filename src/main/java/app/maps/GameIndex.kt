/*
 * Turns the catalog's array of entries into a map from key to config, for lookups by game key.
 */
package app.maps

import app.entries.GameEntry
import app.model.GameConfig

object GameIndex {
    /** Keeps the entries' order; a later entry with the same key wins. */
    @JvmStatic
    fun toMap(entries: Array<GameEntry>): Map<String, GameConfig> = entries.associate { it.key to it.config }
}
