package games.cache

class GameSyncLoop(
    private val manager: GameVersionManager,
) {
    suspend fun run() {
        // Suspends while collecting and returns only when the flow ends or is cancelled.
        // Each (name, version) pair is stored as that game's downloaded version.
        GameVersionUpdates.flow.collect { (gameName, version) -> GameVersionUpdateAction(manager, gameName, version, {}).invoke() }
    }
}
