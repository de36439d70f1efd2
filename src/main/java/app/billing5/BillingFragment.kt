/*
 * Shows the billing screen. It binds the layout, collects products while the view is started, and
 * routes the retry, three purchase and close buttons to the view model or the host activity. The
 * with_close_button argument decides whether the close button is shown.
 */
package app.billing5

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalritro.games2020.billing.presentation.BillingViewModel
import com.zalritro.games2020.two.player.offline.games.databinding.FragmentBillingBinding

class BillingFragment : BaseBillingFragment() {

    lateinit var binding: FragmentBillingBinding
    /**
     * A fragment-scoped view model built through the factory from BaseBillingFragment. The base
     * class also reads it in onViewCreated, onPause and onResume.
     */
    val viewModel by viewModels<BillingViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binding is lateinit, so reading it before this line throws.
        binding = FragmentBillingBinding.bind(view)

        // launchWhenStarted pauses the block whenever the view falls below started, and cancels it
        // when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted(ObserveProducts(this))

        binding.retryButton.setOnClickListener {
            viewModel.fetchProducts()
        }
        // The three purchase buttons share one listener type and differ only in the number passed
        // to it.
        binding.disableForeverButton.setOnClickListener(ButtonClickListener(this, 1))
        binding.disableMonthlyButton.setOnClickListener(ButtonClickListener(this, 2))
        binding.disableAnnualButton.setOnClickListener(ButtonClickListener(this, 3))
        binding.noAdsIcClose.setOnClickListener {
            requireActivity().finish()
        }
        // requireArguments throws if no arguments bundle was set. A missing key hides the close
        // button.
        val withCloseButton = requireArguments().getBoolean("with_close_button", false)
        binding.noAdsIcClose.visibility = if (withCloseButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
