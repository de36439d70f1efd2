package games

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * The game services behind the leaderboard buttons: sign-in state and score submission.
 */
interface LeaderboardManager {
    /**
     * Whether the player is signed in to the game services.
     */
    fun isInitialized(): Observable<Boolean>

    /**
     * A game's score or level; the result goes to one of the two listeners.
     */
    fun submit(onSuccess: OnSuccessListener<Boolean>, onFailure: OnFailureListener)

    /**
     * A score kept on the device, sent to the leaderboard of [leaderboardId].
     */
    fun submitScore(score: Int, leaderboardId: String)

    /**
     * The player's leaderboard entry goes to [onLoaded], a failure to [onError].
     */
    fun fetchLeaderboard(onLoaded: (Any?) -> Any?, onError: Consumer<Throwable>)
}
