/*
 * Shows the redesigned home screen as a Compose page inside an inflated view layout. onCreateView
 * inflates the layout and sets the Compose content to read the games state. onViewCreated then
 * builds the view binding and subscribes to the repository's games subject, writing each emission
 * into that state so the page recomposes. The view models are activity-scoped, so they are shared
 * with the host activity.
 */
package com.zalritro.games2020.presentation.gamelist.redesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels

import base.BaseFragment

import com.zalritro.games2020.billing.presentation.BillingViewModel
import com.zalritro.games2020.game.lowmemory.LowMemoryViewModel
import com.zalritro.games2020.gdpr.GDPRViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.push.PushViewModel
import com.zalritro.games2020.rate.RateUsViewModel
import com.zalritro.games2020.two.player.offline.games.R

import contracts.ResultContract
import app.games2.GamesProvider


import databinding.HomeFragmentBinding
import app.gamelist.GameListAdapter2






import rxlivedata.toLiveData

import androidx.viewbinding.ViewBindings

import androidx.compose.runtime.mutableStateOf

import base.BaseActivity
import app.games.Game


class HomeFragment : BaseFragment(1) {

    private val rateUsViewModel: RateUsViewModel by activityViewModels()

    private val gameListViewModel: GameListViewModel by activityViewModels()

    private val gdprViewModel: GDPRViewModel by activityViewModels()

    private val lowMemoryViewModel: LowMemoryViewModel by activityViewModels()

    private val pushViewModel: PushViewModel by activityViewModels()

    private val billingViewModel: BillingViewModel by activityViewModels()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: HomeFragmentBinding? = null
    private lateinit var adapter: GameListAdapter2

    // The games the home page shows, as the repository last gave them.
    private val games = mutableStateOf<List<Game>>(emptyList())

    /**
     * Registered as a property initializer so it happens before the fragment is created; the
     * framework rejects later registration. Every result reaches the ad manager with request code
     * 0.
     */
    private val resultLauncher = registerForActivityResult(ResultContract(0)) { result ->
        (requireActivity() as BaseActivity).adManager.onActivityResult(requireActivity(),
            requestCode = DEFAULT_INT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.home_fragment, container, false)

        // The safe call skips setup if the layout lacks compose_view, though onViewCreated would
        // then throw.
        view.findViewById<ComposeView>(R.id.compose_view)?.apply {
            // Ties disposal to the fragment's view lifecycle, so the composition does not outlive
            // the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Reading the state here subscribes the composition to it. Each assignment in the
                // observer recomposes the page, which starts with an empty list.
                HomePage(games.value)
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val composeView = ViewBindings.findChildViewById<ComposeView>(view, R.id.compose_view)
        // A missing child fails at once, naming the resource ID.
        if (composeView == null) {
            val resourceName = view.resources.getResourceName(R.id.compose_view)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The root must be a ConstraintLayout or the cast throws. It fills both layout arguments
        // of the binding.
        val layout = view as ConstraintLayout
        binding = HomeFragmentBinding(layout, composeView, layout)

        // The repository's games are observed and handed to the home page.
        val gameState = (gameListViewModel.gamesRepository as GamesProvider).gamesSubject
        gameState.toLiveData()
            .observe(viewLifecycleOwner) { state ->
                games.value = state
            }
    }

    companion object {
        /**
         * Request code passed to the ad manager for every activity result.
         */
        const val DEFAULT_INT = 0
    }
}
