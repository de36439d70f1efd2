/*
 * A billing state that carries the list of loaded products.
 */
package app.billing5

import billing.model.BillingProduct

internal data class ProductsLoaded(val products: List<BillingProduct>) : BillingState()
