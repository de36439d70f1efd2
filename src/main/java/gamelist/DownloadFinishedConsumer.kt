/*
 * Cleanup run as a plain no-argument function when an asset pack download ends.
 */
package gamelist

import app.gamelist.AssetProgressTracker
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import download.AssetDownloadListener

/**
 * Run once an asset pack completed, failed or was cancelled: frees its download slot and its tap state.
 */
class DownloadFinishedConsumer(
    val tracker: AssetProgressTracker,
    val model: GameListViewModel,
    val listener: AssetDownloadListener,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        model.activeDownloadCount.decrementAndGet()
        model.gameDownloader.clickStates.remove(listener.game.id)
        // Notifies last, so the change is reported after the count and tap state are already
        // cleared.
        model.notifyDownloadChanged(listener)
    }
}
