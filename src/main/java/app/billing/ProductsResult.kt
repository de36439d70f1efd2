package app.billing

/**
 * What BillingManager.loadProducts ends with.
 */
abstract class ProductsResult

/**
 * The store offers fewer products than the page shows: billing is marked unavailable.
 */
class BillingUnavailable : ProductsResult()
