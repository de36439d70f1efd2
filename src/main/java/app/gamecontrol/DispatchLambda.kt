/*
 * Builds one log line for a leaderboard submission; kind encodes both what was sent and whether it
 * went through.
 */
package app.gamecontrol

import com.zalritro.games2020.presentation.game.GameViewModel

/**
 * Logs the outcome of a leaderboard submission from the page: 0 level submitted, 1 level not
 * submitted, 2 score submitted, 3 score not submitted.
 */
class DispatchLambda(
    private val model: GameViewModel,
    private val value: Int,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // A kind below 2 is a level, and an odd kind is a failure. For example, kind 3 with value
        // 120 logs "Score 120 of <game id> not submitted".
        val what = if (kind < 2) "Level" else "Score"
        val outcome = if (kind % 2 == 0) "submitted" else "not submitted"
        model.logger.debug("Leaderboard", "$what $value of ${model.game.id} $outcome")
    }
}
