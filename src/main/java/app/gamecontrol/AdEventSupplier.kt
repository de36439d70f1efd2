package app.gamecontrol

import ads.events.AdEventInfo
import com.zalritro.games2020.presentation.game.GameViewModel

/**
 * Builds the ad event for an index. 0 gives the bottom banner and 1 the gameplay interstitial. Any
 * other value gives a rewarded video with the fixed placement "Rewarded" and no ad context.
 */
class AdEventSupplier(
    private val model: GameViewModel,
    private val eventId: Int) : () -> AdEventInfo {

    override operator fun invoke(): AdEventInfo {
        return if (eventId == 0) {
            AdEventInfo(
                mode = "BottomInGame",
                adType = "Banner",
                placement = model.adPlacement,
                gameId = model.game.id,
                adContext = model.adContext
            )
        } else if (eventId == 1) {
            AdEventInfo(
                mode = "GamePlay",
                adType = "Interstitial",
                placement = model.adPlacement,
                gameId = model.game.id,
                adContext = model.adContext
            )
        } else {
            AdEventInfo(
                mode = "GamePlay",
                adType = "Rewarded_Video",
                placement = "Rewarded",
                gameId = model.game.id
            )
        }
    }
}
