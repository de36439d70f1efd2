/*
 * Reports play and review timings under a caller-chosen name, which is also passed to
 * AnalyticsEvent.
 */
package analytics2

import analytics.AnalyticsEvent

data class RatingEvent(
    override val name: String,
    val timeInAllGames: Long,
    val timeInLastGame: Long,
    val timeToShowGpReview: Long,
) : AnalyticsEvent(name) {
    override val data = emptyMap<String, Any>()
}
