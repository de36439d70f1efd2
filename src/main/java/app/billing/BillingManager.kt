/*
 * Connects to Google Play Billing, loads the ads-removal products, launches their purchase flow
 * and acknowledges completed purchases, switching ads off when a purchase is owned or
 * acknowledged. When game analytics is enabled, construction subscribes to billing events and
 * opens the client connection. loadProducts must succeed before launchPurchaseFlow can work,
 * because that method only searches the loadedDetails list that loading fills. launchPurchaseFlow
 * stores the chosen plan in the shared companion pendingFlowProduct, which acknowledgePurchase
 * later reads to report the purchase to analytics. A load that yields exactly three products is
 * cached and also rechecks owned purchases.
 */
package app.billing

import android.content.Context
import analytics.Analytics
import analytics.events.PurchaseEvent
import androidx.fragment.app.FragmentActivity
import billing.AnnualDiscountFormatter
import billing.BillingChecker
import billing.PreferenceBillingChecker
import billing.ads.AdPolicy
import billing.ads.BillingAdsAvailabilityProviderImpl
import billing.events.BillingEvents
import billing.model.BillingProduct
import billing.model.InAppProduct
import billing.model.SubscriptionProduct
import billing.state.ConnectionStateIdle
import billing.state.ConnectionStateUninitialized
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import app.ads.rules.DispatchingCallback
import gamestate.GameAnalyticsState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import prefs.PreferencesImpl
import purchasing.PurchasesUpdate
import state.DefaultInitializer

class BillingManager(
    context: Context?,
    val billingClient: BillingClient,
    private val billingAvailabilityHelper: BillingChecker,
    private val annualDiscountTextFormatter: AnnualDiscountFormatter,
    private val billingClientStateListener: BillingClientStateListener,
    private val purchaseUpdateEvents: Observable<PurchasesUpdate>,
    val billingAdsAvailabilityProvider: AdPolicy,
    private val analytics: Analytics,
    billingEvents: BillingEvents,
    val logger: Logger
) : BillingController {

    /**
     * Only a ConnectionStateUninitialized value makes loadProducts restart the connection and
     * defer; the starting idle state lets loading go ahead.
     */
    var connectionState: DefaultInitializer = ConnectionStateIdle()
    /**
     * Filled by loadProducts with every queried in-app and subscription detail, appended on each
     * uncached load; launchPurchaseFlow searches it by product id.
     */
    val loadedDetails = mutableListOf<ProductDetails>()
    /**
     * Cache that is set only when a load yields exactly three products; once set, loadProducts
     * returns it without querying again.
     */
    private var products: List<BillingProduct>? = null
    val billingErrors: PublishSubject<PurchasesUpdate> = PublishSubject.create()
    init {
        // Without analytics enabled, no events are subscribed and no connection is started here;
        // loadProducts can still start one later if the state is uninitialized.
        if (GameAnalyticsState.isEnabled(context)) {
            billingEvents.subscribe { data ->
                if (billingClient.isReady) {
                    // Acknowledgement suspends, so it runs in a coroutine; events that arrive
                    // while the client is not ready are dropped, and purchases in non-OK results
                    // are ignored.
                    GlobalScope.launch {
                        if (data.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            data.purchases?.forEach {
                                acknowledgePurchase(it)
                            }
                        }
                    }
                }
            }
            billingEvents.subscribeStates(DispatchingCallback(this, 2))
            billingClient.startConnection(billingClientStateListener)
        }
    }

    /**
     * Called from the billing-events subscription for each purchase in an OK result; a failed
     * acknowledgement returns false and leaves the ads state unchanged.
     */
    override suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        // Pending or unspecified purchases return false, with no acknowledgement and ads left
        // as they are.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return false
        var success = true
        // An already acknowledged purchase counts as success: ads are still disabled but no
        // PurchaseEvent is tracked.
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            val ackPurchaseResponse =
                billingClient.acknowledgePurchase(acknowledgePurchaseParams)
            success = ackPurchaseResponse.responseCode == BillingClient.BillingResponseCode.OK
            if (success) {
                // The event reports the plan last opened by launchPurchaseFlow, not data read from
                // this purchase; if no flow was launched, it reports the companion default of an
                // empty type, zero micros and USD.
                val type = pendingFlowProduct
                analytics.track(PurchaseEvent(mapOf(
                    "type" to type.type,
                    "amount" to type.priceMicros,
                    "currency" to type.currency
                )))
            }
        }
        if (success) (billingAdsAvailabilityProvider as BillingAdsAvailabilityProviderImpl).disableAds()
        return success
    }

    fun launchPurchaseFlow(activity: FragmentActivity, basePlanId: String) {
        // Returns silently when loadProducts has not yet stored the subscription details or when
        // the requested base plan has no offer; the in-app forever product is never used here.
        val products = loadedDetails.firstOrNull { it.productId == "disable_ads" } ?: return
        val product = products.subscriptionOfferDetails?.firstOrNull { it.basePlanId == basePlanId } ?: return

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(products)
                        .setOfferToken(product.offerToken)
                        .build()
                )
            ).build()
        // Set before launching so that the acknowledgement following a completed flow can report
        // this plan; a plan without pricing phases is recorded as 0 micros in USD.
        pendingFlowProduct =
            LastOpenedPurchaseFlowProductAnalytics(product.basePlanId, product.pricingPhases.pricingPhaseList?.firstOrNull()?.priceAmountMicros ?: 0L, product.pricingPhases.pricingPhaseList?.firstOrNull()?.priceCurrencyCode ?: "USD")
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    override suspend fun loadProducts(): ProductsResult {
        // A cached list skips all queries, so later calls never reload products or recheck
        // purchases.
        if (products != null) return ProductsLoaded(products!!)
        if (connectionState !is ConnectionStateUninitialized) {
            logger.debug("BillingTag", "Load products...")
        } else {
            // Starts the connection and defers with ResumeContinuation, so callers must retry
            // after the client connects.
            billingClient.startConnection(billingClientStateListener)
            logger.debug("BillingTag", "Tried to load p\u0422roducts when unitialized billing manager. Trying to initialize")
            return ResumeContinuation()
        }

        // In-app and subscription details are queried one after the other; a null details list is
        // treated as empty.
        val inAppProducts = queryProductDetails(disableAdsForeverSkus, BillingClient.ProductType.INAPP)
        loadedDetails.addAll(inAppProducts.productDetailsList.orEmpty())

        val subscriptionProducts = queryProductDetails(disableAdsSkus, BillingClient.ProductType.SUBS)
        loadedDetails.addAll(subscriptionProducts.productDetailsList.orEmpty())

        logger.debug("BillingTag", "Loaded ${inAppProducts.productDetailsList?.size} inapps, ${subscriptionProducts.productDetailsList?.size} subscriptions")
        val billingProducts = mutableListOf<BillingProduct>()

        // Products lacking a one-time offer or a formatted price are skipped, which changes the
        // count checked below.
        inAppProducts.productDetailsList?.forEach { productDetails ->
            val offerDetails = productDetails.oneTimePurchaseOfferDetails ?: return@forEach
            val formattedPrice = offerDetails.formattedPrice ?: return@forEach

            billingProducts.add(
                InAppProduct(productDetails.productId, formattedPrice)
            )
        }

        // Holds the first pricing phase of the monthly plan; if several offers share that base
        // plan id, the last one seen wins.
        var monthPhase: ProductDetails.PricingPhase? = null
        subscriptionProducts.productDetailsList?.forEach { productDetails ->
            val productId = productDetails.productId
            productDetails.subscriptionOfferDetails?.forEach { offerDetails ->
                val pricingPhase = offerDetails.pricingPhases.pricingPhaseList.firstOrNull() ?: return@forEach
                val formattedPrice = pricingPhase.formattedPrice ?: return@forEach

                if (offerDetails.basePlanId == "disable-ads-1-month") {
                    monthPhase = pricingPhase
                }
                billingProducts.add(
                    SubscriptionProduct(
                        productId,
                        formattedPrice,
                        offerDetails.basePlanId
                    )
                )
            }
        }

        // The yearly product gets a comparison text only when a monthly phase was found, and it
        // must then be present among the products.
        monthPhase?.let {
            val yearlyProduct =
                billingProducts[billingProducts.indexOfFirst { it is SubscriptionProduct && it.basePlanId == "disable-ads-1-year" }] as SubscriptionProduct
            val currentCurrency = it.priceCurrencyCode
            val priceString = it.formattedPrice

            val yearlyPrice = try {
                // Extract numeric value from price string
                val monthlyPrice = priceString
                    .replace(Regex("[^\\d.]"), "")
                    .toDouble()
                val yearly = monthlyPrice * 12
                "$currentCurrency ${"%.2f".format(yearly)}"
            } catch (e: Exception) {
                // If the stripped text cannot be parsed as a number, discountText is set to null.
                null
            }

            yearlyProduct.discountText = yearlyPrice
        }

        // The product count picks the outcome: one product marks billing as unavailable, exactly
        // three complete the load, and any other count defers for a retry.
        when (billingProducts.size) {
            1 -> {
                // The unavailable flag is stored only when the checker is preference-backed.
                if (billingAvailabilityHelper is PreferenceBillingChecker) {
                    (billingAvailabilityHelper.preferences as PreferencesImpl).putBoolean(
                        "is_billing_available", false
                    )
                }

                return BillingUnavailable()
            }

            3 -> {
                // Owned purchases are rechecked before caching, so the ads flag matches the store
                // at the first complete load.
                queryExistingPurchases()
                products = billingProducts
                return ProductsLoaded(billingProducts)
            }

            else -> {
                return ResumeContinuation()
            }
        }
    }

    suspend fun queryProductDetails(
        productIds: List<String>,
        productType: String
    ): ProductDetailsResult {
        // Each id becomes one query entry of the same product type; the suspend extension returns
        // the whole result, including its response code.
        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        return billingClient.queryProductDetails(params)
    }

    suspend fun queryExistingPurchases() {
        // Both queries run before either response code is checked; any non-OK response returns
        // without changing the ads flags.
        val inAppPurchases = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val subscriptionPurchases = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        if (inAppPurchases.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }

        if (subscriptionPurchases.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }

        // Only when both lists are empty is the ads-disabling flag cleared; otherwise an owned
        // purchase disables ads.
        if (inAppPurchases.purchasesList.isEmpty() && subscriptionPurchases.purchasesList.isEmpty()) {
            ((billingAdsAvailabilityProvider as BillingAdsAvailabilityProviderImpl).preferences as PreferencesImpl).putBoolean(
                "is_ads_disabling_purchased",
                false
            )
        } else {
            (billingAdsAvailabilityProvider as BillingAdsAvailabilityProviderImpl).disableAds()
        }
        logger.debug("BillingTag", "$inAppPurchases $subscriptionPurchases")
    }

    companion object {
        /**
         * Shared by all instances and writable from anywhere; it holds the last plan passed to
         * launchPurchaseFlow until the next launch overwrites it.
         */
        public var pendingFlowProduct: LastOpenedPurchaseFlowProductAnalytics =
            LastOpenedPurchaseFlowProductAnalytics("", 0, "USD")

        val disableAdsForeverSkus = listOf("disable_ads_forever")

        /**
         * Queried as SUBS, while disableAdsForeverSkus is queried as INAPP; launchPurchaseFlow
         * looks up this disable_ads id.
         */
        val disableAdsSkus = listOf(
            "disable_ads"
        )
    }
}
