/*
 * A polling task that reposts a new copy of itself while the tracker keeps tracking, and refreshes
 * the tracked game's download listeners on each run.
 */
package app.tasks

import app.gamelist.AssetProgressTracker

/**
 * After a pending update, refreshes the tracked game's card once a second while the tracker runs,
 * from poll up to maxPolls.
 */
class ProgressRunnable(val poll: Int, val maxPolls: Int, val tracker: AssetProgressTracker) : Runnable {
    override fun run() {
        // The chain stops as soon as tracking ends, even if polls remain.
        if (!tracker.isTracking) return
        val model = tracker.viewModel
        model.downloadListeners.filter { it.game.id == tracker.game.id }.forEach(model::notifyDownloadChanged)
        // Each run posts a fresh instance with poll + 1. For example, poll 0 and maxPolls 5 give
        // up to six refreshes, one second apart.
        if (poll < maxPolls) tracker.handler.postDelayed(ProgressRunnable(poll + 1, maxPolls, tracker), 1000L)
    }
}
