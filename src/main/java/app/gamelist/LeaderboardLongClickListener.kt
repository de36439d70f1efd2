/*
 * Handles long presses on the action button and always returns true, so the long press is
 * consumed.
 */
package app.gamelist

import android.view.View
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import com.zalritro.games2020.two.player.offline.games.R

internal class LeaderboardLongClickListener(
    private val activity: GameListActivity
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val gameListViewModel = activity.getGameListViewModel()
        when (gameListViewModel.actionIcon.value == R.drawable.ic_leaderboard_24) {
            true -> gameListViewModel.leaderboardManager
            else -> {}
        }
        return true
    }
}
