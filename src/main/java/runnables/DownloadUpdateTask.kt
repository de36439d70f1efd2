/*
 * Nothing happens for a null listener. Otherwise the listener leaves the view model's set and the
 * asset pack manager; the repository must be a GamesProvider or the cast throws.
 */
package runnables

import app.games2.GamesProvider
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import download.AssetDownloadListener

/**
 * Drops a finished or stopped asset-pack listener (none for server games): off the list's set and the
 * pack manager.
 */
class DownloadUpdateTask(val kind: Int, val listener: AssetDownloadListener?, val model: GameListViewModel) : Runnable {
    override fun run() {
        listener ?: return
        model.downloadListeners.remove(listener)
        (model.gamesRepository as GamesProvider).assetPackManager.unregisterListener(listener)
    }
}
