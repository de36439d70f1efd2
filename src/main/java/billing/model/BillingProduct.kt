/*
 * Products hold only an id and a price string that is already formatted. SubscriptionProduct adds
 * its base plan id and a mutable discountText, which stays null until something sets it after
 * construction.
 */
package billing.model

/**
 * A product of the billing page with the price the store formatted.
 */
sealed class BillingProduct(val productId: String, val price: String)

/**
 * The one-time purchase.
 */
class InAppProduct(productId: String, price: String) : BillingProduct(productId, price)

/**
 * One base plan of the subscription; discountText is the price the plan saves against.
 */
class SubscriptionProduct(productId: String, price: String, val basePlanId: String) : BillingProduct(productId, price) {
    var discountText: String? = null
}
