/*
 * Converts GameEntry arrays into maps; an empty array gives an empty map.
 */
package mapping

import pairs.GameEntry

object GameIndex {
    /**
     * The entries as a map in their order; a later entry with the same key wins.
     */
    @JvmStatic
    fun toMap(entries: Array<GameEntry>): Map<Any?, Any?> = entries.associate { it.first to it.second }
}
