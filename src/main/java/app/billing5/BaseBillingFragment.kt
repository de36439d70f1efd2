/*
 * Connects a billing fragment to Hilt by hand. It wraps the host context and the layout inflater
 * in FragmentComponentManager wrappers, injects itself once on the first attach, and takes its
 * view-model factory from DiUtils. Injection, the view-model reads and the error observer all cast
 * this to BillingFragment, so only that subclass works on these paths. onViewCreated turns error
 * resource ids from the view model into short toasts for as long as the view exists.
 */
package app.billing5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import com.zalritro.games2020.two.player.offline.games.R
import app.di.DiUtils
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

abstract class BaseBillingFragment : Fragment(R.layout.fragment_billing), GeneratedComponentManager<Any> {

  /**
   * The wrapped host context. initComponentManager builds it once, and getContext returns it from
   * then on.
   */
  private var componentContext: ContextWrapper? = null

  /**
   * This flag is read from the host context when the wrapper is built. When it is true, getContext
   * still returns the wrapper after the host context is gone.
   */
  private var disableGetContextFix: Boolean = false

  /**
   * Volatile so that the double-checked creation in generatedComponent sees a manager that another
   * thread has already published.
   */
  @Volatile
  private var componentManager: FragmentComponentManager? = null

  private val componentManagerLock: Any = Any()

  /**
   * Both onAttach overloads can run for one attach, and this flag limits injection to the first of
   * them.
   */
  private var injected: Boolean = false

  final override fun getContext(): Context? {
    // With no host context, this returns null unless the fix is disabled. In that case it falls
    // through and returns the wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null
    }
    initComponentManager()
    return componentContext
  }

  final override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val inflater: LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
    // The inflater is cloned with a wrapped context, so views inflated by this fragment get the
    // same component-aware context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
  }

  final override fun generatedComponent(): Any {
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = FragmentComponentManager(this)
        }
      }
    }
    // The component returned comes from DiUtils for the current context, so requireContext makes
    // this throw when the fragment is not attached.
    return DiUtils.component(requireContext())
  }

  private fun initComponentManager() {
    // Only the first call builds the wrapper. Later calls keep it even if the host context
    // changes, which is the case onAttach(Activity) checks for.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
    }
  }

  final override fun onAttach(context: Context) {
    super.onAttach(context)
    initComponentManager()
    if (!injected) {
      // The flag is set before injecting, so the other onAttach overload skips injection.
      injected = true
      (generatedComponent() as BaseBillingFragment_GeneratedInjector).injectBaseBillingFragment(this as BillingFragment)
    }
  }

  final override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    var contextParam: Context? = componentContext
    val sameContext: Boolean
    if (contextParam != null) {
      // Unwraps the context down to the activity it belongs to
      while (contextParam is ContextWrapper && contextParam !is Activity) {
        contextParam = contextParam.baseContext
      }
      // This is true only when the wrapper unwraps to the exact activity that is now attaching. A
      // fragment reattached to a different activity fails the check below.
      sameContext = contextParam === activity
    } else {
      // No wrapper has been built yet, so there is nothing to compare and any activity is
      // accepted.
      sameContext = true
    }
    Preconditions.checkState(
      sameContext,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    )
    initComponentManager()
    if (!injected) {
      injected = true
      (generatedComponent() as BaseBillingFragment_GeneratedInjector).injectBaseBillingFragment(this as BillingFragment)
    }
  }

  final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() {
      val defaultFactory: ViewModelProvider.Factory = super.defaultViewModelProviderFactory
      // The app component wraps the default factory, so view models requested through viewModels
      // receive their dependencies.
      return DiUtils.component(requireContext()).viewModelFactory(defaultFactory)
    }

  final override fun onPause() {
    super.onPause()
    // Reads the view model's state; the value itself is not used
    (this as BillingFragment).viewModel.state
  }

  final override fun onResume() {
    super.onResume()
    // Reads the view model's state; the value itself is not used
    (this as BillingFragment).viewModel.state
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (this as BillingFragment).viewModel.errorMessages.asLiveData().observe(viewLifecycleOwner) {
      // Values of -1 or below are skipped. Any other value is used as a string resource id for the
      // toast.
      if (it > -1) {
        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
      }
    }
  }

}
