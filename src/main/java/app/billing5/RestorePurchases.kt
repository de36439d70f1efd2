/*
 * Loads products once and maps the billing manager's result onto the screen's messaging state.
 */
package app.billing5

import app.billing.BillingUnavailable
import app.billing.ResumeContinuation
import com.zalritro.games2020.billing.presentation.BillingViewModel
import uistate.BillingStateUpdate
import uistate.Dismiss

internal suspend fun BillingViewModel.restorePurchases() {
    when (val result = billingManager.loadProducts()) {
        is app.billing.ProductsLoaded -> {
            // The loaded data is rewrapped in this package's ProductsLoaded state.
            messagingState.post(BillingStateUpdate(ProductsLoaded(result.data)))
        }
        is BillingUnavailable -> {
            messagingState.post(BillingStateUpdate(ProductsUnavailable()))
        }
        is ResumeContinuation -> {
            // A resume result dismisses the screen instead of updating its state.
            messagingState.post(Dismiss())
        }
    }
}
