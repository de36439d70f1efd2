// Stand-in for the AppLovin SDK (a service that cannot run here): initialisation calls its listener on the main looper, no network.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    fun initializeSdk(listener: SdkInitializationListener?) {
        // Answers with an empty configuration, skipping the server call AppLovin's SDK makes.
        Handler(Looper.getMainLooper()).post { listener?.onSdkInitialized(AppLovinSdkConfiguration()) }
    }

    companion object {
        /** The SDK holds no state here, so each call gives a new handle. */
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = AppLovinSdk()
    }
}
