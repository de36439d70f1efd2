package kb

import android.content.SharedPreferences
import storage.GamePlayStorage

/**
 * The play storage's preferences, read by the leaderboard: their int entries are the scores to flush.
 */
fun GamePlayStorage.sharedPreferences(): SharedPreferences = preferences
