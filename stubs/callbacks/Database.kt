// Stand-in for Firebase Remote Config's fetch handler internals (a service that cannot run here): no server, so a fetch hands back the task it is given; the fetch status is kept in SharedPreferences.
package callbacks

import android.content.SharedPreferences
import com.google.android.gms.tasks.Task

class Database(val settings: Settings) {
    @Suppress("UNUSED_PARAMETER")
    fun fetch(minimumFetchIntervalSeconds: Long, task: Task<Any?>, customHeaders: Map<String, String>): Any? = task

    class Settings(val preferences: SharedPreferences) {
        @JvmField
        val SETTINGS_LOCK = Any()

        fun incrementThrottledCount() = increment("num_throttled_fetches")

        fun incrementFailureCount() = increment("num_failed_fetches")

        private fun increment(key: String) = synchronized(SETTINGS_LOCK) {
            preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply()
        }
    }
}
