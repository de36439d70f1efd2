/*
 * Builds and posts app notifications and creates their channels. buildNotification turns a title,
 * message, type and optional action into a notification on the main or downloads channel, with a
 * tap intent into the app and an id that is either given or generated and persisted.
 * showNotification builds first, then posts only when the permission handler allows it, either
 * directly or through a shared side-channel manager, and returns the id or null.
 * cancelNotification removes a notification by that id.
 */
package notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.permission.PermissionHandler
import com.zalritro.games2020.two.player.offline.games.R
import compat.ActionItem
import compat.ChannelFactory
import compat.ContextProvider
import compat.NotificationBuilder
import compat.NotifyTask
import compat.SideChannelManager
import notificationids.NotificationIdGenerator
import notificationids.NotificationIdProvider

class PushNotificationHelper(
    private val pushPermissionHelper: PermissionHandler,
    private val notificationIdProvider: NotificationIdProvider
) : NotificationService {

    override fun cancelNotification(id: Int, context: Context) {
        val contextProvider = ContextProvider(context)
        // Posting also uses a null tag, so the id alone matches what showNotification posted.
        contextProvider.notificationManager.cancel(null, id)
    }

    override fun showNotification(
        context: Context,
        title: String?,
        message: String?,
        type: String,
        ongoing: Boolean?,
        gameToLaunch: String?,
        notificationId: Int?
    ): Int? {
        val contextProvider = ContextProvider(context)
        // Building happens before the permission check, so a generated id is consumed and
        // persisted even when nothing is shown.
        val notificationWrapper = buildNotification(context, title, message, type, ongoing, gameToLaunch, notificationId, null)
        var notificationIdRetval: Int? = null
        if (pushPermissionHelper.hasPermission(context)) {
            val notificationId = notificationWrapper.id
            val notification = notificationWrapper.notification
            val extras = notification.extras
            // A missing extras bundle counts as no side channel.
            val useSideChannelForNotification = extras != null && extras.getBoolean("android.support.useSideChannel")
            if (useSideChannelForNotification) {
                val task = NotifyTask(context.packageName, notificationId, notification)
                // The side channel manager is shared and created lazily.
                synchronized(ContextProvider.lock) {
                    // Creation is inside the lock so concurrent callers share one manager, built
                    // from the application context rather than the passed one.
                    if (ContextProvider.sideChannelManager == null) {
                        ContextProvider.sideChannelManager = SideChannelManager(context.applicationContext)
                    }
                    // The task goes to the side-channel handler as message 0, and any copy posted
                    // directly under the same id is then cancelled.
                    ContextProvider.sideChannelManager.handler.obtainMessage(0, task).sendToTarget()
                }
                contextProvider.notificationManager.cancel(null, notificationId)
            } else {
                contextProvider.notificationManager.notify(null, notificationId, notification)
            }
            // Both paths return the id; null means only that permission was missing.
            notificationIdRetval = notificationWrapper.id
        }
        return notificationIdRetval
    }

    override fun createNotificationChannels(context: Context) {
        val sdkInt = Build.VERSION.SDK_INT
        // Channels exist only from API 26; below that this method does nothing.
        if (sdkInt >= Build.VERSION_CODES.O) {
            val contextProvider = ContextProvider(context)
            com.google.android.gms.ads.internal.util.a_2.q()
            val notificationChannel = ChannelFactory.primaryChannel()
            val notificationManager = contextProvider.notificationManager
            if (sdkInt >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so
                // repeated calls keep one channel per id.
                notificationManager.createNotificationChannel(notificationChannel)
            }
            com.google.android.gms.ads.internal.util.a_2.q()
            val notificationChannel2 = ChannelFactory.secondaryChannel()
            if (sdkInt >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannel2)
            }
        }
    }

    override fun buildNotification(
        context: Context,
        title: String?,
        message: String?,
        type: String,
        ongoing: Boolean?,
        gameToLaunch: String?,
        notificationId: Int?,
        action: NotificationAction?
    ): NotificationWrapper {
        val intent = Intent()
        // The intent targets this package with a custom action; CLEAR_TOP with SINGLE_TOP brings
        // an existing instance of the target activity forward instead of stacking a new one.
        intent.action = "com.zalritro.games2020.push_action"
        intent.setPackage(context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        if (gameToLaunch != null) {
            intent.putExtra("game_to_launch", gameToLaunch)
        }
        // Request code 0 makes all these notifications share one PendingIntent, and
        // FLAG_UPDATE_CURRENT overwrites its extras with the latest call's, such as
        // game_to_launch.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Only the exact type "service" picks the downloads channel and, further down, a ticker
        // text; any other type uses the main channel.
        val channelId = if (type == "service") {
            "com.zalritro.games2020.downloads_channel"
        } else {
            "com.zalritro.games2020.main_channel"
        }
        val builder = NotificationBuilder(context, channelId)

        val notification = builder.notification
        notification.run {
            icon = R.drawable.joystick_icon
        }
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(title)
        builder.contentText = NotificationBuilder.limitCharSequenceLength(message)

        builder.priority = Notification.PRIORITY_DEFAULT
        builder.contentIntent = pendingIntent

        // Auto-cancel is always set; ongoing changes its flag only when non-null, so null keeps
        // the builder's default.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
        ongoing?.let {
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, it)
        }

        if (type == "service") {
            builder.notification.tickerText = NotificationBuilder.limitCharSequenceLength(title)
        }

        // At most one action is added, with its title resource resolved to text here.
        action?.let {
            builder.actions.add(ActionItem(it.icon, context.getString(it.title), it.intent))
        }

        // A given id is reused as is, so showing again with it replaces that notification.
        // Otherwise, with the counter at 5 for example, the id becomes 6 and is written to
        // preferences with the notification_id key. The cast fails if the provider is another
        // NotificationIdProvider type.
        val id: Int = if (notificationId != null) {
            notificationId
        } else {
            val generator = notificationIdProvider as NotificationIdGenerator
            val newId = generator.counter.incrementAndGet()
            generator.preferences.putInt(newId, "notification_id")
            newId
        }
        return NotificationWrapper(id, builder.build())
    }
}
