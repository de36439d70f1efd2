package app.billing3

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import nf.DisposableBag
import wa.BillingError
import wa.BillingOk
import wa.BillingStateEvent

class BillingStateListener(private val billingEvents: DisposableBag) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Every response code other than OK is reported as BillingError, and no code or message is
        // kept.
        val state = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) BillingOk() else BillingError()
        billingEvents.emit(BillingStateEvent(state))
    }

    override fun onBillingServiceDisconnected() {
    }
}
