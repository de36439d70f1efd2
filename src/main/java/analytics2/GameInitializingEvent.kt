/*
 * Marks the start of a game's initialization by id as an AdResult named AnalyticsTest, with empty
 * data.
 */
package analytics2

import analytics.AdResult

data class GameInitializingEvent(val gameId: String) : AdResult {
    override val name = "AnalyticsTest"
    override val data = emptyMap<String, Any>()
}
