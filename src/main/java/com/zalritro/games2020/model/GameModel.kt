/*
 * Describes one game entry with its id, title, category, URL, image and state, and moves it across
 * an Android Parcel. writeToParcel writes the fields in a fixed order ending with the game state,
 * and CREATOR reads them back in that same order, so the two must change together. A ready-made
 * privacy policy entry is kept in the companion.
 */
package com.zalritro.games2020.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import display.DisplayType

import com.zalritro.games2020.game.Downloaded
import com.zalritro.games2020.game.GameState
import com.zalritro.games2020.two.player.offline.games.R

/**
 * displayType is never written to the parcel. A restored model always gets DisplayType.Default(),
 * and its gameState comes back as Downloaded unless it was Downloading.
 */
data class GameModel(
    val id: String,
    val gameTitle: Int,
    val gameCategory: Int,
    val url: String?,
    val img: Int,
    val isDownloadable: Boolean = false,
    val isHorizontal: Boolean = false,
    val gameState: GameState = Downloaded(),
    val displayType: DisplayType = DisplayType.Default(),
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(gameTitle)
        dest.writeInt(gameCategory)
        dest.writeString(url)
        dest.writeInt(img)
        // Booleans travel as 1 or 0 and come back true for any nonzero int.
        dest.writeInt(if (isDownloadable) 1 else 0)
        dest.writeInt(if (isHorizontal) 1 else 0)
        // writeParcelable stores the state's class name before its contents, and readParcelable
        // uses that name to pick the creator.
        dest.writeParcelable(gameState, flags)
    }

    companion object {
        @JvmField
        @SuppressLint("WrongConstant")
        val privacyPolicyStub = GameModel(
            "PRIVACY POLICY STUB", R.string.privacy_policy, R.string.privacy_policy, "privacy_policy", R.drawable.ic_android_black_24dp, false, false, Downloaded(),
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<GameModel> {
            override fun createFromParcel(parcel: Parcel): GameModel {
                return GameModel(
                    id = parcel.readString()!!,
                    gameTitle = parcel.readInt(),
                    gameCategory = parcel.readInt(),
                    url = parcel.readString(),
                    img = parcel.readInt(),
                    isDownloadable = parcel.readInt() != 0,
                    isHorizontal = parcel.readInt() != 0,
                    gameState = parcel.readParcelable<GameState>(GameState::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<GameModel>(size)
        }
    }

}
