/*
 * Drives BillingViewModel over a BillingManager from BillingFixture, using the BillingTestControl
 * hooks, through its states. These are products loaded, a load that fails before the connection
 * answers and then succeeds on retry, a completed purchase, the cancel and error paths, and an ads
 * removal already owned. viewModel() builds each view model and starts collecting its
 * errorMessages into errors on a scope that tearDown cancels. openAndBuyYearly() waits for the
 * products and then opens the yearly flow so that a test can complete or fail it. Waits go through
 * fixture.awaitUntil.
 */
package com.zalritro.games2020.billing.presentation

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.billing.BillingFixture
import app.billing.BillingManager
import app.billing5.AlreadyPurchased
import app.billing5.ProductsLoaded
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestControl
import com.zalritro.games2020.two.player.offline.games.R
import events.UserCanceled
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewmodel.ContentState
import viewmodel.FailedState
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingViewModelTest {
    private val fixture = BillingFixture()
    /**
     * This subject is passed to the view model, and completedPurchaseReachesAlreadyPurchased
     * expects it to emit once a purchase completes.
     */
    private val acknowledged = PublishSubject.create<Unit>()
    /**
     * The list is synchronized because, with the Unconfined dispatcher, the collector adds on
     * whichever thread emits while the test reads on its own thread.
     */
    private val errors: MutableList<Int> = Collections.synchronizedList(mutableListOf())
    /**
     * With Unconfined, launch runs the collect at once, so errors is already listening when
     * viewModel() returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    /** The page's view model; connected: on a manager whose connection has answered. */
    private fun viewModel(connected: Boolean = true): BillingViewModel {
        val manager = fixture.manager()
        // Idling the main looper lets the manager's connection answer. Skipping it leaves the
        // connection pending, which the failure test and the owned-purchase test depend on.
        if (connected) shadowOf(Looper.getMainLooper()).idle()
        val viewModel = BillingViewModel(manager, fixture.events.purchaseUpdates, fixture.adsDisabled,
            fixture.analytics, acknowledged, fixture.logger)
        scope.launch { viewModel.errorMessages.collect { errors.add(it) } }
        return viewModel
    }

    /**
     * This returns null for any state other than ContentState.
     */
    private fun content(viewModel: BillingViewModel) = (viewModel.state.value as? ContentState)?.content

    /** Opens the page until its products show, then starts the yearly purchase flow. */
    private fun openAndBuyYearly(): BillingViewModel {
        val viewModel = viewModel()
        fixture.awaitUntil { content(viewModel) is ProductsLoaded }
        // A real activity is built because launchPurchaseFlow takes one, and the cast on the next
        // line reaches the manager's launchPurchaseFlow.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        (viewModel.billingManager as BillingManager).launchPurchaseFlow(activity, "disable-ads-1-year")
        return viewModel
    }

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun showsProductsAndNothingIsBoughtWithoutTheStoresAnswer() {
        val viewModel = openAndBuyYearly()
        assertEquals(3, (content(viewModel) as ProductsLoaded).products.size)
        // The wait with an always-true condition comes before the recheck, so the state must still
        // show products and the flag must still be unset afterwards.
        fixture.awaitUntil { true }
        // The stored flag starts the ads stream with false: that is no purchase.
        assertTrue(content(viewModel) is ProductsLoaded)
        assertFalse(fixture.adsDisabledPref)
    }

    @Test
    fun loadBeforeTheConnectionFailsAndRetryShowsProducts() {
        val viewModel = viewModel(connected = false)
        // The main looper has not run: the store's connection has not answered the query.
        val end = System.currentTimeMillis() + 15_000
        // The loop only sleeps and never idles the looper, so the connection cannot answer and the
        // load must fail.
        while (viewModel.state.value !is FailedState && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(viewModel.state.value is FailedState)

        // awaitUntil runs once before the retry, and fetchProducts must then reach ProductsLoaded.
        fixture.awaitUntil { true }
        viewModel.fetchProducts()
        fixture.awaitUntil { content(viewModel) is ProductsLoaded }
    }

    @Test
    fun completedPurchaseReachesAlreadyPurchased() {
        val viewModel = openAndBuyYearly()
        // The test subscribes before completing the purchase because a PublishSubject does not
        // replay earlier emissions.
        val events = acknowledged.test()
        BillingTestControl.completePendingPurchase(fixture.app)
        fixture.awaitUntil { content(viewModel) is AlreadyPurchased && events.values().isNotEmpty() }
        assertTrue(fixture.adsDisabledPref)
    }

    @Test
    fun cancelAndErrorReloadTheProducts() {
        val viewModel = openAndBuyYearly()
        // A user cancel is tracked in analytics, posts no error message and returns to the
        // products.
        BillingTestControl.failPendingPurchase(fixture.app, BillingClient.BillingResponseCode.USER_CANCELED)
        fixture.awaitUntil { fixture.analytics.tracked.any { it is UserCanceled } && content(viewModel) is ProductsLoaded }
        assertTrue(errors.isEmpty())

        // A second flow, for the monthly product, is opened on a fresh activity.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        (viewModel.billingManager as BillingManager).launchPurchaseFlow(activity, "disable-ads-1-month")
        // A generic ERROR posts in_apps_error_text exactly once and also returns to the products
        // without setting the flag.
        BillingTestControl.failPendingPurchase(fixture.app, BillingClient.BillingResponseCode.ERROR)
        fixture.awaitUntil { errors.isNotEmpty() && content(viewModel) is ProductsLoaded }
        assertEquals(listOf(R.string.in_apps_error_text), errors.toList())
        assertFalse(fixture.adsDisabledPref)
    }

    @Test
    fun ownedAdsRemovalShowsAlreadyPurchased() {
        // The stored flag alone yields AlreadyPurchased at once, while the connection has not
        // answered yet.
        fixture.preferences.putBoolean("is_ads_disabling_purchased", true)
        // Before the store answers: once connected, the manager checks what the store holds.
        val viewModel = viewModel(connected = false)
        assertTrue(content(viewModel) is AlreadyPurchased)
    }
}
