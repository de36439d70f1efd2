// Stand-in for Firebase Analytics (served, but it needs a Firebase project and sends to its servers): records the logged events in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.Collections
import java.util.WeakHashMap

/** One instance per application context; [loggedEvents] holds what was logged, oldest first. */
class FirebaseAnalytics private constructor() {
    val loggedEvents: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(mutableListOf())

    fun logEvent(name: String, params: Bundle?) {
        // Any name is kept, while Firebase drops events with invalid or reserved names.
        loggedEvents.add(name to params?.let(::Bundle))
    }

    companion object {
        private val instances = WeakHashMap<Context, FirebaseAnalytics>()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            synchronized(instances) { instances.getOrPut(context.applicationContext) { FirebaseAnalytics() } }
    }
}
