/*
 * Contract for a runtime permission handler: hasPermission checks the current grant,
 * requestIfNeeded starts the flow for a given source, and onDenied reacts to a refusal using the
 * same activity, anchor and launcher.
 */
package app.permission

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.viewpager2.widget.ViewPager2
import com.zalritro.games2020.presentation.gamelist.GameListActivity

interface PermissionHandler {
    fun hasPermission(context: Context): Boolean

    fun requestIfNeeded(
        activity: GameListActivity,
        anchorView: ViewPager2,
        requestPermission: ActivityResultLauncher<String>,
        source: String
    )

    fun onDenied(
        activity: GameListActivity,
        anchorView: ViewPager2,
        requestPermission: ActivityResultLauncher<String>
    )
}
