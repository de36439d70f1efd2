/*
 * Turns each emission into one updateActionState call on the view model.
 */
package flow

import analytics.Analytics
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each page change of the game list (mode 0 all games, 1 my games) recomputes its action buttons.
 */
class ModeFlowCollector(val kind: Int, val model: GameListViewModel, val analytics: Analytics) : FlowCollector<Int> {
    /**
     * The mode value is not read; even a repeat of the same mode triggers a refresh.
     */
    override suspend fun emit(value: Int) {
        model.updateActionState()
    }
}
