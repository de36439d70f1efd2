package com.zalritro.games2020.game

import android.os.Parcel

/**
 * progress is written, but GameState.CREATOR never reads it, so a restored copy is Downloaded with
 * no progress.
 */
class Downloading(val progress: Int) : GameState() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(progress)
    }

    override fun toString(): String {
        return "Downloading($progress) state"
    }
}
