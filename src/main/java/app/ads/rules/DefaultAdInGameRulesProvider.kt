package app.ads.rules

import com.zalritro.games2020.ads.rules.model.AdInGameRule

/**
 * Default AdInGameRules implementation for all games.
 *
 * Hardcoded in-game ad rules per game id, used as the fallback source.
 */
class DefaultAdInGameRulesProvider : AdInGameRules {

    /**
     * Keys must equal Game.id exactly, and a repeated key keeps only its last entry. When
     * eachNSeconds is set, jsPopupEachNSeconds for that game is never checked. Intervals are in seconds
     * but are tested only on 10-second ticks, so they fire at common multiples of both.
     * eachNSeconds = 90 shows an ad at 90, 180 and 270 s, while a value of 25 would fire at 50
     * and 100 s. Intervals must be non-zero.
     */
    private val rulesByGameId = mapOf(
        "mr_bullet" to AdInGameRule(hasRewardedVideo = true, eachNLevels = 3),
        "pao_pao" to AdInGameRule(eachNScores = 30),
        "merge_cards" to AdInGameRule(jsPopupEachNSeconds = 90),
        "merge_fruits" to AdInGameRule(jsPopupEachNSeconds = 90),
        "zumba" to AdInGameRule(eachNLevels = 1),
        "merge_bubble" to AdInGameRule(jsPopupEachNSeconds = 90),
        "number_tiles" to AdInGameRule(jsPopupEachNSeconds = 90),
        "drop_n_merge" to AdInGameRule(eachNSeconds = 80),
        "among_us" to AdInGameRule(eachNLevels = 1, gameFinishedAd = 100),
        "solitaire" to AdInGameRule(eachNSeconds = 120),
        "turn_light" to AdInGameRule(
            hasRewardedVideo = true,
            eachNLevels = 3,
            minimumLevel = 6
        ),
        "water_sort" to AdInGameRule(hasRewardedVideo = true, eachNLevels = 3),
        "sudoku" to AdInGameRule(eachNSeconds = 90),
        "tetris" to AdInGameRule(eachNSeconds = 90),
        "pool_8_pro" to AdInGameRule(eachNSeconds = 120),
        "find_pair" to AdInGameRule(eachNLevels = 2),
        "chess" to AdInGameRule(eachNSeconds = 90),
        "checkers" to AdInGameRule(eachNSeconds = 120),
        "tower_boom" to AdInGameRule(eachNLevels = 2),
        "uno" to AdInGameRule(eachNSeconds = 120),
        "paper_fold" to AdInGameRule(eachNLevels = 5),
        "shooting_balls" to AdInGameRule(eachNSeconds = 120),
        "how_to_loot" to AdInGameRule(eachNLevels = 3),
        "color_maze" to AdInGameRule(eachNLevels = 4),
        "parking_jam" to AdInGameRule(eachNLevels = 3),
        "block_puzzle" to AdInGameRule(eachNLevels = 1),
        "pixel_painter" to AdInGameRule(eachNSeconds = 90),
        "jigsaw" to AdInGameRule(eachNSeconds = 90),
        "master_fall_down" to AdInGameRule(eachNLevels = 3),
        "garden_match_saga" to AdInGameRule(eachNLevels = 2),
        "angry_heroes" to AdInGameRule(eachNLevels = 2),
        "milk_for_cat" to AdInGameRule(eachNLevels = 3),
        "popcorn_eater" to AdInGameRule(eachNLevels = 3),
        "mouse_path" to AdInGameRule(eachNLevels = 3),
        "charge_everything" to AdInGameRule(eachNLevels = 3),
        "rope_bawling" to AdInGameRule(eachNLevels = 3),
        "cut_for_cat" to AdInGameRule(eachNLevels = 3),
        "pool_8" to AdInGameRule(eachNSeconds = 120),
        "gold_coast" to AdInGameRule(eachNSeconds = 120),
        "mad_fish" to AdInGameRule(eachNSeconds = 120),
        "indiara" to AdInGameRule(eachNSeconds = 120),
        "christmas" to AdInGameRule(eachNSeconds = 120),
        "goldblade" to AdInGameRule(eachNSeconds = 120),
        "snowball" to AdInGameRule(eachNSeconds = 120),
        "earth_attack" to AdInGameRule(eachNSeconds = 120),
        "flapcat" to AdInGameRule(eachNSeconds = 120),
        "chess_2" to AdInGameRule(eachNSeconds = 90),
        "checkers_2" to AdInGameRule(eachNSeconds = 90),
        "reversi" to AdInGameRule(eachNSeconds = 90),
        "connect_four" to AdInGameRule(eachNSeconds = 90),
        "tic_tac_toe" to AdInGameRule(eachNSeconds = 90),
        "word_connect" to AdInGameRule(
            eachNLevels = 2,
            minimumLevel = 5,
            minimumTimePlayedInGameSec = 50
        ),
        "solitaire_classic" to AdInGameRule(eachNSeconds = 90),
        "solitaire_spider" to AdInGameRule(eachNSeconds = 90),
    )

    /**
     * Returns null for unknown ids, which makes the composite return null too.
     */
    override fun getRules(gameId: String): AdInGameRule? {
        return rulesByGameId[gameId]
    }

    /**
     * The map is immutable, so there is nothing to reset.
     */
    override fun clear() {
    }

}
