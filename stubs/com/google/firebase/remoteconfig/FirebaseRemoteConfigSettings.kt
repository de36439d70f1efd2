// Stand-in for Firebase Remote Config (not served here): fetch settings; the local file needs none.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
