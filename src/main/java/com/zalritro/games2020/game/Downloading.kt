package com.zalritro.games2020.game

/**
 * Writes nothing to the parcel (GameState.CREATOR reads nothing), so a restored copy is
 * Downloaded with no progress.
 */
class Downloading(val progress: Int) : GameState() {
    override fun toString(): String {
        return "Downloading($progress) state"
    }
}
