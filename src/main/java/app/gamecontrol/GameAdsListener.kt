/*
 * Handles interstitial ad callbacks for either the game screen or the game list, and the
 * constructor fixes which one through kind. On the game screen it counts level-end interstitials,
 * and when an ad closes it either closes the game or may offer the no-ads popup through
 * showNoAdsSignal. On the game list it logs the close and hides the screen. createSupplier gives
 * the event data for this listener's ad events.
 */
package app.gamecontrol

import ads.events.AdEventInfo
import ads.events.AdEventSink
import app.ads4.AdSdkInitializer
import handler.CallbackHandler
import com.zalritro.games2020.presentation.game.GameViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import app.gamelist.GameListDefaultsProvider
import prefs.Preferences
import purchases.PurchaseCheckerImpl
import app.ui.BaseViewModel

class GameAdsListener : AdSdkInitializer {
    /**
     * 0 for the GameViewModel constructor and 1 for the GameListViewModel one; every cast of
     * viewModel relies on this pairing.
     */
    private val kind: Int
    private val viewModel: BaseViewModel
    private val analytics: AdEventSink
    val preferences: Preferences
    val callbackHandler: CallbackHandler

    constructor(viewModel: GameViewModel,
                analytics: AdEventSink,
                preferences: Preferences,
                callbackHandler: CallbackHandler) : super(viewModel.logger) {
        kind = 0
        this.viewModel = viewModel
        this.analytics = analytics
        this.preferences = preferences
        this.callbackHandler = callbackHandler
    }

    constructor(viewModel: GameListViewModel,
                analytics: AdEventSink,
                preferences: Preferences,
                callbackHandler: CallbackHandler) : super(viewModel.logger) {
        kind = 1
        this.viewModel = viewModel
        this.analytics = analytics
        this.preferences = preferences
        this.callbackHandler = callbackHandler
    }

    override fun getAnalytics(): AdEventSink = analytics

    /**
     * The game screen reuses AdEventSupplier with id 1, the interstitial record; the list builds a
     * new GameListDefaultsProvider on each call and casts its result.
     */
    override fun createSupplier(): () -> AdEventInfo = when (kind) {
        0 -> {
            AdEventSupplier(viewModel as GameViewModel, 1)
        }
        else -> {
            { GameListDefaultsProvider(viewModel as GameListViewModel, 0)() as AdEventInfo }
        }
    }

    override fun onAdClosed() {
        when (kind) {
            0 -> {
                super.onAdClosed()
                val model = viewModel as GameViewModel
                // Only these two placements act here; any other placement just runs the superclass
                // handling.
                when (model.adPlacement) {
                    "GameBackBtn" -> {
                        model.closeGameSignal.onNext(Unit)
                    }
                    "GamePlayLevel" -> {
                        val counter = model.noAdsPopupCounter
                        val canOfferNoAds = (counter.purchaseChecker as PurchaseCheckerImpl).canOfferNoAds()
                        var isNeedShow = false
                        if (canOfferNoAds) {
                            // The popup is offered after the 2nd and every 5th counted interstitial
                            val count = counter.interstitialCount
                            // Worked values: counts 2, 5, 10 and 15 show the popup, while 1, 3, 4
                            // and 6 do not, and 0 never does. When no-ads cannot be offered, the
                            // count is not checked at all.
                            if (count > 0 && (count == 2 || count % 5 == 0)) {
                                isNeedShow = true
                            }
                            counter.logger.debug("BillingTag", "ad closed. Is need to show popup: $isNeedShow ($count)")
                        }
                        if (isNeedShow) {
                            logger.debug("BillingTag", "showNoAdsSignal.onNext()")
                            model.noAdsPopupCounter.showNoAdsSignal.onNext(true)
                        }
                    }
                }
            }
            else -> {
                super.onAdClosed()
                logger
                        .debug("GameListViewModel",
                                "Ad closed. Opening game: ${(viewModel as GameListViewModel).selectedGame}")
                // After the ad closes, the list ViewModel's onScreenHidden runs; the log names the
                // selected game at that point.
                viewModel.onScreenHidden()
            }
        }
    }

    override fun onInterstitialShown() {
        when (kind) {
            0 -> {
                super.onInterstitialShown()
                val model = viewModel as GameViewModel
                // Only interstitials whose ad place starts with "LevelComplete" or "Score_" are
                // counted, and a null ad place is never counted. These counts drive the popup rule
                // in onAdClosed.
                if (model.adPlace?.startsWith("LevelComplete") == true
                        || model.adPlace?.startsWith("Score_") == true) {
                    val id = model.game.id
                    val counter = model.noAdsPopupCounter
                    // Pre-increment, so the stored and logged count is the new total that includes
                    // this ad.
                    val count = ++counter.interstitialCount
                    counter.logger.debug("BillingTag", "onInterstitialShown in $id: $count")
                }
            }
            else -> {
                super.onInterstitialShown()
            }
        }
    }
}
