/*
 * One object serves as both the success and the failure listener of a game-services sign-in task.
 * It writes the outcome to the view model's logger, tagged with the kind.
 */
package app.gamelist

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.zalritro.games2020.presentation.gamelist.GameListViewModel

/**
 * The answer of the game services to a sign-in from the list (kinds 0 and 1: the sign-in button,
 * 5 and 6: the leaderboard icon); the manager the app binds never signs in, so it is only logged.
 */
class GameListViewModelAction(
    private val viewModel: GameListViewModel,
    private val kind: Int
) : OnSuccessListener<Boolean>, OnFailureListener {
    override fun onSuccess(signedIn: Boolean) {
        // The boolean is logged as is, for example "Signed in: false (5)".
        viewModel.logger.info("GameListViewModel", "Signed in: $signedIn ($kind)")
    }

    override fun onFailure(e: Exception) {
        // Only the logger sees the exception; nothing else reacts to the failure.
        viewModel.logger.error("GameListViewModel", "Sign-in failed ($kind)", e)
    }
}
