/*
 * Pairs a built notification with the id it is posted and cancelled under.
 */
package notifications

import android.app.Notification

data class NotificationWrapper(
    val id: Int,
    val notification: Notification
)
