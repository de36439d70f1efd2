package ads.impression

/**
 * Revenue data of a paid ad impression, passed on to analytics.
 */
data class ImpressionData(
    val revenue: Double,
    val adNetwork: String,
    val placementName: String,
    val adType: String?,
    val precision: String?,
    val currency: String = "USD"
)
