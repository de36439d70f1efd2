/*
 * The common shape of a listable game, made parcelable so the game screen can receive it.
 * Subclasses supply the fields, plus a copy that swaps only the URL, download state and card type.
 */
package app.games

import android.os.Parcelable
import data.CardType
import gamedata.GameState
import gamedata.ImageSource

/**
 * A game on the list, and the "game" extra the game screen opens. app.model.GameConfig is a
 * catalog entry, games.ExternalGameItem a game known only from remote config.
 */
abstract class Game : Parcelable {
    abstract val id: String
    /** Null while an asset pack is not ready. */
    abstract val url: String?
    abstract val isAssetPack: Boolean
    abstract val isHorizontal: Boolean
    /** 0: sound follows the device music stream; 1 and 2: the page's own mute flag. */
    abstract val type: Int
    abstract val version: Int
    abstract val state: GameState
    abstract val cardType: CardType

    /** Null lets the list pick the image by item type. */
    abstract fun imageSource(): ImageSource?

    abstract fun copy(url: String? = this.url, state: GameState = this.state, cardType: CardType = this.cardType): Game

    /**
     * Nothing in the parcel holds a file descriptor, hence 0.
     */
    override fun describeContents() = 0
}
