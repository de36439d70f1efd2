// Stand-in for the IronSource SDK (not served; an ad service that cannot run here): a native ad whose posted task has nothing to do without the SDK.
package com.ironsource.mediationsdk.ads.nativead

class LevelPlayNativeAd {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun d(ad: LevelPlayNativeAd) = Unit
    }
}
