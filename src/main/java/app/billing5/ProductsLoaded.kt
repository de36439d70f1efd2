package app.billing5

import com.zalritro.games2020.billing.presentation.BillingViewModel

/**
 * Billing state that carries the product list after a successful load.
 */
internal data class ProductsLoaded(val products: List<BillingViewModel.Product>) : BillingState()
