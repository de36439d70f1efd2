/*
 * Receives the billing client's setup callback and forwards the result, together with this
 * listener, as a BillingTask passed to execute on the object returned by the utils provider's a().
 * No other work happens on the callback itself.
 */
package app.billing4

import billing.BillingConnectionHelper
import billing.BillingTask
import billing.BillingUtilsProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.yandex.metrica.impl.ob.i_2
import com.yandex.metrica.impl.ob.j_2

class BillingListener(
    val config: i_2,
    val billingClient: BillingClient,
    utilsProvider: BillingUtilsProvider
) : BillingClientStateListener {

    /**
     * The constructor parameter is kept under type j_2, so this class reaches it only through that
     * type's members.
     */
    val utilsProvider: j_2 = utilsProvider

    val connectionHelper = BillingConnectionHelper(
        billingClient, 0
    )

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        utilsProvider.a().execute(
            BillingTask(
                this,
                billingResult,
                1
            )
        )
    }

    override fun onBillingServiceDisconnected() {

    }
}
