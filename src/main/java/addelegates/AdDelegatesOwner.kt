/*
 * Lets an ad manager builder fetch a screen's ad delegates from a view model, which survives
 * configuration changes.
 */
package addelegates

import androidx.lifecycle.ViewModel

/**
 * A screen whose view model holds the ad delegates (interstitial, banner, rewarded and the
 * impression listener) that the screen's ad manager is built with.
 */
interface AdDelegatesOwner {
    fun adDelegates(): ViewModel
}
