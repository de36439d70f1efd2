/*
 * Suspends while collecting the view model's mode flow, passing each mode to a ModeFlowCollector
 * of kind 1.
 */
package app.gamelist

import analytics.Analytics
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import flow.ModeFlowCollector

class GameListCollector(val model: GameListViewModel, val analytics: Analytics){
  suspend fun invokeSuspend(){
    model.run {
      modeFlow.collect(ModeFlowCollector(1, model, analytics))
    }
  }
}
