/*
 * Drives the POST_NOTIFICATIONS request flow for the game list screen. requestIfNeeded records the
 * source and returns if the permission is already granted. Otherwise it either shows a rationale
 * message whose click leads to requestOrExplain, or calls requestOrExplain directly.
 * requestOrExplain launches the system prompt while the stored denial count is below 2, and after
 * that shows a message with a ClickRouter action instead. onDenied increments that count and shows
 * the rationale again. The source field is shared state: requestIfNeeded sets it, and the other
 * two methods read it to pick their message.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import prefs.PreferencesImpl
import prefs.Preferences
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import com.zalritro.games2020.two.player.offline.games.R
import ui.clicks.ClickRouter
import ui.clicks.ClickSource

/**
 * Handles the push notification permission.
 *
 * Shows a rationale via [ClickSource] before requesting the permission when the
 * system says a rationale should be shown. After 2 denials, shows the rationale
 * with a [ClickRouter] action instead of requesting again.
 *
 * [source] distinguishes regular push permission ("regular") from game download
 * flow ("game_download") for different rationale messages.
 */
class PushPermissionHandler(
    private val preferences: Preferences
) : PermissionHandler {

    /**
     * Last source passed to requestIfNeeded. onDenied and requestOrExplain choose their message
     * from it, so they use "regular" until the first request sets it.
     */
    private var source: String = "regular"

    override fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun requestIfNeeded(
        activity: GameListActivity,
        anchorView: ViewPager2,
        requestPermission: ActivityResultLauncher<String>,
        source: String
    ) {
        // Stored before the early return, so later calls use this source even when the permission
        // is already granted.
        this.source = source
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // This is false both before the first request and once the system no longer offers a
        // rationale, so those cases go straight to requestOrExplain.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            val rationaleResId = if (this.source == "game_download") {
                R.string.push_permission_rationale_game_download
            } else {
                R.string.push_permission_rationale
            }
            val snackbar = ClickSource.create(anchorView, rationaleResId)
            snackbar.setListener(
                PermissionClickListener(this, activity, anchorView, requestPermission)
            )
            snackbar.show()
        } else {
            requestOrExplain(activity, anchorView, requestPermission)
        }
    }

    override fun onDenied(
        activity: GameListActivity,
        anchorView: ViewPager2,
        requestPermission: ActivityResultLauncher<String>
    ) {
        // Preferences must be a PreferencesImpl; any other implementation throws
        // ClassCastException here.
        val store = preferences as PreferencesImpl
        // Example: a stored 1 becomes 2 here, so the next requestOrExplain shows the ClickRouter
        // message instead of launching the prompt.
        val deniedCount = store.getInt(PREF_KEY_DENIED_COUNT, 0) + 1
        store.putInt(deniedCount, PREF_KEY_DENIED_COUNT)
        val rationaleResId = if (source == "game_download") {
            R.string.push_permission_rationale_game_download
        } else {
            R.string.push_permission_rationale
        }
        val snackbar = ClickSource.create(anchorView, rationaleResId)
        snackbar.setListener(
            PermissionClickListener(this, activity, anchorView, requestPermission)
        )
        snackbar.show()
    }

    fun requestOrExplain(
        activity: Activity,
        anchorView: View,
        requestPermission: ActivityResultLauncher<String>
    ) {
        val deniedCount = (preferences as PreferencesImpl).getInt(PREF_KEY_DENIED_COUNT, 0)
        // Counts of 0 and 1 launch the system prompt; any count of 2 or more switches to the
        // message with the ClickRouter action.
        if (deniedCount < 2) {
            requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            val deniedResId = if (source == "game_download") {
                R.string.push_permission_rationale_game_download
            } else {
                R.string.push_permission_rationale
            }
            val snackbar = ClickSource.create(anchorView, deniedResId)
            snackbar.setListener(ClickRouter(2, this, activity))
            snackbar.show()
        }
    }

    companion object {
        /**
         * Key shared by onDenied and requestOrExplain for the denial count.
         */
        private const val PREF_KEY_DENIED_COUNT = "push_permission_denied_count"
    }
}
