package games.cache

import app.billing2.BillingStateCollector

class GameSyncLoop(
    private val manager: GameVersionManager,
) {
    suspend fun run() {
        // Suspends while collecting and returns only when the flow ends or is cancelled.
        GameVersionUpdates.flow.collect(BillingStateCollector(manager, 3))
    }
}
