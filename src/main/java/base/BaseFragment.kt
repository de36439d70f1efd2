/*
 * Each time the default view model factory is read, the stock factory is wrapped in the app
 * component's one, and requireContext means the fragment must be attached by then.
 */
package base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.di.DiUtils

/**
 * A fragment whose view models, its own or its activity's, are built through the app's component.
 */
abstract class BaseFragment(val kind: Int) : Fragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DiUtils.component(requireContext()).viewModelFactory(super.defaultViewModelProviderFactory)
}
