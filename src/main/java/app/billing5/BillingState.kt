/*
 * Sealed page states; the two shown carry no data beyond their type.
 */
package app.billing5

/**
 * The billing page's content: products to buy, none to offer, or ads already removed.
 */
sealed class BillingState

class ProductsUnavailable : BillingState()

class AlreadyPurchased : BillingState()
