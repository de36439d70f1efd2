package com.zalritro.games2020.leaderboard

import androidx.lifecycle.ViewModel
import gameplay.GamePlayStorage
import games.LeaderboardManager

/**
 * Has no body; it only exposes the leaderboard manager and gameplay storage.
 */
class LeaderboardViewModel(
    val leaderboardManager: LeaderboardManager,
    val gamePlayStorage: GamePlayStorage
) : ViewModel()
