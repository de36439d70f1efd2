/*
 * Logs through the view model's logger under the tag GameListViewModel, with toString as message
 * and the throwable attached.
 */
package gamelist

import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs a failed leaderboard request of the game list.
 */
class GameListErrorConsumer(val model: GameListViewModel, val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        model.logger.error("GameListViewModel", error.toString(), error)
    }
}
