// Stand-in for Play Billing (a billing service that cannot run here): the store's side, answered by tests only.
package com.android.billingclient.api

import android.content.Context
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.UUID

/**
 * Test-only control of the billing stand-in. The store sells the products below and nothing is
 * owned until a test completes a launched purchase flow; results reach the app's
 * PurchasesUpdatedListener on the main looper.
 */
object BillingTestControl {
    internal class PendingFlow(val client: BillingClient, val product: ProductDetails)

    internal class Store {
        val owned = mutableListOf<Purchase>()
        var pendingFlow: PendingFlow? = null
    }

    /** The products the store offers, in US dollars. */
    val products: List<ProductDetails> = listOf(
        ProductDetails("disable_ads_forever", BillingClient.ProductType.INAPP,
            ProductDetails.OneTimePurchaseOfferDetails(price(9_990_000), 9_990_000, "USD"), null),
        ProductDetails("disable_ads", BillingClient.ProductType.SUBS, null, listOf(
            plan("disable-ads-1-month", 1_990_000),
            plan("disable-ads-1-year", 14_990_000)
        ))
    )

    /**
     * Completes the purchase flow last launched in this app's context: the product becomes owned
     * (purchased, not yet acknowledged) and the listener gets OK with that purchase.
     */
    @JvmStatic
    fun completePendingPurchase(context: Context): Purchase {
        val flow = takePendingFlow(context)
        val purchase = Purchase(flow.product.productType, listOf(flow.product.productId), UUID.randomUUID().toString(),
            "GPA.test-" + UUID.randomUUID(), Purchase.PurchaseState.PURCHASED, false)
        synchronized(flow.client.store) { flow.client.store.owned.add(purchase) }
        flow.client.deliver(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase))
        return purchase
    }

    /** Ends the pending flow with a failure such as USER_CANCELED or ERROR; nothing is bought. */
    @JvmStatic
    fun failPendingPurchase(context: Context, responseCode: Int) {
        val flow = takePendingFlow(context)
        flow.client.deliver(BillingResult(responseCode, "Set by a test"), null)
    }

    private fun takePendingFlow(context: Context): PendingFlow {
        val store = BillingClient.storeOf(context)
        val flow = checkNotNull(store.pendingFlow) { "No purchase flow was launched" }
        store.pendingFlow = null
        return flow
    }

    private fun plan(basePlanId: String, micros: Long) = ProductDetails.SubscriptionOfferDetails(
        basePlanId, "offer-token-$basePlanId",
        ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(price(micros), micros, "USD")))
    )

    private fun price(micros: Long): String = NumberFormat.getCurrencyInstance(Locale.US)
        .apply { currency = Currency.getInstance("USD") }.format(micros / 1_000_000.0)
}
