package app.ads.rules

import app.ads.model.AdPlacementState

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
        "mr_bullet" to AdPlacementState(hasRewardedVideo = true, eachNLevels = 3),
        "pao_pao" to AdPlacementState(eachNScores = 30),
        "merge_cards" to AdPlacementState(jsPopupEachNSeconds = 90),
        "merge_fruits" to AdPlacementState(jsPopupEachNSeconds = 90),
        "zumba" to AdPlacementState(eachNLevels = 1),
        "merge_bubble" to AdPlacementState(jsPopupEachNSeconds = 90),
        "number_tiles" to AdPlacementState(jsPopupEachNSeconds = 90),
        "drop_n_merge" to AdPlacementState(eachNSeconds = 80),
        "among_us" to AdPlacementState(eachNLevels = 1, gameFinishedAd = 100),
        "solitaire" to AdPlacementState(eachNSeconds = 120),
        "turn_light" to AdPlacementState(
            hasRewardedVideo = true,
            eachNLevels = 3,
            minimumLevel = 6
        ),
        "water_sort" to AdPlacementState(hasRewardedVideo = true, eachNLevels = 3),
        "sudoku" to AdPlacementState(eachNSeconds = 90),
        "tetris" to AdPlacementState(eachNSeconds = 90),
        "pool_8_pro" to AdPlacementState(eachNSeconds = 120),
        "find_pair" to AdPlacementState(eachNLevels = 2),
        "chess" to AdPlacementState(eachNSeconds = 90),
        "checkers" to AdPlacementState(eachNSeconds = 120),
        "tower_boom" to AdPlacementState(eachNLevels = 2),
        "uno" to AdPlacementState(eachNSeconds = 120),
        "paper_fold" to AdPlacementState(eachNLevels = 5),
        "shooting_balls" to AdPlacementState(eachNSeconds = 120),
        "how_to_loot" to AdPlacementState(eachNLevels = 3),
        "color_maze" to AdPlacementState(eachNLevels = 4),
        "parking_jam" to AdPlacementState(eachNLevels = 3),
        "block_puzzle" to AdPlacementState(eachNLevels = 1),
        "pixel_painter" to AdPlacementState(eachNSeconds = 90),
        "jigsaw" to AdPlacementState(eachNSeconds = 90),
        "master_fall_down" to AdPlacementState(eachNLevels = 3),
        "garden_match_saga" to AdPlacementState(eachNLevels = 2),
        "angry_heroes" to AdPlacementState(eachNLevels = 2),
        "milk_for_cat" to AdPlacementState(eachNLevels = 3),
        "popcorn_eater" to AdPlacementState(eachNLevels = 3),
        "mouse_path" to AdPlacementState(eachNLevels = 3),
        "charge_everything" to AdPlacementState(eachNLevels = 3),
        "rope_bawling" to AdPlacementState(eachNLevels = 3),
        "cut_for_cat" to AdPlacementState(eachNLevels = 3),
        "pool_8" to AdPlacementState(eachNSeconds = 120),
        "gold_coast" to AdPlacementState(eachNSeconds = 120),
        "mad_fish" to AdPlacementState(eachNSeconds = 120),
        "indiara" to AdPlacementState(eachNSeconds = 120),
        "christmas" to AdPlacementState(eachNSeconds = 120),
        "goldblade" to AdPlacementState(eachNSeconds = 120),
        "snowball" to AdPlacementState(eachNSeconds = 120),
        "earth_attack" to AdPlacementState(eachNSeconds = 120),
        "flapcat" to AdPlacementState(eachNSeconds = 120),
        "chess_2" to AdPlacementState(eachNSeconds = 90),
        "checkers_2" to AdPlacementState(eachNSeconds = 90),
        "reversi" to AdPlacementState(eachNSeconds = 90),
        "connect_four" to AdPlacementState(eachNSeconds = 90),
        "tic_tac_toe" to AdPlacementState(eachNSeconds = 90),
        "word_connect" to AdPlacementState(
            eachNLevels = 2,
            minimumLevel = 5,
            minimumTimePlayedInGameSec = 50
        ),
        "solitaire_classic" to AdPlacementState(eachNSeconds = 90),
        "solitaire_spider" to AdPlacementState(eachNSeconds = 90),
    )

    /**
     * Returns null for unknown ids, which makes the composite return null too.
     */
    override fun getRules(gameId: String): AdPlacementState? {
        return rulesByGameId[gameId]
    }

    /**
     * The map is immutable, so there is nothing to reset.
     */
    override fun clear() {
    }

}
