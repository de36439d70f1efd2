package com.zalritro.games2020.game.lowmemory

import analytics.Analytics
import androidx.lifecycle.ViewModel
import nf.d_2
import app.games2.GamesRepository

/**
 * Holds the games repository and analytics; this class defines no methods.
 */
class LowMemoryViewModel(
    val gamesRepository: GamesRepository,
    val analytics: Analytics
) : ViewModel() {

    val disposables = d_2()
}
