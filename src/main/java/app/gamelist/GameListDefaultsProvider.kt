package app.gamelist

import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import events.AnalyticsEvent

class GameListDefaultsProvider(val model: GameListViewModel, val type: Int):()->Any {
  override fun invoke(): Any {
    model.run {
        // Type 0 builds a GameStart event. Type 1 shows an interstitial and any other type loads
        // one, both returning Unit.
        return when(type){
          0 -> AnalyticsEvent(
            "GameStart",
            "Interstitial",
            "GameStart",
            selectedGame?.id,
          )
          else ->{
            adsManager.run {
              when(type){
                1 -> showInterstitial(GameListCallback(model, 2))
                else -> loadInterstitial(GameListCallback(model, 7))
              }
            }
            Unit
          }
        }

      }
    }
  }
