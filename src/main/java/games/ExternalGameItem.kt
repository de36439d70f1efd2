/*
 * A Game built from remote config fields that can also travel as a Parcelable. writeToParcel and
 * CREATOR must keep one field order: id, title, category, iconUrl, url, isHorizontal, type,
 * version.
 */
package games

import android.os.Parcel
import android.os.Parcelable
import app.games.Game
import data.CardType
import data.SmallCard
import gamedata.GameState
import gamedata.Installed

/**
 * A game known only from remote config: title and category are plain text, the icon comes from
 * iconUrl. The parcel keeps neither state nor card type: a restored game is Installed and small.
 */
data class ExternalGameItem(
    override val id: String,
    val title: String,
    val category: String,
    val iconUrl: String?,
    override val url: String?,
    override val isHorizontal: Boolean,
    override val type: Int,
    override val version: Int,
    override val state: GameState = Installed(),
    override val cardType: CardType = SmallCard(),
) : Game() {
    override val isAssetPack get() = false

    override fun imageSource() = null

    /**
     * Replaces only url, state and cardType; title, category, iconUrl and the rest are carried
     * over.
     */
    override fun copy(url: String?, state: GameState, cardType: CardType): Game =
        copy(id = id, url = url, state = state, cardType = cardType)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(category)
        dest.writeString(iconUrl)
        dest.writeString(url)
        // Written as 1 or 0; the reader takes any nonzero int as true.
        dest.writeInt(if (isHorizontal) 1 else 0)
        dest.writeInt(type)
        dest.writeInt(version)
    }

    companion object {
        /**
         * JvmField makes CREATOR the static field Android looks up by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExternalGameItem> {
            // The first three strings are asserted with !!, so a parcel holding a null id, title
            // or category throws NullPointerException.
            override fun createFromParcel(parcel: Parcel) = ExternalGameItem(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                parcel.readString(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<ExternalGameItem>(size)
        }
    }
}
