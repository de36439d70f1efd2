// Stand-in for Play Billing (a billing service that cannot run here): a purchase made through BillingTestControl.
package com.android.billingclient.api

class Purchase internal constructor(
    internal val productType: String,
    val products: List<String>,
    val purchaseToken: String,
    val orderId: String?,
    val purchaseState: Int,
    val isAcknowledged: Boolean
) {
    internal fun acknowledged() = Purchase(productType, products, purchaseToken, orderId, purchaseState, true)

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
