package purchasing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * What the billing client's purchases-updated listener received.
 */
class PurchasesUpdate(val billingResult: BillingResult, val purchases: List<Purchase>?)
