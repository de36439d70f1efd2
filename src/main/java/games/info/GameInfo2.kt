package games.info

/**
 * The version and zip URL remote config gives for a server-hosted game.
 */
data class GameInfo2(val version: Int, val url: String)
