/*
 * Holds one notification button: icon and title resource ids, defaulting to a close icon and
 * cancel label, plus the intent it fires.
 */
package notifications

import android.app.PendingIntent
import com.zalritro.games2020.two.player.offline.games.R

data class NotificationAction(
    val icon: Int = R.drawable.baseline_close_24,
    val title: Int = R.string.cancel,
    val intent: PendingIntent
) {
    override fun toString(): String = "Action(icon=$icon, title=$title, intent=$intent)"
}
