package com.zalritro.games2020.game

import android.os.Parcel
import android.os.Parcelable

/**
 * progress is written to the parcel and read back by its own CREATOR, so a restored copy keeps it.
 */
class Downloading(val progress: Int) : GameState() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(progress)
    }

    override fun toString(): String {
        return "Downloading($progress) state"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Downloading> {
            override fun createFromParcel(parcel: Parcel) = Downloading(parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Downloading>(size)
        }
    }
}
