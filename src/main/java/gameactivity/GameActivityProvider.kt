/*
 * Holder for download code; it does no work itself.
 */
package gameactivity

import activity.ActivityProvider
import android.content.Context
import notifications.NotificationService

/**
 * What the server-game downloads need: the app context, the current activity (WorkManager is
 * reached through it) and the notifications they post and cancel.
 */
class GameActivityProvider(
    val context: Context,
    val activityProvider: ActivityProvider,
    pushNotificationHelper: NotificationService,
) {
    /**
     * The notification service is a constructor parameter, not a property, so notifier is its only
     * accessor.
     */
    val notifier = pushNotificationHelper
}
