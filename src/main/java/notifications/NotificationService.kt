/*
 * Declares the notification operations. Only initialize has a body, and it forwards to
 * createNotificationChannels, so overriding that method also changes what app start does. The
 * nullable parameters leave their defaults to each implementation.
 */
package notifications

import android.content.Context

/**
 * Shows the app's notifications: pushes on the main channel, download progress on the downloads
 * channel.
 */
interface NotificationService {
    fun cancelNotification(id: Int, context: Context)

    fun showNotification(
        context: Context,
        title: String?,
        message: String?,
        type: String,
        ongoing: Boolean?,
        gameToLaunch: String?,
        notificationId: Int?
    ): Int?

    fun createNotificationChannels(context: Context)

    fun buildNotification(
        context: Context,
        title: String?,
        message: String?,
        type: String,
        ongoing: Boolean?,
        gameToLaunch: String?,
        notificationId: Int?,
        action: NotificationAction?
    ): NotificationWrapper

    /**
     * Called once at app start.
     */
    fun initialize(context: Context) = createNotificationChannels(context)
}
