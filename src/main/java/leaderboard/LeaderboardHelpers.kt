/*
 * Both classes only carry values; neither defines behavior, and GamesScoreCompleteProvider holds
 * no state.
 */
package leaderboard

import android.content.Context

/**
 * Helpers of the game-services binding, which builds the no-op manager and passes them to none
 * of it (there is no sign-in service here).
 */
class LeaderboardKeyProvider(val context: Context)

class GamesScoreCompleteProvider
