/*
 * Reads the ad-removal purchase flag from preferences and publishes it to subscribers of a
 * behaviour subject.
 */
package adpolicy

import io.reactivex.rxjava3.subjects.BehaviorSubject
import prefs.Preferences

/**
 * Whether the player has bought ad removal.
 */
interface AdPolicy {
    fun isPurchased(): Boolean
}

/**
 * Reads the purchase flag from is_ads_disabling_purchased and publishes it on adsDisabledForever.
 */
class AdPolicyImpl(
    val adsDisabledForever: BehaviorSubject<Boolean>,
    val preferences: Preferences,
) : AdPolicy {
    override fun isPurchased() = preferences.getBoolean("is_ads_disabling_purchased", false)

    fun refresh() {
        adsDisabledForever.onNext(isPurchased())
    }

    fun disableAds() {
        preferences.putBoolean("is_ads_disabling_purchased", true)
        // Publishing after the write means current subscribers see true at once, and the
        // BehaviorSubject replays it to later ones.
        refresh()
    }
}
