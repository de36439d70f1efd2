/*
 * Creates a view model by its class-name key, passing the owner's SavedStateHandle so the view
 * model can restore its state.
 */
package app.component

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Builds the view model registered under a class name, with the saved state of its owner.
 */
interface MapProvider {
    fun create(key: String, savedStateHandle: SavedStateHandle): ViewModel
}
