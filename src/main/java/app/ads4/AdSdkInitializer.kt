/*
 * Logs interstitial close and show callbacks, sends them as analytics events built from the
 * supplier's AdEventInfo, and updates ad-frequency state. Subclasses must also implement
 * GameAdsListener, or the casts throw ClassCastException.
 */
package app.ads4

import analytics.AnalyticsEvent
import ads.events.AdEventInfo
import ads.events.AdEventSink
import ads.events.AdsAnalytics
import ads2.DefaultAdLimiter
import app.gamecontrol.GameAdsListener
import functions.AdNetworkConfig
import logging.Logger
import prefs.PreferencesImpl
import java.time.LocalDateTime

abstract class AdSdkInitializer(val logger: Logger) {

    open fun onAdClosed() {
        logger.d(
            "ads.InterstitialListen",
            "onInterstitialAdClose : ${createSupplier().invoke()}"
        )

        val listener = this as GameAdsListener
        // The supplier is called again here, so its value must be an AdEventInfo or the cast
        // fails.
        val params = createSupplier().invoke() as AdEventInfo

        (getAnalytics() as AdsAnalytics)
            .trackAdEvent("AdsClosed", params)

        // The listener's callback handler must hold a DefaultAdLimiter, whose lastShownAt records
        // when the interstitial closed.
        val limiter = listener.callbackHandler.target as DefaultAdLimiter
        // The two constants are equal, so every close updates lastShownAt.
        if ("Interstitial" == "Interstitial") {
            limiter.lastShownAt = LocalDateTime.now()
        }
    }

    open fun onInterstitialShown() {
        logger.d(
            "ads.InterstitialListen",
            "onInterstitialAdShowSucceededImpl : ${createSupplier().invoke()}"
        )

        val listener = this as GameAdsListener
        val params = createSupplier().invoke() as AdEventInfo

        val analytics = getAnalytics()

        (analytics as AdsAnalytics)
            .trackAdEvent("AdsShowed", params)

        val preferences = listener.preferences

        // The count defaults to 1, so the first show tracks AdsShowed_1 and then stores 2 for the
        // next show.
        val adsCount = (preferences as PreferencesImpl).getInt(
            "ads_count",
            1
        )

        analytics.analytics.track(
            AnalyticsEvent("AdsShowed_$adsCount", emptyMap())
        )

        preferences.putInt(
            adsCount + 1,
            "ads_count"
        )

        // Counts this show under the Interstitial key in the listener's callback handler.
        listener.callbackHandler.incrementCount("Interstitial")
    }

    abstract fun getAnalytics(): AdEventSink

    abstract fun createSupplier(): AdNetworkConfig
}
