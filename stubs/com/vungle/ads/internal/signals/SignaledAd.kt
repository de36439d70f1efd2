// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the timing of an ad between its availability and its play.
package com.vungle.ads.internal.signals

class SignaledAd(val placementId: String) {
    var adAvailabilityCallbackTime = 0L
    var playAdTime = 0L
    var timeBetweenAdAvailabilityAndPlayAd = 0L
        private set

    fun calculateTimeBetweenAdAvailabilityAndPlayAd() {
        timeBetweenAdAvailabilityAndPlayAd = playAdTime - adAvailabilityCallbackTime
    }
}
