/*
 * Logs each Play Billing purchase update with its order ids, then emits the raw result and list as
 * a PurchasesUpdate event, whatever the response code. A null purchase list is logged as null and
 * passed on as null.
 */
package app.billing3

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import billing.events.BillingEvents
import logging.Logger
import purchasing.PurchasesUpdate

class PurchaseUpdateListener(private val billingEvents: BillingEvents, private val logger: Logger) :
    PurchasesUpdatedListener {
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        logger.d(
            "BillingTag",
            "onPurchasesUpdated: ${result.responseCode} ${result.debugMessage} ($result) ${purchases?.joinToString { it.orderId.toString() }}"
        )

        billingEvents.emit(PurchasesUpdate(result, purchases))
    }
}
