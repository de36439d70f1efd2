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

import data.GameRepository

import databinding.HomeFragmentBinding

import flows.TransformFlow

import mapping.GameStateMapper

import navigation.NavigationHelper

import selection.GameStateSelector

import ui.HomeAdapter

import util.LiveDataUtils

import views.ViewUtils

class HomeFragment : BaseFragment(1) {

    private val rateUsViewModel: RateUsViewModel by activityViewModels()

    private val gameListViewModel: GameListViewModel by activityViewModels()

    private val gdprViewModel: GDPRViewModel by activityViewModels()

    private val lowMemoryViewModel: LowMemoryViewModel by activityViewModels()

    private val pushViewModel: PushViewModel by activityViewModels()

    private val billingViewModel: BillingViewModel by activityViewModels()

    private var binding: HomeFragmentBinding? = null
    private lateinit var adapter: HomeAdapter

    /**
     * Registered as a property initializer so it happens before the fragment is created; the
     * framework rejects later registration. Every result reaches the view model with request code
     * 0.
     */
    private val resultLauncher = registerForActivityResult(ResultContract(0)) { result ->
        gameListViewModel.onActivityResult(
            resultCode = result.resultCode,
            requestCode = DEFAULT_INT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.home_fragment, container, false)

        view.findViewById<ComposeView>(R.id.compose_view).apply {
            // Ties the composition to the view's lifecycle rather than the fragment's, so it is
            // disposed in step with onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                HomePage()
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so dropping the binding here keeps the destroyed view
        // hierarchy from being held.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails fast with the resource name when the layout lacks compose_view, instead of failing
        // later.
        val composeView = ViewUtils.findChildViewById(R.id.compose_view, view) as ComposeView?
        if (composeView == null) {
            val resourceName = view.resources.getResourceName(R.id.compose_view)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Assumes the inflated root is a ConstraintLayout; any other root throws
        // ClassCastException.
        val layout = view as ConstraintLayout
        binding = HomeFragmentBinding(layout, composeView, layout)

        // The repository's game state passes through two flow transformations before it is observed.
        val gameState = (gameListViewModel.repository as GameRepository).gameState
        // Observers bind to viewLifecycleOwner, so each new view registers once and stops on
        // onDestroyView without duplicate callbacks.
        LiveDataUtils.toLiveData(TransformFlow(TransformFlow(gameState, GameStateMapper, 0), GameStateSelector, 1))
            .observe(viewLifecycleOwner) { state ->
                gameListViewModel.handleGameState(state)
            }

        LiveDataUtils.toLiveData(gdprViewModel.gdprState)
            .observe(viewLifecycleOwner) { state ->
                gdprViewModel.handleGdprDialogState(state)
            }

        LiveDataUtils.toLiveData(rateUsViewModel.showRateDialogEvent)
            .observe(viewLifecycleOwner) { shouldShow: Boolean ->

                rateUsViewModel.handleRateUsDialogState(shouldShow)
            }

        LiveDataUtils.toLiveData(rateUsViewModel.rateUsEvent)
            .observe(viewLifecycleOwner) { event ->
                rateUsViewModel.handleRateUsEvent(event)
            }

        LiveDataUtils.toLiveData(lowMemoryViewModel.event)
            .observe(viewLifecycleOwner) {
                // The event's value is ignored; any emission triggers the billing call.
                billingViewModel.onLowMemoryEvent()
            }

        LiveDataUtils.toLiveData(pushViewModel.event)
            .observe(viewLifecycleOwner) {
                // Any push event, whatever its value, navigates to game_detail.
                NavigationHelper.navigate(this, R.id.game_detail)
            }
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
