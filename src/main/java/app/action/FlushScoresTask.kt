package app.action

/**
 * The one-time score flush: DispatchLambda kind 4 with the stored scores and the leaderboard view
 * model, run with whether the player is signed in.
 */
typealias FlushScoresTask = DispatchLambda
