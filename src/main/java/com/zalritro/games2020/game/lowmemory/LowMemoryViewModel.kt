package com.zalritro.games2020.game.lowmemory

import analytics.Analytics
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import app.games2.GamesRepository

/**
 * Holds the games repository and analytics; [lowMemoryEvents] asks the game list for the
 * low-memory dialog.
 */
class LowMemoryViewModel(
    val gameRepository: GamesRepository,
    val analytics: Analytics
) : ViewModel() {

    val lowMemoryEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
