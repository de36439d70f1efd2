/*
 * Binds one game cell and turns its clicks into view-model actions. onEnter sets the title,
 * category and image, then calls onExit, which sets the overlay, download icon, progress, delete
 * button and click listener for the item's state. A click looks the game up by adapterPosition in
 * the session's games. An edit-mode item goes to the listener's onEnter. Any other item is tracked
 * and then downloaded, opened, or checked against its repeat-click step. A long click passes the
 * game to the listener's onExit.
 */
package app.gamelist

import analytics.CustomEvent
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.zalritro.games2020.two.player.offline.games.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import databinding.GameItemBinding
import downloadevents.DownloadStartedEvent
import downloadstate.ClickState
import events.ErrorEvent
import analytics2.GameClickEvent
import gamedata.Downloading
import gamedata.EditMode
import gamedata.Installed
import gamedata.NotDownloaded
import gamedata.Preparing
import gamedata.ResourceImage
import gamedata.UrlImage
import games.ExternalGameItem
import app.games.Game
import app.model.GameConfig

internal class GameViewHolder(
    private val adapter: GameListAdapter,
    val binding: GameItemBinding
) : BaseStateHandler(binding.root),
    View.OnClickListener,
    View.OnLongClickListener {

    private val title: TextView = binding.gameTitle
    private val category: TextView = binding.gameCategory
    private val image: ImageView = binding.img
    private val downloadProgress: CircularProgressIndicator = binding.gameDownloadProgress
    private val iconProgress: CircularProgressIndicator = binding.iconDownloadProgress
    private val downloadIcon: ImageView = binding.downloadIcon
    private val overlay: FrameLayout = binding.overlay
    private val deleteButton: Button = binding.deleteButton

    /**
     * clipToOutline clips the image to its view outline, so the picture takes the shape of its
     * background.
     */
    init {
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        image.clipToOutline = true
    }

    override fun onEnter(item: Game) {
        // Only GameConfig and ExternalGameItem are supported; any other type throws here, outside
        // the try, so the bind fails.
        when {
            item is GameConfig -> item.let {
                title.setText(it.title)
                category.setText(it.category)
            }
            item is ExternalGameItem -> item.let {
                title.text = it.title
                category.text = it.category
            }
            else -> throw IllegalStateException("Unknown Item type $item")
        }
        // Any exception during image setup is only reported as an ErrorEvent with the game id, and
        // the state is still applied by onExit afterwards.
        try {
            when (val loader = item.imageSource()) {
                is UrlImage -> {
                    val layoutParams = image.layoutParams.apply {
                        // The 190dp height is converted to pixels for the screen: at density 2.0
                        // it becomes 380px.
                        height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            190f,
                            image.context.resources.displayMetrics
                        ).toInt()
                    }
                    image.layoutParams = layoutParams
                    loadImage(null, loader.url)
                }
                else -> {
                    // A reused holder drops the previous item's pending load and its spinner.
                    Picasso.get().cancelRequest(image)
                    iconProgress.visibility = View.GONE
                    val layoutParams = image.layoutParams.apply {
                        // A ResourceImage gets the same fixed 190dp height, and any other source
                        // wraps its content.
                        height = when (loader) {
                            is ResourceImage -> TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                190f,
                                image.context.resources.displayMetrics
                            ).toInt()
                            else -> ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    image.layoutParams = layoutParams
                    // A GameConfig uses the registry URL for its id when one exists, with its
                    // bundled iconRes shown as the placeholder; without a URL it shows iconRes
                    // directly.
                    when {
                        loader is ResourceImage -> image.setImageResource(loader.resId)
                        item is ExternalGameItem -> loadImage(R.drawable.icon_placeholder_bg, item.iconUrl)
                        item is GameConfig -> {
                            val imgUrl = adapter.iconsProvider.gameUrls[item.id]
                            if (imgUrl != null) loadImage(item.iconRes, imgUrl)
                            else image.setImageResource(item.iconRes)
                        }

                        else -> throw IllegalStateException("Unknown type $item")
                    }
                }
            }
        } catch (e: Exception) {
            adapter.analytics.track(ErrorEvent(IllegalStateException("Couldn't set image for game: ${item.id}.", e)))
        }
        // The state visuals are applied after the content, so onExit has the final say on the
        // overlay and the listeners.
        onExit(item)
    }

    override fun onExit(item: Game) {
        // Each branch sets the visibility of the overlay, icon, progress and delete button, plus
        // both click listeners, because a recycled holder may still show the previous item's
        // state.
        when (val state = item.state) {
            is NotDownloaded -> {
                overlay.alpha = .5f
                overlay.visibility = View.VISIBLE
                // isUpdate chooses the update icon instead of the download icon.
                downloadIcon.setImageResource(if (state.isUpdate) R.drawable.ic_update_24 else R.drawable.ic_baseline_file_download_48)
                downloadIcon.visibility = View.VISIBLE
                downloadProgress.visibility = View.GONE
                // The progress bar is left indeterminate while hidden, ready for the Preparing
                // state.
                downloadProgress.isIndeterminate = true
                deleteButton.visibility = View.GONE
                itemView.setOnClickListener(this)
                deleteButton.setOnClickListener(null)
            }
            is Downloading -> {
                overlay.alpha = .5f
                // The progress is set with animation, so the bar moves smoothly from its last
                // value.
                downloadProgress.setProgressCompat(state.progress, true)
                overlay.visibility = View.VISIBLE
                downloadIcon.visibility = View.GONE
                downloadProgress.visibility = View.VISIBLE
                deleteButton.visibility = View.GONE
                itemView.setOnClickListener(this)
                deleteButton.setOnClickListener(null)
            }
            is Installed -> {
                overlay.visibility = View.GONE
                downloadIcon.visibility = View.GONE
                downloadProgress.visibility = View.GONE
                // Installed routes clicks through a new lambda that calls onClick, so it behaves
                // the same as the other states.
                itemView.setOnClickListener(View.OnClickListener { onClick(it) })
                deleteButton.visibility = View.GONE
                deleteButton.setOnClickListener(null)
            }
            is Preparing -> {
                overlay.alpha = 0.5f
                overlay.visibility = View.VISIBLE
                downloadIcon.visibility = View.GONE
                downloadProgress.isIndeterminate = true
                downloadProgress.visibility = View.VISIBLE
                deleteButton.visibility = View.GONE
                itemView.setOnClickListener(this)
                deleteButton.setOnClickListener(null)
            }
            is EditMode -> {
                deleteButton.isVisible = true
                // In edit mode the delete button shares this click handler, and onClick sends
                // EditMode items to the listener's onEnter.
                deleteButton.setOnClickListener(this)
                overlay.visibility = View.GONE
                downloadIcon.visibility = View.GONE
                downloadProgress.visibility = View.GONE
                itemView.setOnClickListener(this)
            }
        }
    }

    /**
     * The icon spinner is shown during the load and hidden in onSuccess. The placeholder is
     * applied only when one is given, because run otherwise returns the request unchanged, and the
     * placeholder background is used on error.
     */
    private fun loadImage(placeHolder: Int?, imgUrl: String?) {
        iconProgress.visibility = View.VISIBLE
        Picasso.get().load(imgUrl)
            .run { placeHolder?.let { placeholder(it) } ?: this }
            .error(R.drawable.icon_placeholder_bg)
            .into(image, object : Callback {
                override fun onSuccess() {
                    iconProgress.visibility = View.GONE
                }

                override fun onError(e: Exception?) {}
            })
    }

    override fun onClick(v: View) {
        // NO_POSITION means the holder has no bound position, and then the click is ignored.
        if (adapterPosition != RecyclerView.NO_POSITION) adapter.listHolder?.session?.let {
            val game = it.games[adapterPosition]
            when (game.state) {
                is EditMode -> it.selectionListener?.onEnter(game)
                else -> it.selectionListener?.run {
                    // The selection listener must be a GameListFragment, or the cast throws
                    // ClassCastException.
                    val gameListViewModel = (this as GameListFragment).getGameListViewModel()
                    val networkChecker = gameListViewModel.networkHelper
                    gameListViewModel.analytics.run {
                        // The key carries the connection state and the value repeats the game id:
                        // an online click on a game with id x adds "Device Online" mapped to x.
                        val isOnlineStr = if (networkChecker.isConnected()) "Device Online" else "Device Offline"
                        val params: Map<String, Any> = mapOf(
                            "GameTitle" to game.id,
                            "GameState" to game.state.toString(),
                            isOnlineStr to game.id
                        )
                        track(CustomEvent("GameClick", params))
                        track(GameClickEvent(game, networkChecker.isConnected()))
                        // NotDownloaded starts a download, and Installed sends the game as a
                        // navigation event; Downloading and Preparing fall through to the
                        // repeat-click handling.
                        when (game.state) {
                            is NotDownloaded -> {
                                gameListViewModel.downloadGame(game)
                                track(DownloadStartedEvent())
                            }
                            is Installed -> {
                                gameListViewModel.navigationEvents.send(game)
                            }
                            else -> {
                                // A game with no click state is ignored. At step 0 the click emits
                                // repeatClickEvent and moves the game to step 1, and a later click
                                // at step 1 cancels that game's download; any other step is
                                // ignored.
                                gameListViewModel.gameDownloader.let { downloader ->
                                    downloader.clickStates[game.id]
                                        ?.let { previousState ->
                                            when (previousState.step) {
                                                0 -> {
                                                    downloader.repeatClickEvent.onNext(Unit)
                                                    downloader.clickStates[game.id] = ClickState(1)
                                                }
                                                1 -> downloader.cancelDownloads(listOf(game))
                                                else -> {}
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null view returns false; otherwise the press is consumed even when no session is set.
     */
    override fun onLongClick(v: View?): Boolean {
        v ?: return false
        return when (adapterPosition) {
            RecyclerView.NO_POSITION -> false
            else -> {
                adapter.listHolder?.session?.let {
                    val game = it.games[adapterPosition]
                    it.selectionListener?.onExit(game)
                }
                true
            }
        }
    }

}
