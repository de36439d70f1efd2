package billing

import prefs.Preferences
import prefs.PreferencesImpl
import store.StoreType

/**
 * An implementation of [BillingChecker] for applications
 * that store a local preference for whether billing is available.
 */
internal class PreferenceBillingChecker internal constructor(
    val preferences: Preferences
) : BillingChecker {

    private val store: StoreType = StoreType.GOOGLE

    private var cachedBillingAvailable: Boolean? = null

    /**
     * Check if billing is available in this device and store.
     */
    override fun isBillingAvailable(): Boolean {
        // store is fixed to GOOGLE in this class, so this branch is not taken with the value set
        // above.
        if (store == StoreType.HUAWEI) {
            return false
        }

        // The preference is read once per instance; later changes to it are not seen by this
        // checker.
        if (cachedBillingAvailable == null) {
            cachedBillingAvailable = (preferences as PreferencesImpl).getBoolean("is_billing_available", true)
        }

        // Not null here, because the block above fills the cache on the first call.
        return cachedBillingAvailable!!
    }

}
