/*
 * Builds two analytics events for ads, each with a fixed name and a data map keyed by type and by
 * network or place. Null values stay in the map as entries.
 */
package ads

import analytics.AdResult

/**
 * An ad shown, with the network that served it.
 */
data class AdEvent(val adType: String, val adNetwork: String?, val placement: String?) : AdResult {
    override val name = "AdEvent"
    override val data = mapOf<String, Any?>("type" to adType, "network" to adNetwork, "placement" to placement)
}

/**
 * An ad state change at a place.
 */
data class AdStatus(val adType: String, val adPlace: String?) : AdResult {
    override val name = "AdStatus"
    override val data = mapOf<String, Any?>("type" to adType, "place" to adPlace)
}
