/*
 * Runs one view-model download task: kind 0 cancels pending downloads and shows a toast when the
 * network is down and listeners exist, and any other kind notifies each listener of its state.
 */
package app.gamelist

import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.two.player.offline.games.R

class GameListRunnable(val model: GameListViewModel,
                       val kind: Int):Runnable {
  override fun run() {
    model.run {
      when (kind){
        0 -> {
          if (!networkHelper.isConnected() && downloadListeners.isNotEmpty()) {
            logger.debug("Asset_Delivery_Tag", "Internet was turned off. Show Toast")
            toastMessages.send(R.string.turn_on_internet)
            cancelPendingDownloads()
          }
        }
        else ->{
          // Iterates over a copy, so a listener removed by notifyDownloadChanged does not break
          // the loop.
          downloadListeners.toList().forEach {
            notifyDownloadChanged(it)
          }
        }
      }

    }
  }
}
