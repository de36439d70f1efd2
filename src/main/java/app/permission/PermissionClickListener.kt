/*
 * Forwards a tap to PushPermissionHandler.requestOrExplain with the activity, anchor view and
 * launcher captured at construction; the clicked view itself is ignored.
 */
package app.permission

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResultLauncher

class PermissionClickListener(
    private val owner: PushPermissionHandler,
    private val activity: Activity,
    private val anchorView: View,
    private val requestPermission: ActivityResultLauncher<String>
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.requestOrExplain(activity, anchorView, requestPermission)
    }
}
