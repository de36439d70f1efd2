/*
 * Each trackConfigId call sends one RemoteConfigUpdatedEvent with the name and id; repeated calls
 * send it again.
 */
package remoteconfig

import analytics.Analytics
import prefs.Preferences

/**
 * Reports which remote config version (the id inside a config value) the app received.
 */
class FirebaseConfigAnalyticsTracker(
    val analytics: Analytics,
    val preferences: Preferences,
) {
    fun trackConfigId(configName: String, configId: String) {
        analytics.track(RemoteConfigUpdatedEvent(configName, configId))
    }
}
