/*
 * Missing keys default to billing available and nothing bought, so a fresh install answers true.
 */
package purchases

import prefs.Preferences

/**
 * Whether ad removal may be offered: billing works on this device and ads are not removed yet.
 */
class PurchaseCheckerImpl(val preferences: Preferences) {
    fun canOfferNoAds(): Boolean =
        preferences.getBoolean("is_billing_available", true)
                && !preferences.getBoolean("is_ads_disabling_purchased", false)
}
