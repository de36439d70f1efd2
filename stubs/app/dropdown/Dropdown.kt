// Stand-in for Material's dropdown end-icon internals (merged library code): the controllers TaskRunner kinds 6 and 7 update.
package app.dropdown

import android.widget.AutoCompleteTextView

fun interface ToggleableController {
    fun updateState(animate: Boolean)
}

/** popupShowing holds the last state passed on; the owner says what a change does. */
abstract class PopupStateController(val textView: AutoCompleteTextView) {
    var popupShowing = false

    abstract fun onPopupStateChanged(showing: Boolean)
}
