package levels

import leaderboard.GamesScoreCompleteProvider

/**
 * Resolved with the game-services binding and handed to the game list; nothing reads it yet.
 */
class LastLevelCompletedRepository(val gamesScoreCompleteProvider: GamesScoreCompleteProvider)
