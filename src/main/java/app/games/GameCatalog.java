/*
 * Declares the fixed set of bundled games, keyed by game id. Each game has a title and a category
 * string resource, a page address under a shared assets prefix, an icon drawable and a few
 * per-game settings. The table is built once per GameCatalog instance when its field initializer
 * runs, by passing an array of GameEntry pairs to GameIndex.toMap.
 */
package app.games;

import com.zalritro.games2020.two.player.offline.games.R;

import java.util.Map;

import app.entries.GameEntry;

import app.maps.GameIndex;

import app.model.GameConfig;

/**
 * The class's only state is the games map, filled once at construction; nothing in the class
 * changes it afterwards, and there is no lookup method, so readers use the map field directly with
 * the same id strings written in each entry.
 */
public final class GameCatalog {

    /**
     * This is the shared prefix for every page address; each entry appends its own folder name, a
     * slash and index.html, so the page for ludo is this prefix followed by ludo/index.html. The
     * key, the first GameConfig argument and the folder segment are typed out separately in each
     * entry and currently match, so renaming a game means changing all three.
     */
    private static final String BASE_URL = "https://appassets.androidplatform.net/assets/";

    /**
     * The map has twenty-nine entries, and the key of each GameEntry repeats the first GameConfig
     * argument. The last two arguments split the list: the seven ids ending in _2pg pass 1 and
     * 896, and every other entry, including ludo placed after them, passes 0 and 1920. The boolean
     * is false for tic_tac_toe, chess_2, checkers_2, reversi, connect_four, mini_box, ping_pong
     * and ludo, and true for the other twenty-one. The seventh argument is null everywhere.
     * Categories used are board, shooting, arcade, sports and simulator, with every _2pg game
     * under board.
     */
    public final Map<String, GameConfig> games = GameIndex.toMap(new GameEntry[] {
            new GameEntry("tic_tac_toe", new GameConfig("tic_tac_toe", R.string.tic_tac_toe, R.string.board, BASE_URL + "tic_tac_toe/index.html", R.drawable.tic_tac_toe, false, null, 0, 1920)),
            new GameEntry("chess_2", new GameConfig("chess_2", R.string.chess_2, R.string.board, BASE_URL + "chess_2/index.html", R.drawable.chess_2, false, null, 0, 1920)),
            new GameEntry("checkers_2", new GameConfig("checkers_2", R.string.checkers_2, R.string.board, BASE_URL + "checkers_2/index.html", R.drawable.checkers_2, false, null, 0, 1920)),
            new GameEntry("reversi", new GameConfig("reversi", R.string.reversi, R.string.board, BASE_URL + "reversi/index.html", R.drawable.reversi, false, null, 0, 1920)),
            new GameEntry("connect_four", new GameConfig("connect_four", R.string.connect_four, R.string.board, BASE_URL + "connect_four/index.html", R.drawable.connect_four, false, null, 0, 1920)),

            new GameEntry("gun_duel", new GameConfig("gun_duel", R.string.gun_duel, R.string.shooting, BASE_URL + "gun_duel/index.html", R.drawable.gun_duel, true, null, 0, 1920)),
            new GameEntry("more_bricks", new GameConfig("more_bricks", R.string.more_bricks, R.string.arcade, BASE_URL + "more_bricks/index.html", R.drawable.more_bricks, true, null, 0, 1920)),
            new GameEntry("mini_box", new GameConfig("mini_box", R.string.mini_box, R.string.sports, BASE_URL + "mini_box/index.html", R.drawable.mini_box, false, null, 0, 1920)),
            new GameEntry("football", new GameConfig("football", R.string.football, R.string.sports, BASE_URL + "football/index.html", R.drawable.football, true, null, 0, 1920)),
            new GameEntry("two_rex", new GameConfig("two_rex", R.string.two_rex, R.string.arcade, BASE_URL + "two_rex/index.html", R.drawable.two_rex, true, null, 0, 1920)),
            new GameEntry("king_of_balls", new GameConfig("king_of_balls", R.string.king_of_balls, R.string.arcade, BASE_URL + "king_of_balls/index.html", R.drawable.king_of_balls, true, null, 0, 1920)),
            new GameEntry("king_of_birds", new GameConfig("king_of_birds", R.string.king_of_birds, R.string.arcade, BASE_URL + "king_of_birds/index.html", R.drawable.king_of_birds, true, null, 0, 1920)),
            new GameEntry("king_of_snakes", new GameConfig("king_of_snakes", R.string.king_of_snakes, R.string.arcade, BASE_URL + "king_of_snakes/index.html", R.drawable.king_of_snakes, true, null, 0, 1920)),
            new GameEntry("mini_heads_party", new GameConfig("mini_heads_party", R.string.mini_heads_party, R.string.arcade, BASE_URL + "mini_heads_party/index.html", R.drawable.mini_heads_party, true, null, 0, 1920)),
            new GameEntry("sky_bros", new GameConfig("sky_bros", R.string.sky_bros, R.string.arcade, BASE_URL + "sky_bros/index.html", R.drawable.sky_bros, true, null, 0, 1920)),
            new GameEntry("viking_brawl", new GameConfig("viking_brawl", R.string.viking_brawl, R.string.arcade, BASE_URL + "viking_brawl/index.html", R.drawable.viking_brawl, true, null, 0, 1920)),
            new GameEntry("tank_battle_2", new GameConfig("tank_battle_2", R.string.tank_battle_2, R.string.arcade, BASE_URL + "tank_battle_2/index.html", R.drawable.tank_battle_2, true, null, 0, 1920)),
            new GameEntry("escape_the_sewer", new GameConfig("escape_the_sewer", R.string.escape_the_sewer, R.string.arcade, BASE_URL + "escape_the_sewer/index.html", R.drawable.escape_the_sewer, true, null, 0, 1920)),
            new GameEntry("ping_pong", new GameConfig("ping_pong", R.string.ping_pong, R.string.arcade, BASE_URL + "ping_pong/index.html", R.drawable.ping_pong, false, null, 0, 1920)),

            new GameEntry("pool_8_pro", new GameConfig("pool_8_pro", R.string.pool_8_pro, R.string.simulator, BASE_URL + "pool_8_pro/index.html", R.drawable.pool_8_pro, true, null, 0, 1920)),
            new GameEntry("backgammon", new GameConfig("backgammon", R.string.backgammon, R.string.board, BASE_URL + "backgammon/index.html", R.drawable.backgammon, true, null, 0, 1920)),

            new GameEntry("football_2pg", new GameConfig("football_2pg", R.string.football_2pg, R.string.board, BASE_URL + "football_2pg/index.html", R.drawable.football_2pg, true, null, 1, 896)),
            new GameEntry("pool_2pg", new GameConfig("pool_2pg", R.string.pool_2pg, R.string.board, BASE_URL + "pool_2pg/index.html", R.drawable.pool_2pg, true, null, 1, 896)),
            new GameEntry("spin_wars_2pg", new GameConfig("spin_wars_2pg", R.string.spin_wars_2pg, R.string.board, BASE_URL + "spin_wars_2pg/index.html", R.drawable.spin_wars_2pg, true, null, 1, 896)),
            new GameEntry("air_hockey_2pg", new GameConfig("air_hockey_2pg", R.string.air_hockey_2pg, R.string.board, BASE_URL + "air_hockey_2pg/index.html", R.drawable.air_hockey_2pg, true, null, 1, 896)),
            new GameEntry("memory_cards_2pg", new GameConfig("memory_cards_2pg", R.string.memory_cards_2pg, R.string.board, BASE_URL + "memory_cards_2pg/index.html", R.drawable.memory_cards_2pg, true, null, 1, 896)),
            new GameEntry("ping_pong_2pg", new GameConfig("ping_pong_2pg", R.string.ping_pong_2pg, R.string.board, BASE_URL + "ping_pong_2pg/index.html", R.drawable.ping_pong_2pg, true, null, 1, 896)),
            new GameEntry("knife_hit_2pg", new GameConfig("knife_hit_2pg", R.string.knife_hit_2pg, R.string.board, BASE_URL + "knife_hit_2pg/index.html", R.drawable.knife_hit_2pg, true, null, 1, 896)),
            new GameEntry("ludo", new GameConfig("ludo", R.string.ludo, R.string.board, BASE_URL + "ludo/index.html", R.drawable.ludo, false, null, 0, 1920))
    });
}
