/*
 * Creates ad loaders for the game screen or the game list, choosing through kind which supplier
 * describes their ad events: the banner record of AdEventSupplier for a game, or
 * GameListBannerEventSupplier for the list.
 */
package app.gamecontrol

import ads.events.AdEventInfo
import ads.events.AdEventSink
import app.ads4.AdLoaderFactory
import handler.CallbackHandler
import com.zalritro.games2020.presentation.game.GameViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import gamesdata.GameListBannerEventSupplier
import app.ui.BaseViewModel

class GameAdsProvider : AdLoaderFactory {
    /**
     * Set to 0 by the GameViewModel constructor and 1 by the GameListViewModel one; the cast in
     * createSupplier depends on it.
     */
    private val kind: Int
    private val viewModel: BaseViewModel
    private val analytics: AdEventSink
    private val callbackHandler: CallbackHandler

    constructor(viewModel: GameViewModel,
                analytics: AdEventSink,
                callbackHandler: CallbackHandler) : super(viewModel.logger) {
        kind = 0
        this.viewModel = viewModel
        this.analytics = analytics
        this.callbackHandler = callbackHandler
    }

    constructor(viewModel: GameListViewModel,
                analytics: AdEventSink,
                callbackHandler: CallbackHandler) : super(viewModel.logger) {
        kind = 1
        this.viewModel = viewModel
        this.analytics = analytics
        this.callbackHandler = callbackHandler
    }

    override fun createSupplier(): () -> AdEventInfo = when (kind) {
        0 -> {
            AdEventSupplier(viewModel as GameViewModel, 0)
        }
        else -> {
            GameListBannerEventSupplier
        }
    }
}
