/*
 * Lets the app component inject a fragment, passed as a plain Fragment, when that fragment
 * attaches.
 */
package app.billing5

import androidx.fragment.app.Fragment

/**
 * What BaseBillingFragment asks of the app's component when it attaches (the fragment is a
 * BillingFragment).
 */
interface BaseBillingFragment_GeneratedInjector {
    fun injectBaseBillingFragment(fragment: Fragment)
}
