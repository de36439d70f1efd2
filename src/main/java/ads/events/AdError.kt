/*
 * Pairs an ad error code with its message for analytics.
 */
package ads.events

data class AdError(
    val errorCode: String,
    val errorMessage: String,
)
