/*
 * Successful load result that carries the built list of billing products.
 */
package app.billing

import billing.model.BillingProduct

class ProductsLoaded(val data: List<BillingProduct>) : ProductsResult()
