/*
 * Handles the push permission result. A denial passes the activity, the pager and the launcher to
 * pushPermissionHelper.onDenied, and a grant does nothing.
 */
package app.gamelist

import androidx.activity.result.ActivityResultCallback
import com.zalritro.games2020.presentation.gamelist.GameListActivity

internal class PushPermissionResultListener(
    private val activity: GameListActivity
) : ActivityResultCallback<Boolean?> {
    override fun onActivityResult(granted: Boolean?): Unit = with(activity) {
        when {
            // A null result throws NullPointerException because of the !!.
            !granted!! -> pushPermissionHelper.onDenied(
                this,
                binding.gameListContainerPager,
                pushPermissionLauncher
            )
        }
    }
}
