package kb

import android.content.SharedPreferences
import storage.GamePlayStorage

/**
 * The play storage read as the leaderboard's preferences: its int entries are the scores to flush.
 */
fun GamePlayStorage.sharedPreferences(): SharedPreferences = preferences
