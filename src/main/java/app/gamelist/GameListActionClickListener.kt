/*
 * Sends clicks on several activity views into the game list view model, and action picks the
 * behaviour. Action 0 submits a pair of view-model actions to the leaderboard manager. Action 1
 * acts on whichever icon the action button shows. Action 2 shares the log file. Any other value
 * clears the activity's main handler and hides the clicked view.
 */
package app.gamelist

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import com.zalritro.games2020.two.player.offline.games.R
import java.io.File

/**
 * Handles clicks on several views of [GameListActivity]; [action] selects which one.
 */
internal class GameListActionClickListener(
    private val activity: GameListActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(activity) {
        when (action) {
            0 -> {
                val gameListViewModel = getGameListViewModel()
                // The two GameListViewModelAction objects differ only in their code, 0 and 1, and
                // leaderboardManager decides when each one runs.
                gameListViewModel.leaderboardManager.submit(
                    GameListViewModelAction(gameListViewModel, 0),
                    GameListViewModelAction(gameListViewModel, 1)
                )
            }
            1 -> {
                val gameListViewModel = getGameListViewModel()
                // The current icon resource stands for the mode: the leaderboard icon submits
                // codes 5 and 6, edit turns edit mode on, done turns it off, and any other icon
                // does nothing.
                when (gameListViewModel.actionIcon.value) {
                    R.drawable.ic_leaderboard_24 -> gameListViewModel.leaderboardManager.submit(
                        GameListViewModelAction(gameListViewModel, 5),
                        GameListViewModelAction(gameListViewModel, 6)
                    )
                    R.drawable.ic_edit_24 -> gameListViewModel.enableEditMode()
                    R.drawable.ic_done_24 -> gameListViewModel.disableEditMode()
                    else -> {}
                }
            }
            2 -> {
                val fileSharer = getGameListViewModel().fileLoggerHelper
                // A null logFilePath returns at once, and nothing is shared.
                val file = File(fileSharer.logFilePath ?: return)
                // Nothing is shared if the file does not exist yet; the list screen shares it.
                if (file.exists()) {
                    val shareActivity: GameListActivity? = activity
                    if (shareActivity != null) {
                        try {
                            val intent = Intent(Intent.ACTION_SEND)
                            // The read grant lets the receiving app open the content URI that
                            // FileProvider builds.
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            intent.type = "application/txt"
                            intent.putExtra(
                                Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(shareActivity, "${shareActivity.packageName}.fileprovider", file)
                            )
                            shareActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No app can receive the shared file.
                        }
                    }
                }
            }
            else -> with(mainHandler) {
                // Passing null removes every pending callback and message on mainHandler.
                removeCallbacksAndMessages(null)
                // This branch needs a non-null clicked view, because the !! throws on null.
                v!!.visibility = View.GONE
                getGameListViewModel()
            }
        }
    }
}
