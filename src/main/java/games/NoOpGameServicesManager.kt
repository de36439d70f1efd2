/*
 * Lets code that needs a leaderboard manager run without game services. No callback ever fires, so
 * a caller that continues only from onSuccess, onFailure or onLoaded stops there. A caller that
 * waits on isInitialized only ever sees false, and scores passed to submitScore are dropped.
 */
package games

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Every callback is ignored. isInitialized returns the same stream, which starts at false and this
 * class never updates.
 */
class NoOpGameServicesManager : LeaderboardManager {
    val initState = BehaviorSubject.createDefault(false)

    override fun isInitialized(): Observable<Boolean> = initState

    override fun submit(onSuccess: OnSuccessListener<Boolean>, onFailure: OnFailureListener) {}
    override fun submitScore(score: Int, leaderboardId: String) {}
    override fun fetchLeaderboard(onLoaded: (Any?) -> Any?, onError: Consumer<Throwable>) {}
}
