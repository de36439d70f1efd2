// Stand-in for Play Billing (a billing service that cannot run here): answers unpaid; only BillingTestControl completes a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.WeakHashMap

class BillingClient private constructor(context: Context, private val listener: PurchasesUpdatedListener) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** What the store holds for this app: owned purchases and the flow awaiting a test's answer. */
    internal val store = storeOf(context)

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Setup always succeeds, posted to the main looper, and no disconnection is ever reported.
        // Play Billing binds to the Play Store service and can fail.
        mainHandler.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    /** Opens the purchase flow and returns; the purchase ends only when a test answers it. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        // Only the first product is kept and activity is ignored. Play Billing opens its purchase
        // screen over that activity.
        store.pendingFlow = BillingTestControl.PendingFlow(this, params.productDetailsParamsList.first().productDetails)
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun deliver(result: BillingResult, purchases: List<Purchase>?) {
        mainHandler.post { listener.onPurchasesUpdated(result, purchases?.toMutableList()) }
    }

    internal fun details(params: QueryProductDetailsParams): ProductDetailsResult {
        if (!isReady) return ProductDetailsResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
        val found = BillingTestControl.products.filter { details ->
            params.productList.any { it.productId == details.productId && it.productType == details.productType }
        }
        return ProductDetailsResult(BillingResult(BillingResponseCode.OK), found)
    }

    internal fun purchases(params: QueryPurchasesParams): PurchasesResult {
        if (!isReady) return PurchasesResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
        val owned = synchronized(store) { store.owned.filter { it.productType == params.productType } }
        return PurchasesResult(BillingResult(BillingResponseCode.OK), owned)
    }

    internal fun acknowledge(params: AcknowledgePurchaseParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        synchronized(store) {
            val index = store.owned.indexOfFirst { it.purchaseToken == params.purchaseToken }
            if (index == -1) return BillingResult(BillingResponseCode.ITEM_NOT_OWNED)
            store.owned[index] = store.owned[index].acknowledged()
        }
        return BillingResult(BillingResponseCode.OK)
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchasesEnabled = false

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = apply { pendingPurchasesEnabled = true }

        fun build(): BillingClient {
            require(pendingPurchasesEnabled) { "Pending purchases must be enabled" }
            return BillingClient(context, requireNotNull(listener) { "A PurchasesUpdatedListener is required" })
        }
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        private val stores = WeakHashMap<Context, BillingTestControl.Store>()

        /**
         * Owned purchases live in memory per application context, are shared by all clients and
         * are lost with the process. Play Billing keeps them with the user's account.
         */
        internal fun storeOf(context: Context) =
            synchronized(stores) { stores.getOrPut(context.applicationContext) { BillingTestControl.Store() } }

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
