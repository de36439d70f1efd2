package com.android.billingclient.api

import android.app.Activity
import android.app.Application
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingStandInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val updates = mutableListOf<Pair<Int, List<Purchase>?>>()
    private val client = BillingClient.newBuilder(app)
        .setListener { result, purchases -> updates.add(result.responseCode to purchases) }
        .enablePendingPurchases().build()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun query(id: String, type: String) = runBlocking {
        client.queryProductDetails(QueryProductDetailsParams.newBuilder().setProductList(listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build())).build())
    }

    private fun owned(type: String) = runBlocking {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()).purchasesList
    }

    @Test
    fun answersUnpaidUntilATestCompletesThePurchase() {
        var setup = -2
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) { setup = billingResult.responseCode }
            override fun onBillingServiceDisconnected() {}
        })
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK, setup)

        val forever = query("disable_ads_forever", BillingClient.ProductType.INAPP).productDetailsList!!.single()
        assertEquals("$9.99", forever.oneTimePurchaseOfferDetails!!.formattedPrice)
        val plans = query("disable_ads", BillingClient.ProductType.SUBS).productDetailsList!!.single().subscriptionOfferDetails!!
        assertEquals(listOf("disable-ads-1-month", "disable-ads-1-year"), plans.map { it.basePlanId })
        assertEquals("$1.99", plans[0].pricingPhases.pricingPhaseList[0].formattedPrice)
        assertTrue(owned(BillingClient.ProductType.INAPP).isEmpty())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(forever).build())).build()
        assertEquals(BillingClient.BillingResponseCode.OK, client.launchBillingFlow(activity, flow).responseCode)
        idle()
        assertTrue(updates.isEmpty())

        BillingTestControl.failPendingPurchase(app, BillingClient.BillingResponseCode.USER_CANCELED)
        idle()
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED to null, updates.single())
        assertTrue(owned(BillingClient.ProductType.INAPP).isEmpty())

        client.launchBillingFlow(activity, flow)
        val purchase = BillingTestControl.completePendingPurchase(app)
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK to listOf(purchase), updates.last())
        assertFalse(purchase.isAcknowledged)
        val ack = runBlocking {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build())
        }
        assertEquals(BillingClient.BillingResponseCode.OK, ack.responseCode)
        assertTrue(owned(BillingClient.ProductType.INAPP).single().isAcknowledged)
        assertTrue(owned(BillingClient.ProductType.SUBS).isEmpty())
    }
}
