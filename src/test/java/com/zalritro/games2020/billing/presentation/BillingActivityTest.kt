/*
 * Opens BillingActivity after the application has started and checks that its three product views
 * show their prices. It then checks that a lifetime purchase completed through BillingTestControl
 * sets the ads-disabled flag and finishes the activity. Both waits idle the main looper in a loop
 * with a 15-second deadline, because the billing answers arrive asynchronously.
 */
package com.zalritro.games2020.billing.presentation

import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingTestControl
import com.zalritro.games2020.two.player.offline.games.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import host.texts
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferencesImpl

/**
 * Job 10: the ad-removal screen as the app opens it, against the billing stand-in.
 */
@RunWith(AppHostRunner::class)
class BillingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheThreeProductsAndABoughtOneDisablesAdsAndCloses() {
        // The app has started; the no-ads popup opens the screen later
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        // Gathers every text under the three product views. It is called again on each poll
        // because the prices arrive after setup.
        fun shown() = listOf(R.id.product_a, R.id.product_b, R.id.product_c).flatMap { texts(activity.findViewById<View>(it)!!) }
        val deadline = System.currentTimeMillis() + 15_000
        // The loop waits only for 9.99, and the assertion after it checks all three prices.
        while (shown().none { "9.99" in it } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val shown = shown()
        assertTrue("$shown", listOf("9.99", "1.99", "14.99").all { price -> shown.any { price in it } })
        // Nothing has been bought before the click.
        assertTrue(PreferencesImpl(app).sharedPreferences().getBoolean("is_ads_disabling_purchased", false).not())

        activity.findViewById<View>(R.id.disable_forever_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click started a purchase flow, which this call answers as bought. A null result
        // means no flow was pending.
        val purchase = BillingTestControl.completePendingPurchase(app)
        assertTrue("no purchase flow was launched", purchase != null)
        val end = System.currentTimeMillis() + 15_000
        // Storing the flag and finishing the activity happen over further main-looper work, so the
        // loop polls until the activity is finishing or 15 seconds pass.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(PreferencesImpl(app).sharedPreferences().getBoolean("is_ads_disabling_purchased", false))
        assertTrue(activity.isFinishing)
    }
}
