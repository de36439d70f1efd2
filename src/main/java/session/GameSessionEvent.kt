/*
 * The getters expose the fields under other names: value is configType, amount is the duration as
 * a Double, episode is the version as text and level is the game id. A null version gives episode
 * "null", and duration 95 gives amount 95.0.
 */
package session

import analytics.AdResult

/**
 * One stretch of play in a game, reported to GameAnalytics as "GameSession:game:version:configType"
 * with the seconds played.
 */
data class GameSessionEvent(
    val gameId: String,
    val duration: Int,
    val resumedAt: Long,
    val pausedAt: Long,
    val version: Int?,
    val configType: Int?
) : AdResult {
    override val name = "GameSession"
    override val data = mapOf<String, Any?>("game" to gameId, "sec" to duration)
    val value: Int? get() = configType
    val amount: Double get() = duration.toDouble()
    val episode: String get() = version.toString()
    val level: String get() = gameId
}
