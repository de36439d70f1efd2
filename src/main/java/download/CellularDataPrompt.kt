/*
 * Holds the activity source, asset pack manager and analytics used by the cellular data
 * confirmation flow; showWifiPrompt shows a short toast asking for Wi-Fi.
 */
package download

import android.app.Activity
import android.widget.Toast
import analytics.Analytics
import events.SimpleEvent
import activity.ActivityProvider
import com.zalritro.games2020.two.player.offline.games.R
import com.google.android.play.core.assetpacks.AssetPackManager

class CellularDataPrompt(
    val activityProvider: ActivityProvider,
    val assetPackManager: AssetPackManager,
    val analytics: Analytics
) {
    fun showWifiPrompt(activity: Activity) {
        Toast.makeText(
            activity,
            activity.getString(R.string.turn_on_wifi_to_download),
            Toast.LENGTH_SHORT
        ).show()

        // The cancellation event is tracked on every call, after the toast is shown.
        analytics.track(SimpleEvent("cancelCellularDataConfirmation"))
    }
}
