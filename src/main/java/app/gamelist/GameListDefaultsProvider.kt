package app.gamelist

import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import ads.events.AdEventInfo

class GameListDefaultsProvider(val model: GameListViewModel, val type: Int):()->AdEventInfo {
  override fun invoke(): AdEventInfo {
    model.run {
        // Builds the GameStart interstitial event for the game opened behind it.
        return AdEventInfo(
            "GameStart",
            "Interstitial",
            "GameStart",
            selectedGame?.id,
          )
      }
    }
  }
