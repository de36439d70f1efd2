/*
 * Builds the billing objects as one graph over a single preferences store, event hub and logger,
 * so a test can create a BillingManager and then watch the ads-disabled flag both in the
 * preference and in the BehaviorSubject. Each call to manager makes a new manager on the same
 * client.
 */
package app.billing

import adpolicy.AdPolicyImpl
import analytics.RecordingAnalytics
import android.os.Looper
import app.billing3.BillingStateListener
import app.billing3.PurchaseUpdateListener
import billing.AnnualDiscountFormatter
import billing.PreferenceBillingChecker
import billing.events.BillingEvents
import com.android.billingclient.api.BillingClient
import io.reactivex.rxjava3.subjects.BehaviorSubject
import logging.NoOpLogger
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferencesImpl

/**
 * The billing pieces wired as the app wires them, on the billing stand-in.
 */
class BillingFixture {
    val app = RuntimeEnvironment.getApplication()
    val preferences = PreferencesImpl(app)
    val events = BillingEvents()
    val logger = NoOpLogger(0)
    /**
     * Seeded from the stored flag, so it starts in step with the preference.
     */
    val adsDisabled: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(preferences.getBoolean("is_ads_disabling_purchased", false))
    val adPolicy = AdPolicyImpl(adsDisabled, preferences)
    val analytics = RecordingAnalytics()
    /**
     * The client's purchase listener and the manager are both given events, so purchase updates
     * from the client can reach the manager.
     */
    val client: BillingClient = BillingClient.newBuilder(app)
        .setListener(PurchaseUpdateListener(events, logger)).enablePendingPurchases().build()

    fun manager() = BillingManager(app, client, PreferenceBillingChecker(preferences), AnnualDiscountFormatter(),
        BillingStateListener(events), events.purchaseUpdates, adPolicy, analytics, events, logger)

    val adsDisabledPref get() = preferences.getBoolean("is_ads_disabling_purchased", false)

    /** Runs the main looper until the condition holds; work on other threads gets 5 s. */
    fun awaitUntil(condition: () -> Boolean) {
        // Each pass runs pending main-looper work, checks the condition, fails once the deadline
        // has passed, then sleeps 10 ms so work on other threads can move on.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
