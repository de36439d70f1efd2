// Stand-in for Play Billing's ktx extensions (a billing service that cannot run here): answered by the BillingClient stand-in.
package com.android.billingclient.api

/**
 * Returns at once without suspending, whereas billing-ktx awaits the billing service's callback.
 */
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult = details(params)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult = purchases(params)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = acknowledge(params)
