package com.zalritro.games2020.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import storage.GamePlayStorage
import games.LeaderboardManager
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Exposes the leaderboard manager and gameplay storage, and runs the one-time score flush.
 */
class LeaderboardViewModel(
    val leaderboardManager: LeaderboardManager,
    val gamePlayStorage: GamePlayStorage
) : ViewModel() {
    val preferences: GamePlayStorage get() = gamePlayStorage

    /**
     * Runs a task with whether the player is signed in, once the manager answers.
     */
    val jobRunner = object : JobRunner {
        override fun launch(task: (Any?) -> Any?, context: CoroutineContext) {
            leaderboardManager.isInitialized().take(1).subscribe { signedIn ->
                viewModelScope.launch(context) { task(signedIn) }
            }
        }
    }

    interface JobRunner {
        fun launch(task: (Any?) -> Any?, context: CoroutineContext)
    }
}
