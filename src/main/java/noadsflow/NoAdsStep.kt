/*
 * NoAdsPopupCounter holds the popup's shared state, and NoAdsStep filters the signals that would
 * show it. The step reads the counter's purchaseChecker on every signal, so a purchase stored
 * meanwhile stops later popups.
 */
package noadsflow

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import ads2.AdShowingsCounter
import logging.Logger
import purchases.PurchaseCheckerImpl

/**
 * The no-ads popup's state in a game: the counted interstitials (kept in the process-wide
 * [counter], so they add up over games) and the signal that shows the popup.
 */
class NoAdsPopupCounter(
    val counter: AdShowingsCounter,
    val purchaseChecker: PurchaseCheckerImpl,
    val logger: Logger,
) {
    val showNoAdsSignal: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * A missing key reads as 0, and writes go straight into counter's map, so every holder of the
     * same counter sees them.
     */
    var interstitialCount: Int
        get() = counter.counts["NoAdsPopupInterstitial"] ?: 0
        set(value) {
            counter.counts["NoAdsPopupInterstitial"] = value
        }
}

/**
 * Lets a popup signal through only while ad removal can still be offered (it may have been bought
 * meanwhile), and at most one every [seconds], the time the popup stays on screen.
 */
class NoAdsStep(
    private val controller: NoAdsPopupCounter,
    private val seconds: Long,
) : ObservableTransformer<Boolean, Boolean> {
    /**
     * Filtering comes before throttling, so a blocked signal never opens a window. With seconds =
     * 10, signals at 0, 4 and 12 s pass only at 0 and 12.
     */
    override fun apply(upstream: Observable<Boolean>): ObservableSource<Boolean> =
        upstream.filter { controller.purchaseChecker.canOfferNoAds() }
            .throttleFirst(seconds, TimeUnit.SECONDS)
}
