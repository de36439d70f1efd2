package app.gamelist

import gamedata.Installed
import gamedata.Downloading
import gamedata.Preparing
import diff.BaseDiffCallback
import app.games.Game

class GameListDiffCallback(
    val oldList: List<Game>,
    val newList: List<Game>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // The same game in a different card type counts as a different item, so it is removed and
        // reinserted rather than updated.
        return oldItem.id == newItem.id && oldItem.cardType == newItem.cardType
    }

    // Payloads: 124 progress update, 125 pending -> downloaded, 126 any other state change
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Int? {
        val oldState = oldList[oldItemPosition].state
        val newState = newList[newItemPosition].state

        // Order matters: Downloading on either side wins, even over Preparing to Installed. Null
        // means no change payload.
        return when {
            oldState is Downloading || newState is Downloading -> 124
            oldState is Preparing && newState is Installed -> 125
            oldState != newState -> 126
            else -> null
        }
    }
}
