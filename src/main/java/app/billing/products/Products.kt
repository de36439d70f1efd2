/*
 * Names two billing model product types for use as a price and a discount.
 */
package app.billing.products

typealias ProductPrice = billing.model.InAppProduct
typealias ProductDiscount = billing.model.SubscriptionProduct
