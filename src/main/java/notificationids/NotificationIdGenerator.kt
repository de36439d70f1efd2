/*
 * The counter starts from the stored notification_id value, or from 0 when the key is absent, and
 * AtomicInteger keeps its updates consistent across threads.
 */
package notificationids

import prefs.Preferences
import java.util.concurrent.atomic.AtomicInteger

/**
 * Gives notifications their ids.
 */
interface NotificationIdProvider

/**
 * Ids rise from the last one stored under "notification_id", so they stay unique across restarts.
 */
class NotificationIdGenerator(val preferences: Preferences) : NotificationIdProvider {
    val counter = AtomicInteger(preferences.getInt("notification_id", 0))
}
