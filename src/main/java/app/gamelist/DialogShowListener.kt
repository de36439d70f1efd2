/*
 * Runs bookkeeping when one of the activity's dialogs appears, and action picks the dialog. Action
 * 0 clears the downloader's pending-dialog flag. Action 1 updates the rate-us counters. Any other
 * value marks the GDPR popup as shown.
 */
package app.gamelist

import android.content.DialogInterface
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import download.GameDownloadManager
import prefs.PreferencesImpl

/**
 * Reacts to dialogs of [GameListActivity] being shown; [action] selects which one.
 */
internal class DialogShowListener(
    private val activity: GameListActivity,
    private val action: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?): Unit = with(activity) {
        when (action) {
            0 -> (getGameListViewModel().gameDownloader as GameDownloadManager).isDialogPending = false
            1 -> {
                val preferences = rateUsViewModel.preferences as PreferencesImpl
                // The count starts at 0 when none is stored, so a count of 2 is saved as 3,
                // together with the app version string and the current time in milliseconds.
                val showingCount = preferences.getInt("custom_rate_showing_count", 0)
                preferences.putAll(
                    mapOf(
                        "custom_rate_showing_count" to showingCount + 1,
                        "custom_rate_last_shown_app_version" to "1.07",
                        "custom_rate_last_shown_timestamp" to System.currentTimeMillis()
                    )
                )
            }
            else -> (gdprViewModel.preferences as PreferencesImpl).putBoolean("showedGDPRPopup", true)
        }
    }
}
