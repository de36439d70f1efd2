package kb

import android.content.SharedPreferences

/**
 * The play storage read as the leaderboard's preferences: its int entries are the scores to flush.
 */
typealias LeaderboardPreferences = storage.GamePlayStorage

fun LeaderboardPreferences.sharedPreferences(): SharedPreferences = preferences
