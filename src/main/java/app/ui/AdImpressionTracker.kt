package app.ui

import androidx.lifecycle.ViewModel

/**
 * The ad listener a screen's view model hands to its ad manager.
 */
class AdImpressionTracker(val viewModel: ViewModel)
