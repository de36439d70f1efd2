/*
 * Implements PermissionHandler with no behaviour: hasPermission always returns true, and both the
 * request and denial callbacks return Unit without touching the activity, view or launcher.
 */
package app.permission

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.viewpager2.widget.ViewPager2
import com.zalritro.games2020.presentation.gamelist.GameListActivity

/**
 * No-op handler.
 *
 * The permission is treated as granted and no requests are made.
 */
class NoOpPermissionHandler : PermissionHandler {

    override fun hasPermission(context: Context): Boolean = true

    /**
     * The launcher is never invoked here, so this handler never triggers a permission result.
     */
    override fun requestIfNeeded(
        activity: GameListActivity,
        anchorView: ViewPager2,
        requestPermission: ActivityResultLauncher<String>,
        source: String
    ) = Unit

    override fun onDenied(
        activity: GameListActivity,
        anchorView: ViewPager2,
        requestPermission: ActivityResultLauncher<String>
    ) = Unit
}
