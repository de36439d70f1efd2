// Stand-in for the AppLovin SDK (a service that cannot run here): keeps the consent flag it would send with ad requests.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    private var hasUserConsent = false

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun setHasUserConsent(consent: Boolean, context: Context) {
        hasUserConsent = consent
    }

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun hasUserConsent(context: Context): Boolean = hasUserConsent
}
