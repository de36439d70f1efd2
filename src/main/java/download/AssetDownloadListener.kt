/*
 * Turns Play asset pack state updates for one game into list state, user prompts, logs and
 * analytics. Most statuses act only when the update's pack name equals game.id, while
 * TRANSFERRING, NOT_INSTALLED and UNKNOWN are logged for any pack. Progress at or above a
 * threshold replaces the game's entry in the shared GamesProvider list and notifies its subjects.
 * Completion refreshes the game's url and reports free storage, and failure or cancellation resets
 * its download state. After COMPLETED, FAILED or CANCELED for this game, onFinished runs.
 */
package download

import analytics.Analytics
import analytics.CustomEvent
import assetsdelivery.DownloadStatusEvent
import events.SimpleEvent
import android.app.Activity
import android.os.Environment
import android.os.StatFs
import app.gamelist.AssetProgressTracker
import app.gamelist.GameListPlaceholder
import app.games2.GamesProvider
import app.tasks.ProgressRunnable
import com.google.android.gms.tasks.Task
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.zalritro.games2020.two.player.offline.games.R
import app.games.Game
import gamedata.Downloading
import logging.Logger

class AssetDownloadListener(
    val game: Game,
    val tracker: AssetProgressTracker,
    val analytics: Analytics,
    val logger: Logger
) : AssetPackStateUpdateListener {
    /**
     * Invoked once per COMPLETED, FAILED or CANCELED update for this game's pack; while it is null
     * those branches skip it.
     */
    var onFinished: (() -> Unit)? = null

    override fun onStateUpdate(state: AssetPackState) {
        // Each update carries a pack name, and the branches below compare it with game.id to
        // ignore other packs.
        val packName = state.name()

        when (state.status()) {
            AssetPackStatus.PENDING -> {
                if (game.id != packName) return

                logger.log(ChannelTag, "AssetsDownloadListener. Pending download ${game.id}")

                tracker.viewModel.logger.log(ChannelTag, "GameListViewModel.Listener: onPending() ${tracker.game.id}")
                if (tracker.isTracking) {
                    // The progress runnable is posted, one second later on the tracker's handler,
                    // only while the tracker is tracking; otherwise nothing is scheduled.
                    tracker.handler.postDelayed(ProgressRunnable(1, 7, tracker), 1000L)
                }
                analytics.track(DownloadStatusEvent("pending"))
            }
            AssetPackStatus.DOWNLOADING -> {
                if (game.id != packName) return

                val downloaded = state.bytesDownloaded()
                val total = state.totalBytesToDownload()
                // For example, 30,000,000 of 120,000,000 bytes gives 25.0 and percentDone 25,
                // which passes the threshold. 0 of 0 gives NaN, which toInt turns into 0, so it
                // returns early.
                val progress = downloaded * 100.0 / total
                val percentDone = progress.toInt()

                logger.log(ChannelTag, "AssetsDownloadListener. Downloadning ${game.id}. PercentDone=$percentDone")

                // Progress below the threshold is logged but neither updates the list nor tracks a
                // downloading event.
                if (percentDone < ProgressPercentToShow) return

                val viewModel = tracker.viewModel
                val trackedGame = tracker.game
                viewModel.logger.log(ChannelTag, "GameListViewModel.Listener: onProgress() ${trackedGame.id}")
                val provider = viewModel.gamesRepository as GamesProvider
                val games = provider.games
                val index = games.indexOfFirst { it.id == trackedGame.id }
                if (index != -1) {
                    // The entry is replaced by the copy with the progress state and one update is
                    // published; a game missing from the list publishes nothing.
                    games[index] = games[index].copy(state = Downloading(percentDone))
                    provider.notifySubjects(GameListPlaceholder())
                }

                analytics.track(DownloadStatusEvent("downloading"))
            }
            // This branch has no pack name check, so transfers of any pack are logged and tracked.
            AssetPackStatus.TRANSFERRING -> {
                logger.log(ChannelTag, "AssetsDownloadListener. Transferring $game")

                analytics.track(DownloadStatusEvent("transferring"))
            }
            AssetPackStatus.COMPLETED -> {
                if (game.id != packName) return

                val viewModel = tracker.viewModel
                val trackedGame = tracker.game
                viewModel.logger.log(ChannelTag, "GameListViewModel.Listener: onCompleted() ${trackedGame.id}")
                (viewModel.gamesRepository as GamesProvider).updateUrlIfDownloaded(trackedGame)
                // Free internal storage in MB; stays -1 when it can't be read
                var freeSpaceMb = -1L
                try {
                    val dataDirectory = Environment.getDataDirectory()
                    val fs = StatFs(dataDirectory.path)
                    val blockSize = fs.blockSizeLong
                    // Multiplying as Long avoids overflow. For example, 1,000,000 blocks of 4096
                    // bytes is 4,096,000,000 bytes, which becomes 3906 MB after integer division.
                    freeSpaceMb = fs.availableBlocksLong * blockSize / 1024L / 1024L
                } catch (e: Exception) {
                }
                viewModel.analytics.track(
                    CustomEvent("AnalyticsTest", "{\"storage_info\":{\"internal_storage_space\": $freeSpaceMb }}")
                )

                // The callback runs before the completion log and status event, so an exception
                // thrown here skips both.
                onFinished?.invoke()

                logger.log(ChannelTag, "AssetsDownloadListener. ${game.id} downloaded")

                analytics.track(DownloadStatusEvent("completed"))
            }
            AssetPackStatus.FAILED -> {
                // The failure is logged for every pack before the name check. The error code is
                // appended right after "failed" with no separator.
                logger.error(
                    ChannelTag,
                    "AssetsDownloadListener. ${game.id} download failed" + state.errorCode(),
                    null
                )
                if (game.id != packName) return

                val viewModel = tracker.viewModel
                val trackedGame = tracker.game
                viewModel.logger.log(ChannelTag, "GameListViewModel.Listener: onFail() ${trackedGame.id}")
                // Only this game's failure shows the download error toast and clears its download
                // state.
                viewModel.toastMessages.send(R.string.download_error)
                (viewModel.gamesRepository as GamesProvider).resetDownloadState(listOf(trackedGame))

                onFinished?.invoke()

                analytics.track(DownloadStatusEvent("failed"))
            }
            AssetPackStatus.CANCELED -> {
                // Cancellation mirrors failure but shows no toast.
                if (game.id != packName) return

                val viewModel = tracker.viewModel
                val trackedGame = tracker.game
                viewModel.logger.log(ChannelTag, "GameListViewModel.Listener: onCancel() ${trackedGame.id}")
                (viewModel.gamesRepository as GamesProvider).resetDownloadState(listOf(trackedGame))

                onFinished?.invoke()

                logger.log(ChannelTag, "AssetsDownloadListener. Cancelled $game")

                analytics.track(DownloadStatusEvent("cancelled"))
            }
            AssetPackStatus.WAITING_FOR_WIFI -> {
                if (game.id != packName) return

                val viewModel = tracker.viewModel
                viewModel.logger.log(ChannelTag, "GameListViewModel.Listener: onWaitingForWifi() ${tracker.game.id}")
                val prompt = viewModel.cellularConfirmation
                val activity = prompt.activityProvider.currentActivity()
                // Without a current activity, no confirmation is shown, but the log and status
                // event below still fire.
                if (activity != null) {
                    prompt.analytics.track(SimpleEvent("showCellularDataConfirmation"))
                    // The task result is the activity result code of the cellular data dialog,
                    // checked when the task completes.
                    val task: Task<Int> = prompt.assetPackManager.showCellularDataConfirmation(activity)
                    // A declined confirmation asks for Wi-Fi with a toast.
                    task.addOnCompleteListener {
                        if (it.isSuccessful && it.result == Activity.RESULT_CANCELED) prompt.showWifiPrompt(activity)
                    }
                }

                logger.log(ChannelTag, "AssetsDownloadListener. Waiting for wi-fi $game")

                analytics.track(DownloadStatusEvent("waiting_for_wifi"))
            }
            // Like UNKNOWN below, this status is only logged and tracked, for any pack.
            AssetPackStatus.NOT_INSTALLED -> {
                logger.log(ChannelTag, "AssetsDownloadListener. Not Installed $game")

                analytics.track(DownloadStatusEvent("not_installed"))
            }
            AssetPackStatus.UNKNOWN -> {
                logger.log(ChannelTag, "AssetsDownloadListener. Unknown $game")

                analytics.track(DownloadStatusEvent("unknown"))
            }
        }
    }

    companion object {
        const val ChannelTag = "Asset_Delivery_Tag"
        /**
         * Percentages are truncated before the comparison, so 24.9 becomes 24 and is skipped.
         */
        const val ProgressPercentToShow = 25
    }
}
