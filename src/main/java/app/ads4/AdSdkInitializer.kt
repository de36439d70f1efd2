package app.ads4

import adconfig.AdConfig
import analytics.AnalyticsEvent
import ads.events.AdEventInfo
import ads.events.AdEventSink
import ads.events.AdsAnalytics
import ads2.AdLimiter2
import app.gamecontrol.GameAdsListener
import functions.AdNetworkConfig
import logging.Logger
import prefs.PreferencesImpl
import java.time.LocalDateTime

/**
 * Both callbacks cast this to GameAdsListener, so any subclass that is not one throws
 * ClassCastException.
 */
abstract class AdSdkInitializer(val logger: Logger) : AdConfig {

    open fun onAdClosed() {
        logger.d(
            "ads.InterstitialListen",
            "onInterstitialAdClose : ${getEventParams().invoke()}"
        )

        val listener = this as GameAdsListener
        val params = getEventParams().invoke() as AdEventInfo

        (listener.eventSink as AdsAnalytics)
            .trackAdEvent("AdsClosed", params)

        val limiter = listener.adsController.limiter as AdLimiter2
        // The two constants are equal, so every close updates lastShown.
        if ("Interstitial" == "Interstitial") {
            limiter.lastShown = LocalDateTime.now()
        }
    }

    open fun onAdShowSucceeded() {
        logger.d(
            "ads.InterstitialListen",
            "onInterstitialAdShowSucceededImpl : ${getEventParams().invoke()}"
        )

        val listener = this as GameAdsListener
        val params = getEventParams().invoke() as AdEventInfo

        val analytics = listener.eventSink

        (analytics as AdsAnalytics)
            .trackAdEvent("AdsShowed", params)

        val preferences = listener.preferences

        // The default is 1, so the first show tracks "AdsShowed_1" and then stores 2.
        val adsCount = (preferences as PreferencesImpl).getInt(
            "ads_count",
            1
        )

        analytics.tracker.track(
            AnalyticsEvent("AdsShowed_$adsCount", emptyMap())
        )

        // putInt takes the value first and the key second.
        preferences.putInt(
            adsCount + 1,
            "ads_count"
        )

        listener.adsController.incrementCount("Interstitial")
    }

    abstract fun getAnalytics(): AdEventSink

    abstract fun getEventParams(): AdNetworkConfig
}
