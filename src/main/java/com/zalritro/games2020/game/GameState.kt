package com.zalritro.games2020.game

import android.os.Parcel
import android.os.Parcelable

/**
 * Base for every game state. By default a subclass adds nothing to the parcel.
 */
abstract class GameState : Parcelable {

    final override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {
        // Every state without a CREATOR of its own is restored as Downloaded
        @JvmField
        val CREATOR = object : Parcelable.Creator<Downloaded> {
            // Ignores the parcel contents. Any subclass but Downloading, which reads its progress,
            // comes back as Downloaded.
            override fun createFromParcel(parcel: Parcel): Downloaded {
                return Downloaded(0)
            }

            override fun newArray(size: Int): Array<Downloaded?> {
                return arrayOfNulls(size)
            }
        }
    }
}
