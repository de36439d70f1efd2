/*
 * A two-way view-model factory. Class names in keys are built by the component, with a saved-state
 * handle made from the creation extras; all other classes are built by the wrapped factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.component.MapProvider

/**
 * Builds the view models named in [keys] (class names) from the component, each with its own
 * saved state; any other view model goes to [delegate].
 */
class ViewModelFactory(
    private val keys: Set<*>,
    private val delegate: ViewModelProvider.Factory,
    private val viewModels: MapProvider,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        if (modelClass.name in keys) {
            // createSavedStateHandle throws if the extras lack the saved-state owner or the
            // view-model store owner. The cast checks the built object against the requested
            // class, so GameListViewModel must get a GameListViewModel back.
            modelClass.cast(viewModels.create(modelClass.name, extras.createSavedStateHandle()))!!
        } else {
            delegate.create(modelClass, extras)
        }
}

/**
 * Gives a screen the view-model factory of the component.
 */
interface ViewModelEntryPoint {
    /**
     * The default factory is passed in so that view models outside the component still get built.
     */
    fun viewModelFactory(delegate: ViewModelProvider.Factory): ViewModelProvider.Factory
}
