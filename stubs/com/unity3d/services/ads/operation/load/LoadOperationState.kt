// Stand-in for Unity Ads (not served; an ad service that cannot run here): a load in progress, whose posted failure has nothing to do without the SDK.
package com.unity3d.services.ads.operation.load

import com.unity3d.ads.UnityAds

class LoadOperationState {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun b(state: LoadOperationState, error: UnityAds.UnityAdsLoadError, message: String) = Unit
    }
}
