/*
 * Suspends while collecting the fragment's view-model state, passing each emitted value to a
 * BillingStateCollector of type 1 bound to the fragment.
 */
package app.billing5

import app.billing2.BillingStateCollector
import billingstate.BillingStateViewModel
import kotlinx.coroutines.CoroutineScope

class ObserveProducts(private val fragment: BillingFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel: BillingStateViewModel = fragment.viewModel
        viewModel.state.collect(
            BillingStateCollector(fragment, 1)
        )
    }
}
