/*
 * Checks BillingManager on the client from BillingFixture. Products load only after the connection
 * answers on the main looper. A purchase completed through BillingTestControl must then be
 * acknowledged, disable ads in both the preference and the subject, and be reported. owned asks
 * the client directly which purchases of a product type it holds.
 */
package app.billing

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import billing.model.InAppProduct
import billing.model.SubscriptionProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestControl
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import events.PurchaseEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingManagerTest {
    private val fixture = BillingFixture()

    /**
     * runBlocking turns the suspending queryPurchasesAsync into a plain list for the assertions.
     */
    private fun owned(type: String) = runBlocking {
        fixture.client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()).purchasesList
    }

    @Test
    fun loadsTheThreeProductsOnceConnected() {
        val manager = fixture.manager()
        // The connection answers on the main looper: until then the store cannot be asked.
        assertTrue(runBlocking { manager.loadProducts() } is ResumeContinuation)

        // With the connection's answer delivered, the same call returns ProductsLoaded.
        shadowOf(Looper.getMainLooper()).idle()
        val products = (runBlocking { manager.loadProducts() } as ProductsLoaded).data
        assertEquals(3, products.size)
        // The order is fixed: the one-time product first, then the monthly and yearly plans.
        val forever = products[0] as InAppProduct
        assertEquals("disable_ads_forever" to "$9.99", forever.productId to forever.price)
        val (monthly, yearly) = products.drop(1).map { it as SubscriptionProduct }
        assertEquals("disable-ads-1-month" to "$1.99", monthly.basePlanId to monthly.price)
        assertEquals("disable-ads-1-year" to "$14.99", yearly.basePlanId to yearly.price)
        // Twelve months at the monthly price.
        assertEquals("USD 23.88", yearly.discountText)
        // Loading products alone leaves ads enabled.
        assertFalse(fixture.adsDisabledPref)
    }

    @Test
    fun completedPurchaseIsAcknowledgedAndDisablesAds() {
        val manager = fixture.manager()
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { manager.loadProducts() }
        // The purchase flow gets a FragmentActivity that has been through setup.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        manager.launchPurchaseFlow(activity, "disable-ads-1-month")

        // Without the test's answer the flow stays open and nothing is owned.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(owned(BillingClient.ProductType.SUBS).isEmpty())
        assertFalse(fixture.adsDisabledPref)

        // Completion can land on other threads, so awaitUntil polls first for both ads-disabled
        // signals and then for the acknowledgement.
        BillingTestControl.completePendingPurchase(fixture.app)
        fixture.awaitUntil { fixture.adsDisabledPref && fixture.adsDisabled.value == true }
        fixture.awaitUntil { owned(BillingClient.ProductType.SUBS).single().isAcknowledged }
        val purchase = fixture.analytics.tracked.filterIsInstance<PurchaseEvent>().first()
        // amount is in micros: the $1.99 monthly plan gives 1,990,000.
        assertEquals(mapOf("type" to "disable-ads-1-month", "amount" to 1_990_000L, "currency" to "USD"), purchase.data)
    }
}
