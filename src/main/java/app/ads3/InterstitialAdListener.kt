/*
 * Reacts to MAX interstitial callbacks by notifying the game, logging, tracking analytics and
 * running the three caller-supplied actions. Closing the ad schedules reloadAction one second
 * later, a failed load runs failureAction and a successful load runs loadedAction. Event data
 * comes from a fresh state.createSupplier() call for each log line and analytics event, and a
 * supplier result that is not AdEventInfo makes the cast throw.
 */
package app.ads3

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import ads.events.AdError
import ads.events.AdEventInfo
import ads.events.AdsAnalytics
import app.ads2.AdActionLambda
import app.gamecontrol.GameAdsListener
import app.ads4.AdSdkInitializer

/**
 * Bridges MAX interstitial callbacks to game notifications, analytics and the caller's actions.
 * The state object must also implement GameAdsListener, or the casts throw ClassCastException.
 */
class InterstitialAdListener(
    private val state: AdSdkInitializer,
    private val reloadAction: AdActionLambda,
    private val failureAction: AdActionLambda,
    private val loadedAction: AdActionLambda
) : MaxAdListener {
    override fun onAdDisplayed(ad: MaxAd) {
        (this.state as GameAdsListener).onInterstitialShown()
    }

    override fun onAdHidden(ad: MaxAd) {
        (this.state as GameAdsListener).onAdClosed()
        // Posting to the main looper with a 1000 ms delay runs reloadAction on the main thread,
        // after the game has already been told the ad closed.
        Handler(Looper.getMainLooper()).postDelayed(
            DelayedAdTask(0, reloadAction), 1000
        )
    }

    override fun onAdClicked(ad: MaxAd) {
        state.logger.d("ads.InterstitialListen", "onInterstitialAdClicked : " + state.createSupplier().invoke().toString())
        val ads =
            state.createSupplier().invoke() as AdEventInfo
        (state.getAnalytics() as AdsAnalytics).trackAdEvent("AdsClicked", ads)
    }

    /**
     * A failed display is only logged: no analytics event is sent and no action runs.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val code: String = error.code.toString()
        val msg = error.message ?: ""
        state.logger.d("ads.InterstitialListen", "onInterstitialAdShowFailed : " + state.createSupplier().invoke()
            .toString() + "; Error: " + code + " ; " + msg)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val code: String = error.code.toString()
        val msg = error.message ?: ""
        state.logger.d("ads.InterstitialListen", "onInterstitialAdLoadFailed : " + state.createSupplier().invoke()
            .toString() + "; Error: " + code + " ; " + msg)
        // The load error code and message are attached to a copy of the event info, with a null
        // message sent as an empty string.
        val ads =
            state.createSupplier().invoke() as AdEventInfo
        (state.getAnalytics() as AdsAnalytics).trackAdEvent(
            "AdsError",
            ads.copy(adError = AdError(code, msg))
        )
        failureAction.invoke()
    }

    override fun onAdLoaded(ad: MaxAd) {
        state.logger.d("ads.InterstitialListen", "onInterstitialAdReady : " + state.createSupplier().invoke().toString())
        val ads =
            state.createSupplier().invoke() as AdEventInfo
        (state.getAnalytics() as AdsAnalytics).trackAdEvent("AdsLoaded", ads)
        loadedAction.invoke()
    }
}
