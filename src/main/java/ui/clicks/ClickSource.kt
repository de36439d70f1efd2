/*
 * Wraps one Snackbar: setListener attaches the push-permission action through a ClickRouter, show
 * displays it, and notifyClick dismisses it whatever event is passed. create builds the Snackbar
 * with LENGTH_LONG and returns it as an ActionClickSource, so the message also times out if no one
 * clicks.
 */
package ui.clicks

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.zalritro.games2020.two.player.offline.games.R

/**
 * A message at the bottom of the screen with one action, shown on Material's Snackbar.
 */
open class ClickSource(val snackbar: Snackbar) {

    /**
     * The action runs [listener], then the message goes away.
     */
    fun setListener(listener: View.OnClickListener) {
        snackbar.setAction(R.string.push_permission_action, ClickRouter(ClickRouter.KIND_ACTION, this, listener))
    }

    fun show() = snackbar.show()

    /**
     * The action was clicked: the message is dismissed.
     */
    fun notifyClick(event: Int) = snackbar.dismiss()

    companion object {
        fun create(anchorView: View, messageResId: Int): ClickSource =
            ActionClickSource(Snackbar.make(anchorView, messageResId, Snackbar.LENGTH_LONG))
    }
}

class ActionClickSource(snackbar: Snackbar) : ClickSource(snackbar)
