/*
 * Holds one button cell of the game list. It shows a GameConfig's title on the root Button, and
 * onExit simply runs onEnter again. A click needs a bound position and a selection listener, and
 * then it emits on the fragment's GDPR view model openSettingsEvent.
 */
package app.gamelist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import databinding.ButtonItemBinding
import app.games.Game
import app.model.GameConfig

internal class ButtonGameViewHolder(
    private val adapter: GameListAdapter,
    binding: ButtonItemBinding
) : BaseStateHandler(binding.root), View.OnClickListener, View.OnLongClickListener {

    init {
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
    }

    override fun onEnter(gameItem: Game) {
        // Only a GameConfig on a Button root gets text, so any other item leaves the previous
        // label in place.
        if (gameItem is GameConfig) (itemView as? Button)?.setText(gameItem.title)
    }

    override fun onExit(item: Game) {
        onEnter(item)
    }

    override fun onClick(v: View?) {
        // NO_POSITION means the holder has no bound position, and then the click does nothing.
        if (adapterPosition != RecyclerView.NO_POSITION) adapter.listHolder?.session?.let {
            val game = it.games[adapterPosition]
            // The selection listener must be a GameListFragment, or the cast throws
            // ClassCastException.
            val listener = it.selectionListener ?: return
            (listener as GameListFragment).gdprViewModelLazy.value.openSettingsEvent.tryEmit(Unit)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // An unbound position returns false, so the long press is not consumed; any bound position
        // returns true.
        return when (adapterPosition) {
            RecyclerView.NO_POSITION -> {
                false
            }
            else -> {
                adapter.listHolder?.session?.selectionListener?.let { listener ->
                    (listener as GameListFragment).run {
                        featuresClickListener
                        requireActivity() as AppCompatActivity
                    }
                }
                true
            }
        }
    }

}
