/*
 * Builds a fixed two-level lookup from a game key string to that game's achievement tiers. Each
 * tier is a pair of numbers mapped to a string resource id. For each of eleven games the
 * constructor fills a two-element GameEntry array and turns it into an inner map with
 * GameIndex.toMap. It then wraps that map with the game key in an outer GameEntry and finally
 * turns the eleven outer entries into the levels map. Level-based games use a pair with both
 * numbers equal, while score-based games pair the score with 10000. The game keys are the same
 * strings used in AchievementNames, except pao_pao, which appears only here.
 */
package achievement;

import android.content.Context;

import com.zalritro.games2020.two.player.offline.games.R;

import java.util.Map;

import pairs.GameEntry;

import mapping.GameIndex;

public final class AchievementLevels {

    /**
     * Outer map from game key to its inner tier map; it is raw-typed, so readers must cast the
     * inner map, its pair keys and its Integer values themselves.
     */
    public final Map levels;

    // Each inner key is a pair of thresholds mapped to the achievement it unlocks.
    public AchievementLevels(Context context) {
        // Sized for exactly the eleven games below, with indices 0 to 10 each assigned once, so
        // adding a game means growing this array and using the next free index.
        GameEntry[] entries = new GameEntry[11];
        String mrBullet = "mr_bullet";
        GameEntry[] mrBulletLevels = new GameEntry[2];
        Integer mrBulletFirst = R.string.achievement_mr_shoot__level_1;
        // Level-based tier: both thresholds are the level number, here (1, 1), and the second tier
        // below uses (4, 4).
        mrBulletLevels[0] = new GameEntry(new GameEntry(1, 1), mrBulletFirst);
        Integer mrBulletSecond = R.string.achievement_mr_shoot__level_4;
        mrBulletLevels[1] = new GameEntry(new GameEntry(4, 4), mrBulletSecond);
        entries[0] = new GameEntry(mrBullet, GameIndex.toMap(mrBulletLevels));
        String paoPao = "pao_pao";
        GameEntry[] paoPaoLevels = new GameEntry[2];
        Integer paoPaoFirst = R.string.achievement_pao_pao__score__10;
        // pao_pao uses equal thresholds like the level-based games, with 10 for the first tier and
        // 80 for the second.
        paoPaoLevels[0] = new GameEntry(new GameEntry(10, 10), paoPaoFirst);
        Integer paoPaoSecond = R.string.achievement_pao_pao__finishing_first_level;
        paoPaoLevels[1] = new GameEntry(new GameEntry(80, 80), paoPaoSecond);
        entries[1] = new GameEntry(paoPao, GameIndex.toMap(paoPaoLevels));
        String dropNMerge = "drop_n_merge";
        GameEntry[] dropNMergeLevels = new GameEntry[2];
        Integer dropNMergeFirst = R.string.achievement_drop_n_merge__score__40;
        // Score-based tier: the first number is the score (40 here, 200 for the next tier) and the
        // second is fixed at 10000, the same second value tetris uses for its 100 and 1000 tiers.
        dropNMergeLevels[0] = new GameEntry(new GameEntry(40, 10000), dropNMergeFirst);
        Integer dropNMergeSecond = R.string.achievement_drop_n_merge__score__200;
        dropNMergeLevels[1] = new GameEntry(new GameEntry(200, 10000), dropNMergeSecond);
        entries[2] = new GameEntry(dropNMerge, GameIndex.toMap(dropNMergeLevels));
        String turnLight = "turn_light";
        GameEntry[] turnLightLevels = new GameEntry[2];
        Integer turnLightFirst = R.string.achievement_turn_light__level_1;
        turnLightLevels[0] = new GameEntry(new GameEntry(1, 1), turnLightFirst);
        Integer turnLightSecond = R.string.achievement_turn_light__level_4;
        turnLightLevels[1] = new GameEntry(new GameEntry(4, 4), turnLightSecond);
        entries[3] = new GameEntry(turnLight, GameIndex.toMap(turnLightLevels));
        String waterSort = "water_sort";
        GameEntry[] waterSortLevels = new GameEntry[2];
        Integer waterSortFirst = R.string.achievement_water_sort__level_1;
        waterSortLevels[0] = new GameEntry(new GameEntry(1, 1), waterSortFirst);
        Integer waterSortSecond = R.string.achievement_water_sort__level_3;
        waterSortLevels[1] = new GameEntry(new GameEntry(3, 3), waterSortSecond);
        entries[4] = new GameEntry(waterSort, GameIndex.toMap(waterSortLevels));
        String findPair = "find_pair";
        GameEntry[] findPairLevels = new GameEntry[2];
        Integer findPairFirst = R.string.achievement_find_pair__level_1;
        findPairLevels[0] = new GameEntry(new GameEntry(1, 1), findPairFirst);
        Integer findPairSecond = R.string.achievement_find_pair__level_3;
        findPairLevels[1] = new GameEntry(new GameEntry(3, 3), findPairSecond);
        entries[5] = new GameEntry(findPair, GameIndex.toMap(findPairLevels));
        String wordConnect = "word_connect";
        GameEntry[] wordConnectLevels = new GameEntry[2];
        Integer wordConnectFirst = R.string.achievement_word_connect__level_1;
        wordConnectLevels[0] = new GameEntry(new GameEntry(1, 1), wordConnectFirst);
        Integer wordConnectSecond = R.string.achievement_word_connect__level_3;
        wordConnectLevels[1] = new GameEntry(new GameEntry(3, 3), wordConnectSecond);
        entries[6] = new GameEntry(wordConnect, GameIndex.toMap(wordConnectLevels));
        String jigsaw = "jigsaw";
        GameEntry[] jigsawLevels = new GameEntry[2];
        Integer jigsawFirst = R.string.achievement_jigsaw_puzzle__level_1;
        jigsawLevels[0] = new GameEntry(new GameEntry(1, 1), jigsawFirst);
        Integer jigsawSecond = R.string.achievement_jigsaw_puzzle__level_2;
        jigsawLevels[1] = new GameEntry(new GameEntry(2, 2), jigsawSecond);
        entries[7] = new GameEntry(jigsaw, GameIndex.toMap(jigsawLevels));
        String towerBoom = "tower_boom";
        GameEntry[] towerBoomLevels = new GameEntry[2];
        Integer towerBoomFirst = R.string.achievement_tower_boom__level_1;
        towerBoomLevels[0] = new GameEntry(new GameEntry(1, 1), towerBoomFirst);
        Integer towerBoomSecond = R.string.achievement_tower_boom__level_3;
        towerBoomLevels[1] = new GameEntry(new GameEntry(3, 3), towerBoomSecond);
        entries[8] = new GameEntry(towerBoom, GameIndex.toMap(towerBoomLevels));
        String tetris = "tetris";
        GameEntry[] tetrisLevels = new GameEntry[2];
        Integer tetrisFirst = R.string.achievement_tetris__score_100;
        tetrisLevels[0] = new GameEntry(new GameEntry(100, 10000), tetrisFirst);
        Integer tetrisSecond = R.string.achievement_tetris__score_1000;
        tetrisLevels[1] = new GameEntry(new GameEntry(1000, 10000), tetrisSecond);
        entries[9] = new GameEntry(tetris, GameIndex.toMap(tetrisLevels));
        String howToLoot = "how_to_loot";
        GameEntry[] howToLootLevels = new GameEntry[2];
        Integer howToLootFirst = R.string.achievement_pull_the_pin__level_1;
        howToLootLevels[0] = new GameEntry(new GameEntry(1, 1), howToLootFirst);
        Integer howToLootSecond = R.string.achievement_pull_the_pin__level_4;
        howToLootLevels[1] = new GameEntry(new GameEntry(4, 4), howToLootSecond);
        entries[10] = new GameEntry(howToLoot, GameIndex.toMap(howToLootLevels));
        // The outer map is built last, after every inner map exists, so levels is complete once
        // the constructor returns; being final, it is never reassigned.
        levels = GameIndex.toMap(entries);
    }
}
