/*
 * Ad holder for rewarded video, which describes its events with the rewarded branch of
 * AdEventSupplier, id 2.
 */
package app.gamecontrol

import ads.events.AdEventInfo
import ads.events.AdEventSink
import app.ads4.AdHolder
import com.zalritro.games2020.presentation.game.GameViewModel

class RewardedAdProvider(
        val model: GameViewModel,
        val analytics: AdEventSink) : AdHolder(model.logger) {
    override fun createSupplier(): () -> AdEventInfo = AdEventSupplier(model, 2)
}
