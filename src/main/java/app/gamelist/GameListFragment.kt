/*
 * Shows the game list in a grid RecyclerView and keeps it filled from the GamesProvider's games
 * stream, which subclasses can replace by overriding observeGames. Both view models come from the
 * activity's store, so every fragment of the same activity shares those instances. onViewCreated
 * builds the binding, grid, animator and a GameListAdapter2 wrapping gameListAdapter. It then
 * subscribes on the main thread and hands each emitted list to the adapter's list holder session.
 * onDestroyView drops the binding and that holder link.
 */
package app.gamelist

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.zalritro.games2020.base.ui.GridLayoutManagerNoPredictiveAnimations
import com.zalritro.games2020.gdpr.GDPRViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.two.player.offline.games.R
import databinding.FragmentGameListBinding
import app.features.FeaturesClickListener
import app.games.Game
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.games2.GamesProvider

open class GameListFragment : BaseGameListFragment(), StateListener {
  lateinit var featuresClickListener: FeaturesClickListener
  /**
   * Non-null only between onViewCreated and onDestroyView.
   */
  var binding: FragmentGameListBinding? = null
  /**
   * Must be set before onViewCreated runs, because it is unwrapped with !! there.
   */
  @JvmField var gameListAdapter: GameListAdapter? = null
  /**
   * The view model is created on first access to value; requireActivity inside the lambdas throws
   * if that access happens while the fragment is detached.
   */
  val gameListViewModelLazy: Lazy<GameListViewModel> = createViewModelLazy(
    GameListViewModel::class,
    { requireActivity().viewModelStore },
    FragmentActivityExtras(this, 0),
    { requireActivity().defaultViewModelProviderFactory }
  )
  val gdprViewModelLazy: Lazy<GDPRViewModel> = createViewModelLazy(
    GDPRViewModel::class,
    { requireActivity().viewModelStore },
    FragmentActivityExtras(this, 1),
    { requireActivity().defaultViewModelProviderFactory }
  )

  override fun onEnter(game: Game) {}

  override fun onExit(game: Game) {
    if (game.id == "mr_bullet" || game.id == "tic_tac_toe") {
      featuresClickListener
      requireActivity() as AppCompatActivity
    }
  }

  open fun observeGames() =
    (getGameListViewModel().gamesRepository as GamesProvider).gamesSubject.hide()

  fun getGameListViewModel(): GameListViewModel {
    return gameListViewModelLazy.value
  }

  final override fun onDestroyView() {
    super.onDestroyView()
    binding = null
    // With listHolder cleared, later emissions reach no list, because onNext goes through safe
    // calls.
    gameListAdapter?.listHolder = null
  }

  final override fun onViewCreated(
    view: View, savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
      ?: throw NullPointerException(
        "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view)
      )
    binding = FragmentGameListBinding(view as FrameLayout, recycler)
    val activity = requireActivity()
    // The same span count is passed both to the grid layout manager and to GameListAdapter2.
    val spanCount: Int = requireContext().resources.getInteger(R.integer.spanCountGamesList)
    val layoutManager = GridLayoutManagerNoPredictiveAnimations(
      activity,
      spanCount
    )
    layoutManager.spanSizeLookup = GameListSpanSizeLookup(this)
    binding?.run {
      recyclerView.run {
        setLayoutManager(layoutManager)
        setItemAnimator(ProgressItemAnimator())
        // Keeps up to 20 off-screen holders bound before they are sent to the shared recycled
        // pool.
        setItemViewCacheSize(20)
        adapter = GameListAdapter2(emptyList(), spanCount, gameListAdapter!!).also { it.selectionListener = this@GameListFragment }
      }
    }
    // An error ends the subscription without further action; the disposable is added to
    // disposables so the base fragment can dispose it.
    val disposable = observeGames()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeBy(
        onError = { },
        onNext = { games -> gameListAdapter?.listHolder?.session?.submitList(games) }
      )
    disposables.add(disposable)
  }
}
