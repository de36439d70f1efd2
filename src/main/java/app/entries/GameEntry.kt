package app.entries

import app.model.GameConfig

/** One catalog entry: the key a game is found by, and its config. */
class GameEntry(val key: String, val config: GameConfig)
