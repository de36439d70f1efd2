/*
 * Each isEnabled call reads preferences afresh; nothing is cached here.
 */
package features

import prefs.Preferences

/**
 * Feature switches stored as booleans under their own names; a missing key is off.
 */
class FeatureFlags(private val preferences: Preferences) {
    fun isEnabled(feature: String): Boolean = preferences.getBoolean(feature, false)
}
