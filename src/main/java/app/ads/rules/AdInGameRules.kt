package app.ads.rules

import app.ads.model.AdPlacementState

/**
 * The in-game ad rules of each game, by game id.
 */
interface AdInGameRules {
    /**
     * Null when this source has no rules for the game.
     */
    fun getRules(gameId: String): AdPlacementState?

    fun clear()
}
