/*
 * Reacts to remote config events for the ad manager. When the configured ad library differs from
 * the stored one, it saves the new value and swaps in a newly initialized delegate for its
 * activity and placement.
 */
package ads

import android.app.Activity
import configevents.AdConfigEvent
import configevents.Event
import configevents.EventListener

class AdLibraryListener(
    val adManager: AdManager,
    val activity: Activity,
    val placement: String?
) : EventListener {

    // Recreates the ad delegate when the remote config switches to another ad library.
    override fun onEvent(event: Event) {
        if (event is AdConfigEvent) {
            val adLibrarySettings = event.config
            val firebaseAdLibrary = adLibrarySettings.adLibrary
            if (firebaseAdLibrary != adManager.preferences.getString("firebase_ad_library", "ironsource")) {
                adManager.preferences.sharedPreferences().edit().putString("firebase_ad_library", firebaseAdLibrary).apply()
                adManager.delegate?.destroyAds(activity)
                val newDelegate = adManager.createDelegate()

                // The new delegate is initialized before it is assigned, so the manager keeps its
                // destroyed delegate until initSdk returns.
                newDelegate.initSdk(activity, placement)
                adManager.delegate = newDelegate
            }
        }
    }

}
