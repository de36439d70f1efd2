// Stand-in for Firebase Messaging internals (its service needs a Firebase project): the service-start state BackgroundTask kind 0 uses.
package app.background

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.ArrayDeque
import java.util.Queue

/** Intents waiting for the messaging service and the service's class name once resolved. */
class MessagingState {
    val pendingIntents: Queue<Intent> = ArrayDeque()
    var serviceClassName: Any? = null

    fun hasWakeLockPermission(context: Context) =
        context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED

    companion object {
        private val instance = MessagingState()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Starts a service; no wake lock is held here. */
object WakeLockHelper {
    fun startWakefulService(context: Context, intent: Intent): ComponentName? = context.startService(intent)
}

/** A service start that took too long: its intent and the task it completes. */
class WakeLockTimeoutHandler(val intent: Intent, val completionSource: TaskCompletionSource<Void?>)

/** A queue of strings stored under key, each followed by separator. */
class StringSetSaveState(
    val preferences: SharedPreferences,
    val key: String,
    val separator: String
) {
    val values = ArrayDeque<String>()
}
