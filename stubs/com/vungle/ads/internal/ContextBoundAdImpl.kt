// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an ad's player, which "plays" by calling its presenter listener through start, impression, reward and end, with nothing shown.
package com.vungle.ads.internal

import android.content.Context
import com.vungle.ads.internal.presenter.AdPresenterListener

class ContextBoundAdImpl(val context: Context) {
    var adState = AdState.NEW

    @Suppress("UNUSED_PARAMETER")
    fun play(context: Context?, listener: AdPresenterListener) {
        listener.onAdStart(null)
        listener.onAdImpression(null)
        listener.onAdRewarded(null)
        listener.onAdEnd(null)
    }
}
