package app.billing

import com.android.billingclient.api.Purchase

/**
 * The billing the billing page works with.
 */
interface BillingController {
    suspend fun loadProducts(): ProductsResult

    suspend fun acknowledgePurchase(purchase: Purchase): Boolean
}
