package games

import actions.GameAction

import gamedata.GameData

import observable.ObservableStream

import operators.SingleValueStream

/**
 * Every callback is ignored. isInitialized returns the same stream, which starts at false and this
 * class never updates.
 */
class NoopGameEventListener : LeaderboardManager {
    val initState = SingleValueStream(false)

    override fun isInitialized(): ObservableStream<Boolean> = initState

    override fun onStatusChanged(old: (Any?) -> Any?, new: (Any?) -> Any?) {}

    override fun onGameUpdated(gameId: String, gameData: GameData) {}
    override fun onGameEvent(gameData: GameData) {}
    override fun onGameAction(action: GameAction, gameData: GameData) {}
    override fun onGameSync(gameData: GameData) {}
    override fun onGameLaunched(userId: Int, game: String) {}
    override fun onGameStopped(userId: Int, game: String) {}
    override fun onGameReset(userId: Int, game: String) {}
    override fun onGameRemoved(userId: Int, game: String) {}
}
