/*
 * Handles billing-screen button clicks by type. Type 0 reloads products, type 1 buys the lifetime
 * product through the billing client directly, and types 2 and 3 start the monthly and yearly
 * subscription flows. Any other type closes the activity. Each purchase path first sets a
 * LoadingState and ends by tracking a PurchaseClickEvent labelled inapp, monthly or annual.
 */
package app.billing5

import android.view.View
import app.billing.BillingManager
import app.billing.LastOpenedPurchaseFlowProductAnalytics
import billingevents.PurchaseClickEvent
import billingstate.LoadingState
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

class ButtonClickListener(
    val fragment: BillingFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                fragment.viewModel.fetchProducts()
            }

            1 -> {
                // One-time purchase of the lifetime ad-free product
                val viewModel = fragment.viewModel
                val activity = fragment.requireActivity()
                viewModel.state.value = LoadingState()
                val manager = viewModel.billingManager as BillingManager
                // Looks up the lifetime product among the details the manager has already loaded,
                // and gives null if it isn't there.
                val details: ProductDetails? =
                    manager.loadedDetails.firstOrNull { it.productId == "disable_ads_forever" }
                // With no details, no flow starts. The LoadingState set above is not cleared here,
                // and the click is still tracked.
                if (details != null) {
                    val list = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details).build()
                    )
                    val params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(list)
                        .build()
                    // Without a one-time offer, the price falls back to 0 micros and the currency
                    // to USD.
                    val priceMicros = details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
                    val currencyCode = details.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "USD"
                    // This is stored before launchBillingFlow, so the product, price and currency
                    // are in place when the flow opens.
                    BillingManager.pendingFlowProduct =
                        LastOpenedPurchaseFlowProductAnalytics("disable_ads_forever", priceMicros, currencyCode)
                    manager.billingClient.launchBillingFlow(activity, params)
                }
                viewModel.analytics.track(PurchaseClickEvent("inapp"))
            }

            2 -> {
                // Monthly subscription
                val viewModel = fragment.viewModel
                val activity = fragment.requireActivity()
                viewModel.state.value = LoadingState()
                (viewModel.billingManager as BillingManager).launchPurchaseFlow(activity, "disable-ads-1-month")
                viewModel.analytics.track(PurchaseClickEvent("monthly"))
            }

            3 -> {
                // Yearly subscription
                val viewModel = fragment.viewModel
                val activity = fragment.requireActivity()
                viewModel.state.value = LoadingState()
                (viewModel.billingManager as BillingManager).launchPurchaseFlow(activity, "disable-ads-1-year")
                viewModel.analytics.track(PurchaseClickEvent("annual"))
            }

            else -> {
                fragment.requireActivity().finish()
            }
        }
    }
}
