package app.ads.rules

import com.zalritro.games2020.ads.rules.model.AdInGameRule

/**
 * Provides game-specific ad-in-game rules with a fallback.
 *
 * Lookup order:
 * 1. Firebase provider: preferred source
 * 2. Default provider (hardcoded): used only when the Firebase provider has no rules for the game
 *
 * @see AdInGameRules for interface documentation
 * @see AdInGameRule for available rules
 */
class CompositeAdInGameRulesProvider(
    private val defaultAdInGameRulesProvider: AdInGameRules,
    private val firebaseAdInGameRulesProvider: AdInGameRules
) : AdInGameRules {

    /**
     * Firebase rules replace the defaults whole, with no field merging. A game stored in Firebase
     * with null rules also falls back to the defaults.
     */
    override fun getRules(gameId: String): AdInGameRule? {
        val firebaseRules = firebaseAdInGameRulesProvider.getRules(gameId)
        if (firebaseRules != null) {
            return firebaseRules
        } else {
            return defaultAdInGameRulesProvider.getRules(gameId)
        }
    }

    override fun clear() {
        defaultAdInGameRulesProvider.clear()
        firebaseAdInGameRulesProvider.clear()
    }

}
