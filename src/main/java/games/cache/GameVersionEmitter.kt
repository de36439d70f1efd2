/*
 * Publishes one game's name and version to the shared version-update flow.
 */
package games.cache

class GameVersionEmitter(
    private val gameName: String,
    private val version: Int,
) {
    suspend fun emit() {
        GameVersionUpdates.flow.emit(
            Pair(gameName, version),
        )
    }
}
