/*
 * Builds the analytics record for an ad event on the game screen, picking banner, interstitial or
 * rewarded fields by the constructor's eventId. The model is read again on every invoke, so each
 * record reflects the current game and ad placement.
 */
package app.gamecontrol

import ads.events.AdEventInfo
import com.zalritro.games2020.presentation.game.GameViewModel

class AdEventSupplier(
    private val model: GameViewModel,
    private val eventId: Int) : () -> AdEventInfo {

    override operator fun invoke(): AdEventInfo {
        // eventId 0 gives the banner record and 1 the interstitial one; any other value, such as 2
        // from RewardedAdProvider, falls to the rewarded branch.
        return if (eventId == 0) {
            AdEventInfo(
                analyticsEventPlace = "BottomInGame",
                adType = "Banner",
                adTrigger = model.adPlacement ?: "Default",
                gameName = model.game.id,
                adPlaceInGame = model.adPlace
            )
        } else if (eventId == 1) {
            AdEventInfo(
                analyticsEventPlace = "GamePlay",
                adType = "Interstitial",
                adTrigger = model.adPlacement ?: "Default",
                gameName = model.game.id,
                adPlaceInGame = model.adPlace
            )
        } else {
            // The rewarded record uses a fixed trigger and leaves adPlaceInGame out.
            AdEventInfo(
                analyticsEventPlace = "GamePlay",
                adType = "Rewarded_Video",
                adTrigger = "Rewarded",
                gameName = model.game.id
            )
        }
    }
}
