package app.billing5

import billingmanager.BillingAction
import com.zalritro.games2020.billing.presentation.BillingViewModel
import uistate.BillingStateUpdate
import uistate.Dismiss

/**
 * ResumeContinuation dismisses the screen instead of showing a product state.
 */
internal suspend fun BillingViewModel.restorePurchases() {
    when (val result = billingManager.loadProducts()) {
        is BillingAction.ProductsLoaded -> {
            messagingState.post(BillingStateUpdate(ProductsLoaded(result.products)))
        }
        is BillingAction.BillingUnavailable -> {
            messagingState.post(BillingStateUpdate(ProductsUnavailable()))
        }
        is BillingAction.ResumeContinuation -> {
            messagingState.post(Dismiss())
        }
    }
}
