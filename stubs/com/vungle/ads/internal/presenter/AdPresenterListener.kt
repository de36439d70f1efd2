// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the events an ad's presenter reports.
package com.vungle.ads.internal.presenter

import com.vungle.ads.VungleError

interface AdPresenterListener {
    fun onAdStart(url: String?)
    fun onAdImpression(url: String?)
    fun onAdRewarded(url: String?)
    fun onAdEnd(url: String?)
    fun onAdClick(url: String?)
    fun onAdLeftApplication(url: String?)
    fun onFailure(error: VungleError)
}
