/*
 * Holds low-memory details, custom data and the game title as an AdResult named AnalyticsTest,
 * with empty data.
 */
package analytics2

import analytics.AdResult

data class LowMemoryEvent(
    val customData: String,
    val gameTitle: String,
    val lowMemoryInfo: String,
) : AdResult {
    override val name = "AnalyticsTest"
    override val data = emptyMap<String, Any>()
}
