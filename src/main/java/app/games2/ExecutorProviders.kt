package app.games2

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Executors for background work that runs for the app's lifetime.
 */
object ExecutorProviders {
    val scheduledExecutor: () -> ScheduledExecutorService = { Executors.newSingleThreadScheduledExecutor() }
}
