/*
 * Records a game click and the network state as an AnalyticsEvent named GameClick, with empty
 * data.
 */
package analytics2

import analytics.AnalyticsEvent
import app.games.Game

data class GameClickEvent(
    val game: Game,
    val isNetworkEnabled: Boolean
) : AnalyticsEvent("GameClick") {
    override val name = "GameClick"
    override val data = emptyMap<String, Any>()
}
