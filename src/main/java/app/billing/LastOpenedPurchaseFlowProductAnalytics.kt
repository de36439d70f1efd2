/*
 * Plan id, price in micros and currency sent with a tracked purchase.
 */
package app.billing

data class LastOpenedPurchaseFlowProductAnalytics(
    val type: String,
    val priceMicros: Long,
    val currency: String
)
