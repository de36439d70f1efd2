/*
 * ContextProvider fetches the system NotificationManager. SideChannelManager posts NotifyTask
 * messages through that manager on a dedicated HandlerThread, and one instance is kept in
 * ContextProvider's companion beside a shared lock. NotificationBuilder gathers fields, some of
 * them stored on a bare Notification, and translates them into a NotificationCompat.Builder.
 * ChannelFactory makes the two channel objects for API 26 and up.
 */
package compat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

/**
 * The notification manager of a context.
 */
class ContextProvider(context: Context) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        @JvmField
        val lock = Any()

        /**
         * Reading this before something assigns it throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var sideChannelManager: SideChannelManager
    }
}

/**
 * A notification handed to the side channel for posting.
 */
class NotifyTask(val packageName: String, val id: Int, val notification: Notification)

/**
 * Posts the notifications handed to it on its own thread.
 */
class SideChannelManager(context: Context) {
    private val notificationManager = ContextProvider(context).notificationManager
    /**
     * The thread is started before its looper is taken, so the handler runs on it from the first
     * message. Every message must carry a NotifyTask in obj, or the cast throws. Returning true
     * marks the message handled.
     */
    val handler: Handler = Handler(HandlerThread("NotificationSideChannel").apply { start() }.looper) { message ->
        val task = message.obj as NotifyTask
        notificationManager.notify(null, task.id, task.notification)
        true
    }
}

/**
 * An action button of a notification.
 */
class ActionItem(val icon: Int, val title: CharSequence, val intent: PendingIntent)

/**
 * Collects a notification's fields and builds it through NotificationCompat.
 */
class NotificationBuilder(private val context: Context, private val channelId: String) {
    /**
     * Never posted itself: build reads only its icon, tickerText and flags.
     */
    val notification = Notification()
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var priority: Int = Notification.PRIORITY_DEFAULT
    var contentIntent: PendingIntent? = null
    val actions = mutableListOf<ActionItem>()

    fun setFlag(flag: Int, on: Boolean) {
        // For example, with flags 0 and FLAG_AUTO_CANCEL, on sets that bit and off clears it
        // again, leaving every other bit as it was.
        notification.flags = if (on) notification.flags or flag else notification.flags and flag.inv()
    }

    fun build(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setPriority(priority)
            .setContentIntent(contentIntent)
            .setTicker(notification.tickerText)
            .setAutoCancel(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
            .setOngoing(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        actions.forEach { builder.addAction(it.icon, it.title, it.intent) }
        return builder.build()
    }

    companion object {
        /**
         * 5 * 1024 = 5120 characters. A 6000-character text is cut to its first 5120, while null
         * and shorter text come back unchanged.
         */
        private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

        @JvmStatic
        fun limitCharSequenceLength(text: CharSequence?): CharSequence? =
            if (text != null && text.length > MAX_CHARSEQUENCE_LENGTH) text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) else text
    }
}

/**
 * The app's two channels: pushes, and game downloads.
 */
object ChannelFactory {
    @RequiresApi(26)
    fun primaryChannel() = NotificationChannel(
        "com.zalritro.games2020.main_channel", "Notifications", NotificationManager.IMPORTANCE_DEFAULT
    )

    @RequiresApi(26)
    fun secondaryChannel() = NotificationChannel(
        "com.zalritro.games2020.downloads_channel", "Downloads", NotificationManager.IMPORTANCE_LOW
    )
}
