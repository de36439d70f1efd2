package app.gamecontrol

import com.zalritro.games2020.presentation.game.GameViewModel

/**
 * The game screen's view model, as its helpers read it.
 */
val GameActivity.viewModel: GameViewModel get() = getViewModel()
