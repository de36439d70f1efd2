// Stand-in for Firebase Crashlytics (served, but it needs a Firebase project and sends to its servers): records the exceptions in memory.
package com.google.firebase.crashlytics

import java.util.Collections

/** [recordedExceptions] holds what was recorded, oldest first. */
class FirebaseCrashlytics private constructor() {
    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
