/*
 * Forwards a notification request to the service with null for the argument between type and game.
 * It returns whatever id the service gives back, which may be null.
 */
package app.di

import android.content.Context
import notifications.NotificationService

/**
 * Shows a push notification that the user can swipe away.
 */
object NotificationDisplay {
    fun showNotification(
        service: NotificationService,
        context: Context,
        title: String?,
        message: String?,
        type: String,
        gameToLaunch: String?,
        notificationId: Int?
    ): Int? = service.showNotification(context, title, message, type, null, gameToLaunch, notificationId)
}
