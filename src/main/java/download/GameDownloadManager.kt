/*
 * Keeps tap state by game id, a repeat-tap subject and a pending-dialog flag.
 */
package download

import app.games.Game
import downloadstate.ClickState
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The game list's download taps: a second tap on a downloading card asks to confirm, a third cancels.
 */
class GameDownloadManager(private val cancel: (List<Game>) -> Unit) {
    val clickStates = HashMap<String, ClickState>()
    val repeatClickEvent: PublishSubject<Unit> = PublishSubject.create()
    var isDialogPending = false

    /**
     * Drops tap states before cancel runs, so a later tap on these games has no recorded step.
     */
    fun cancelDownloads(games: List<Game>) {
        games.forEach { clickStates.remove(it.id) }
        cancel(games)
    }
}
