// Stand-in for Firebase measurement internals (merged library code): logs an event of an origin with its parameters.
package measurement

import android.os.Bundle

fun interface EventLogger {
    fun logEvent(origin: String, name: String, params: Bundle)
}
