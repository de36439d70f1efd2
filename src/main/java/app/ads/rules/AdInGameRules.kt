package app.ads.rules

import com.zalritro.games2020.ads.rules.model.AdInGameRule

/**
 * The in-game ad rules of each game, by game id.
 */
interface AdInGameRules {
    /**
     * Null when this source has no rules for the game.
     */
    fun getRules(gameId: String): AdInGameRule?

    fun clear()
}
