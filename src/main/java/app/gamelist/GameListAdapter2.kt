/*
 * Feeds a RecyclerView grid of games through two view types: regular game cards and the privacy
 * policy button. A new list goes through submitList. It diffs the new list against the current one
 * with GameListDiffCallback, so state changes arrive as payload rebinds instead of full rebinds.
 * Both kinds of view holder get the host, cast to GameListAdapter, as their delegate. The init
 * block also registers this adapter with that host through a SessionHolder. spanCount is kept for
 * the grid's span lookup, which reads it through that holder.
 */
package app.gamelist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.zalritro.games2020.two.player.offline.games.R
import databinding.ButtonItemBinding
import databinding.GameItemBinding
import app.games.Game
import app.model.GameConfig

class GameListAdapter2(
  games: List<Game>,
  val spanCount: Int,
  val host: ViewHolderDependencies
) : RecyclerView.Adapter<BaseStateHandler>() {
    var selectionListener: StateListener? = null
    /**
     * toMutableList makes a new list, so later changes to the caller's list do not alter what the
     * adapter shows.
     */
    var games: List<Game> = games.toMutableList()

    /**
     * The host must also be a GameListAdapter; otherwise construction throws
     * ClassCastException. Its listHolder then leads view holders to this adapter.
     */
    init {
        (host as GameListAdapter).listHolder = SessionHolder(this)
    }

    override fun getItemCount(): Int = games.size

    /** Shows newGames, dispatching the differences with GameListDiffCallback's payloads. */
    fun submitList(newGames: List<Game>) {
        // The diff has to be computed before games is replaced, because the callback reads the old
        // list. Dispatching afterwards means the adapter already reports the new items when
        // RecyclerView rebinds.
        val diff = DiffUtil.calculateDiff(GameListDiffCallback(games, newGames))
        games = newGames.toMutableList()
        diff.dispatchUpdatesTo(this)
    }

    // 101 marks the privacy policy item, 100 a regular game
    override fun getItemViewType(position: Int): Int {
        // Matched by equality against the shared privacy policy item; every other item is a regular
        // game.
        return if (games[position] == GameConfig.PRIVACY_POLICY_ITEM) 101 else 100
    }

    override fun onBindViewHolder(holder: BaseStateHandler, position: Int) {
        // Full bind: onEnter receives the game at this position.
        holder.onEnter(games[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseStateHandler {
        val delegate = host as GameListAdapter
        // Typed Any so both branches can share one variable; the second when below casts it back.
        val binding: Any = when (viewType) {
            100 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.game_view_holder, parent, false)
                // Id of the first child view that could not be found
                var missingId = R.id.delete_button
                // Each lookup first sets missingId, so when one lookup returns null, the run block
                // yields null and the thrown message names that view. For example, if game_title
                // is absent, the exception carries game_title's resource name.
                run bind@{
                    val deleteButton = ViewBindings.findChildViewById<Button>(view, R.id.delete_button)
                        ?: return@bind null
                    missingId = R.id.download_icon
                    val downloadIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.download_icon)
                        ?: return@bind null
                    missingId = R.id.game_category
                    val gameCategory = ViewBindings.findChildViewById<TextView>(view, R.id.game_category)
                        ?: return@bind null
                    missingId = R.id.game_download_progress
                    val gameDownloadProgress =
                        ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.game_download_progress)
                            ?: return@bind null
                    missingId = R.id.game_title
                    val gameTitle = ViewBindings.findChildViewById<TextView>(view, R.id.game_title)
                        ?: return@bind null
                    missingId = R.id.icon_download_progress
                    val iconDownloadProgress =
                        ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.icon_download_progress)
                            ?: return@bind null
                    missingId = R.id.img
                    val img = ViewBindings.findChildViewById<ImageView>(view, R.id.img)
                        ?: return@bind null
                    missingId = R.id.overlay
                    val overlay = ViewBindings.findChildViewById<FrameLayout>(view, R.id.overlay)
                        ?: return@bind null
                    // The root view is cast to ConstraintLayout, so a layout with any other root
                    // type throws ClassCastException.
                    GameItemBinding(
                        view as ConstraintLayout,
                        deleteButton,
                        downloadIcon,
                        gameCategory,
                        gameDownloadProgress,
                        gameTitle,
                        iconDownloadProgress,
                        img,
                        overlay
                    )
                } ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            101 -> ButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent)
            else -> error("Unknown view type $viewType")
        }
        // Switches on the same viewType again. The casts hold because each view type produced its
        // matching binding above.
        return when (viewType) {
            100 -> GameViewHolder(delegate, binding as GameItemBinding)
            101 -> ButtonGameViewHolder(delegate, binding as ButtonItemBinding)
            else -> error("Unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: BaseStateHandler, position: Int, payloads: MutableList<Any>) {
        val item = games[position]
        // An empty payload list means a full rebind through onEnter.
        if (payloads.isEmpty()) {
            holder.onEnter(games[position])
        } else {
            for (payload in payloads) {
                when (payload) {
                    // The diff callback's three payloads (124 progress, 125 preparing to
                    // installed, 126 other state change) are all handled by onExit, and any other
                    // payload is ignored. When several payloads are merged, onExit runs once for
                    // each.
                    124, 126, 125 -> holder.onExit(item)
                }
            }
        }
    }
}
