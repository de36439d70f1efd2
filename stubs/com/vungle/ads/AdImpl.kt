// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an ad with its own executors.
package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.executor.AndroidExecutors

open class AdImpl(context: Context, placementId: String, adConfig: AdConfig) : BaseAd(context, placementId, adConfig) {
    val executors = AndroidExecutors()
}
