/*
 * A function object that stores one game's config type in the cache's map, overwriting any earlier
 * entry for the same name.
 */
package app.settings

/**
 * Writes one (game name, config type) entry into a [GameConfigTypeCache]; kind 0 is the only
 * kind.
 */
class CacheEntryWriter(
    val target: Any,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(gameName: Any?, configType: Any?): Any? {
        (target as GameConfigTypeCache).configTypesByGame[gameName as String] = configType as Int
        return Unit
    }
}
