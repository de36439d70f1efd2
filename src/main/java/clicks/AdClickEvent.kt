/*
 * An ad click event whose data map keeps place and trigger even when they are null.
 */
package clicks

import analytics.AdResult

data class AdClickEvent(
    val type: String,
    val place: String?,
    val trigger: String?,
) : AdResult {
    override val name = "AdClick"
    override val data = mapOf<String, Any?>("type" to type, "place" to place, "trigger" to trigger)
}
