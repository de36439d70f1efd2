package ui.clicks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.permission.PushPermissionHandler
import com.google.android.material.snackbar.Snackbar
import com.ironsource.v7_2
import com.my.target.common.menu.MenuAction
import com.my.target.g_2
import com.my.target.j4_2
import com.my.target.y3_2

// One click listener for several call sites: `kind` selects what to do with
// the captured `target` and `payload`.
class ClickRouter(
    val kind: Int,
    val target: Any,
    val payload: Any?,
) : View.OnClickListener {
    /**
     * Each branch casts target and payload to the types its kind expects; a mismatched pair throws
     * ClassCastException at click time.
     */
    override fun onClick(v: View) {
        when (kind) {
            KIND_ACTION -> {
                val me: ClickSource = target as ActionClickSource
                (payload as View.OnClickListener).onClick(v)
                // The wrapped listener runs first, and the click is reported as an action dismissal
                // only after it returns, so a throwing listener reports nothing.
                me.notifyClick(Snackbar.Callback.DISMISS_EVENT_ACTION)
            }
            KIND_VIEW_NAME -> {
                val me = target as v7_2
                val listener = (payload as v7_2.b_2)
                me.i?.a(listener)
            }
            KIND_OPEN_SETTINGS -> {
                val me = target as PushPermissionHandler
                val activity = payload as Activity
                // Opens this app's details screen in system settings; a failure to start it is
                // swallowed.
                try {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // ignore
                }
            }
            // Any kind other than 0 to 3 falls through to the last branch.
            KIND_MENU_ACTION -> g_2.a(target as g_2, payload as MenuAction, v)
            else -> j4_2.a(target as j4_2, payload as y3_2, v)
        }
    }

    companion object {
        const val KIND_ACTION = 0
        const val KIND_VIEW_NAME = 1
        const val KIND_OPEN_SETTINGS = 2
        const val KIND_MENU_ACTION = 3
    }
}
