/*
 * Reports a rating chosen in the popup. Only the rating goes into the event data; the play-time
 * fields stay on the object.
 */
package analytics2

import analytics.AnalyticsEvent

/**
 * The rating chosen in the custom popup, with the play-time settings it was shown under.
 */
data class RatingResultEvent(
    val timeInAllGames: Long,
    val timeInLastGame: Long,
    val timeToShowGpReview: Long,
    val rating: Int,
) : AnalyticsEvent("RatingResult") {
    override val data = mapOf<String, Any>("rating" to rating)
}
