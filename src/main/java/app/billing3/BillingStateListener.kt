/*
 * Turns Play Billing setup results into BillingStateChanged events. An OK response code emits
 * BillingConnected, and any other code emits BillingError. A service disconnect is ignored and
 * emits no event.
 */
package app.billing3

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.billing.state.BillingConnected
import app.billing.state.BillingError
import app.billing.state.BillingStateChanged
import billing.events.BillingEvents

class BillingStateListener(private val billingEvents: BillingEvents) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val state = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) BillingConnected() else BillingError()
        billingEvents.emit(BillingStateChanged(state))
    }

    override fun onBillingServiceDisconnected() {
    }
}
