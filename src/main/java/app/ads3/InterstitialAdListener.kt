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
import z9.AdSdkInitializer

/**
 * Bridges MAX interstitial callbacks to game notifications, analytics and the caller's actions.
 * The state object must also implement GameAdsListener and AdSdkInitializer, or the casts throw
 * ClassCastException.
 */
class InterstitialAdListener(
    private val state: AdSdkInitializer,
    private val reloadAction: AdActionLambda,
    private val failureAction: AdActionLambda,
    private val loadedAction: AdActionLambda
) : MaxAdListener {
    override fun onAdDisplayed(p0: MaxAd) {
        (this.state as GameAdsListener).onInterstitialShown()
    }

    override fun onAdHidden(p0: MaxAd) {
        (this.state as GameAdsListener).onAdClosed()
        // The one-second wait comes from postDelayed on the main looper, and the task then runs
        // reloadAction.
        Handler(Looper.getMainLooper()).postDelayed(
            DelayedAdTask(0, reloadAction), 1000
        )
    }

    override fun onAdClicked(p0: MaxAd) {
        val s = this.state as AdSdkInitializer
        val chID = "ads.InterstitialListen"
        val s2 = "onInterstitialAdClicked : " + s.createSupplier().invoke().toString()
        s.logger.d(chID, s2)
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (s.getAnalytics() as AdsAnalytics).trackAdEvent("AdsClicked", ads)
    }

    /**
     * Display failures are only logged here, with no analytics event and no action run.
     */
    override fun onAdDisplayFailed(p0: MaxAd, error: MaxError) {
        val code: String = error.code.toString()
        val msg = error.message ?: ""
        val s = this.state as AdSdkInitializer
        val chID = "ads.InterstitialListen"
        val s2 = "onInterstitialAdShowFailed : " + s.createSupplier().invoke()
            .toString() + "; Error: " + code + " ; " + msg
        s.logger.d(chID, s2)
    }

    override fun onAdLoadFailed(p0: String, error: MaxError) {
        val code: String = error.code.toString()
        // A null message becomes an empty string, so neither the log nor AdError ever holds null.
        val msg = error.message ?: ""
        val s = this.state as AdSdkInitializer
        val chID = "ads.InterstitialListen"
        val s2 = "onInterstitialAdLoadFailed : " + s.createSupplier().invoke()
            .toString() + "; Error: " + code + " ; " + msg
        s.logger.d(chID, s2)
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (s.getAnalytics() as AdsAnalytics).trackAdEvent(
            "AdsError",
            ads.copy(adError = AdError(code, msg))
        )
        // failureAction runs only after the error has been logged and tracked as AdsError.
        failureAction.invoke()
    }

    override fun onAdLoaded(p0: MaxAd) {
        val s = this.state as AdSdkInitializer
        val chID = "ads.InterstitialListen"
        val s2 = "onInterstitialAdReady : " + s.createSupplier().invoke().toString()
        s.logger.d(chID, s2)
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (s.getAnalytics() as AdsAnalytics).trackAdEvent("AdsLoaded", ads)
        // loadedAction runs only after AdsLoaded has been tracked.
        loadedAction.invoke()
    }
}
