/*
 * An in-memory list of opened game ids, loaded once from storage at construction. Changes to it
 * reach storage only when they are passed to storage.save.
 */
package app.games2

import assetpacks.AssetPackStorage

/**
 * The ids of the games the player opened, in the order they were first opened, and where they
 * are kept.
 */
class RecentGames(val storage: AssetPackStorage) {
    val ids: MutableList<String> = storage.load().toMutableList()
}
