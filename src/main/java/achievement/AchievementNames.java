/*
 * Maps each game key to the string resource id of that game's single top achievement. The
 * constructor builds ten key-value GameEntry pairs and turns them into the achievements map with
 * GameIndex.toMap. Unlike AchievementLevels, each key here maps straight to one Integer rather
 * than to an inner map of tiers, and there is no pao_pao entry.
 */
package achievement;

import android.content.Context;

import com.zalritro.games2020.two.player.offline.games.R;

import java.util.Map;

import pairs.GameEntry;

import mapping.GameIndex;

public final class AchievementNames {

    /**
     * Raw-typed map from game key string to an Integer string resource id, so readers need to cast
     * the value.
     */
    public final Map achievements;

    public AchievementNames(Context context) {
        // Length ten matches the ten assignments below, which use indices 0 to 9 once each.
        GameEntry[] entries = new GameEntry[10];
        String mrBullet = "mr_bullet";
        Integer mrBulletAchievement = R.string.achievement_mr_shoot__finish_all_game;
        entries[0] = new GameEntry(mrBullet, mrBulletAchievement);
        String dropNMerge = "drop_n_merge";
        Integer dropNMergeAchievement = R.string.achievement_drop_n_merge__score__1500;
        entries[1] = new GameEntry(dropNMerge, dropNMergeAchievement);
        String turnLight = "turn_light";
        Integer turnLightAchievement = R.string.achievement_turn_light__finish_all_game;
        entries[2] = new GameEntry(turnLight, turnLightAchievement);
        String waterSort = "water_sort";
        Integer waterSortAchievement = R.string.achievement_water_sort__finish_all_game;
        entries[3] = new GameEntry(waterSort, waterSortAchievement);
        String wordConnect = "word_connect";
        Integer wordConnectAchievement = R.string.achievement_word_connect__finish_all_game;
        entries[4] = new GameEntry(wordConnect, wordConnectAchievement);
        String findPair = "find_pair";
        Integer findPairAchievement = R.string.achievement_find_pair__finish_all_game;
        entries[5] = new GameEntry(findPair, findPairAchievement);
        String jigsaw = "jigsaw";
        Integer jigsawAchievement = R.string.achievement_jigsaw_puzzle__finish_all_game;
        entries[6] = new GameEntry(jigsaw, jigsawAchievement);
        String towerBoom = "tower_boom";
        Integer towerBoomAchievement = R.string.achievement_tower_boom__finish_all_game;
        entries[7] = new GameEntry(towerBoom, towerBoomAchievement);
        String howToLoot = "how_to_loot";
        Integer howToLootAchievement = R.string.achievement_pull_the_pin__finish_all_game;
        entries[8] = new GameEntry(howToLoot, howToLootAchievement);
        String tetris = "tetris";
        // Tetris, like drop_n_merge above, gets a score-based top achievement rather than a
        // finish-all one.
        Integer tetrisAchievement = R.string.achievement_tetris__score_10000;
        entries[9] = new GameEntry(tetris, tetrisAchievement);
        achievements = GameIndex.toMap(entries);
    }
}
