// Stand-in for Unity Ads (not served; an ad service that cannot run here): hands an initialisation failure to its listener.
package com.unity3d.services.core.properties

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

class SdkProperties {
    companion object {
        fun a(listener: IUnityAdsInitializationListener, error: UnityAds.UnityAdsInitializationError, message: String) {
            listener.onInitializationFailed(error, message)
        }
    }
}
