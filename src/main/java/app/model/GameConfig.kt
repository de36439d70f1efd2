/*
 * A bundled game, as a data class that also implements Game and Parcelable. copy(url, state,
 * cardType) delegates to the data-class copy, so all other fields are kept. The parcel holds nine
 * fields in a fixed order that CREATOR reads back in the same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.games.Game
import com.zalritro.games2020.two.player.offline.games.R
import data.CardType
import data.SmallCard
import gamedata.GameState
import gamedata.ImageSource
import gamedata.Installed

/**
 * A game of the bundled catalog: title and category are string resources, iconRes the bundled
 * icon. The parcel keeps neither image, state nor card type: a restored game is Installed and small.
 */
data class GameConfig @JvmOverloads constructor(
    override val id: String,
    val title: Int,
    val category: Int,
    override val url: String?,
    val iconRes: Int,
    override val isAssetPack: Boolean,
    val image: ImageSource?,
    override val type: Int,
    override val version: Int,
    override val isHorizontal: Boolean = false,
    override val state: GameState = Installed(),
    override val cardType: CardType = SmallCard(),
) : Game() {
    override fun imageSource() = image

    /**
     * Passing id by name makes this call resolve to the generated data-class copy, because the
     * override has no id parameter, so it does not call itself.
     */
    override fun copy(url: String?, state: GameState, cardType: CardType): Game =
        copy(id = id, url = url, state = state, cardType = cardType)

    /**
     * The write order here must match createFromParcel exactly; adding, removing or reordering a
     * field on one side corrupts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(title)
        dest.writeInt(category)
        dest.writeString(url)
        dest.writeInt(iconRes)
        // Booleans travel as 1 or 0, and any non-zero value reads back as true.
        dest.writeInt(if (isAssetPack) 1 else 0)
        dest.writeInt(type)
        dest.writeInt(version)
        dest.writeInt(if (isHorizontal) 1 else 0)
    }

    companion object {
        /** The list's button item: it opens the privacy settings. */
        @JvmField
        val PRIVACY_POLICY_ITEM = GameConfig(
            "PRIVACY POLICY STUB", R.string.privacy_policy, R.string.privacy_policy, "privacy_policy",
            R.drawable.ic_android_black_24dp, false, null, 0, 0,
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<GameConfig> {
            // Arguments are read in write order, with null passed for the image; state and
            // cardType take their constructor defaults. A null id throws a NullPointerException
            // through !!.
            override fun createFromParcel(parcel: Parcel) = GameConfig(
                parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt(),
                parcel.readInt() != 0, null, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<GameConfig>(size)
        }
    }
}
