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
     * readyInterval is set, timeInterval for that game is never checked. Intervals are in seconds
     * but are tested only on 10-second ticks, so they fire at common multiples of both.
     * readyInterval = 90 shows an ad at 90, 180 and 270 s, while a value of 25 would fire at 50
     * and 100 s. Intervals must be non-zero.
     */
    private val rulesByGameId = mapOf(
        "mr_bullet" to AdPlacementState(showAgain = true, afterErrorAttempts = 3),
        "pao_pao" to AdPlacementState(extraInterval = 30),
        "merge_cards" to AdPlacementState(timeInterval = 90),
        "merge_fruits" to AdPlacementState(timeInterval = 90),
        "zumba" to AdPlacementState(afterErrorAttempts = 1),
        "merge_bubble" to AdPlacementState(timeInterval = 90),
        "number_tiles" to AdPlacementState(timeInterval = 90),
        "drop_n_merge" to AdPlacementState(readyInterval = 80),
        "among_us" to AdPlacementState(afterErrorAttempts = 1, timeIntervalOfSteps = 100),
        "solitaire" to AdPlacementState(readyInterval = 120),
        "turn_light" to AdPlacementState(
            showAgain = true,
            afterErrorAttempts = 3,
            timeIntervalProgress = 6
        ),
        "water_sort" to AdPlacementState(showAgain = true, afterErrorAttempts = 3),
        "sudoku" to AdPlacementState(readyInterval = 90),
        "tetris" to AdPlacementState(readyInterval = 90),
        "pool_8_pro" to AdPlacementState(readyInterval = 120),
        "find_pair" to AdPlacementState(afterErrorAttempts = 2),
        "chess" to AdPlacementState(readyInterval = 90),
        "checkers" to AdPlacementState(readyInterval = 120),
        "tower_boom" to AdPlacementState(afterErrorAttempts = 2),
        "uno" to AdPlacementState(readyInterval = 120),
        "paper_fold" to AdPlacementState(afterErrorAttempts = 5),
        "shooting_balls" to AdPlacementState(readyInterval = 120),
        "how_to_loot" to AdPlacementState(afterErrorAttempts = 3),
        "color_maze" to AdPlacementState(afterErrorAttempts = 4),
        "parking_jam" to AdPlacementState(afterErrorAttempts = 3),
        "block_puzzle" to AdPlacementState(afterErrorAttempts = 1),
        "pixel_painter" to AdPlacementState(readyInterval = 90),
        "jigsaw" to AdPlacementState(readyInterval = 90),
        "master_fall_down" to AdPlacementState(afterErrorAttempts = 3),
        "garden_match_saga" to AdPlacementState(afterErrorAttempts = 2),
        "angry_heroes" to AdPlacementState(afterErrorAttempts = 2),
        "milk_for_cat" to AdPlacementState(afterErrorAttempts = 3),
        "popcorn_eater" to AdPlacementState(afterErrorAttempts = 3),
        "mouse_path" to AdPlacementState(afterErrorAttempts = 3),
        "charge_everything" to AdPlacementState(afterErrorAttempts = 3),
        "rope_bawling" to AdPlacementState(afterErrorAttempts = 3),
        "cut_for_cat" to AdPlacementState(afterErrorAttempts = 3),
        "pool_8" to AdPlacementState(readyInterval = 120),
        "gold_coast" to AdPlacementState(readyInterval = 120),
        "mad_fish" to AdPlacementState(readyInterval = 120),
        "indiara" to AdPlacementState(readyInterval = 120),
        "christmas" to AdPlacementState(readyInterval = 120),
        "goldblade" to AdPlacementState(readyInterval = 120),
        "snowball" to AdPlacementState(readyInterval = 120),
        "earth_attack" to AdPlacementState(readyInterval = 120),
        "flapcat" to AdPlacementState(readyInterval = 120),
        "chess_2" to AdPlacementState(readyInterval = 90),
        "checkers_2" to AdPlacementState(readyInterval = 90),
        "reversi" to AdPlacementState(readyInterval = 90),
        "connect_four" to AdPlacementState(readyInterval = 90),
        "tic_tac_toe" to AdPlacementState(readyInterval = 90),
        "word_connect" to AdPlacementState(
            afterErrorAttempts = 2,
            timeIntervalProgress = 5,
            timeIntervalSec = 50
        ),
        "solitaire_classic" to AdPlacementState(readyInterval = 90),
        "solitaire_spider" to AdPlacementState(readyInterval = 90),
    )

    /**
     * Returns null for unknown ids, which makes the composite return null too.
     */
    override fun getRules(gameId: String): AdPlacementState? {
        val adInGameRule = rulesByGameId[gameId]
        return adInGameRule
    }

    /**
     * The map is immutable, so there is nothing to reset.
     */
    override fun clear() {
    }

}
