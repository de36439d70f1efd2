/*
 * Reacts to a dialog being cancelled, with the action chosen by kind: 0 logs a low-memory
 * force-quit analytics event, 1 records a rating, and any other kind clears the owner GameDialog's
 * cancel listener. The owner must have the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.gamelist

import android.content.DialogInterface
import analytics.AnalyticsEvent
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import gdpr.GameDialog

class DialogCancelHandler(val owner: Any, val kind: Int) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (kind) {
            0 -> (owner as GameListActivity).apply {
                lowMemoryViewModel.analytics.track(
                    AnalyticsEvent("AnalyticsTest", mapOf("low_memory" to "show_popup_force_quit"))
                )
            }
            1 -> (owner as GameListActivity).apply {
                val model = rateUsViewModel
                // A cancelled rate-us dialog is recorded as rating 0 with empty text. These are
                // the same two calls GameListCallback's rate-us branch makes with a real rating.
                model.sendRating(0, "")
                model.preferences.putInt(0, "custom_rating")
            }
            else -> (owner as GameDialog).apply {
                cancelListener = null
            }
        }
    }
}
