// Stand-in for Firebase Remote Config internals (not served here): where the fetch settings are kept (BackgroundTask kind 1).
package app.remoteconfig

import android.content.SharedPreferences

/** The metadata preferences; writers of a pair of values lock on [lock]. */
class ConfigMetadataClient(val preferences: SharedPreferences) {
    val lock = Any()
}

class FirebaseConfigContext(val metadataClient: ConfigMetadataClient)
