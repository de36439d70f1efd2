// Stand-in for Firebase core (not served here): the default app over the process's application context.
package com.google.firebase

import android.app.ActivityThread
import android.content.Context

/**
 * The real SDK initializes the default app from a manifest provider at process start. Here the
 * process's application is taken on each call, so a new application (a new Robolectric test) gets
 * a new app.
 */
class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseApp {
            val application = checkNotNull(ActivityThread.currentApplication()) { "Default FirebaseApp is not initialized in this process" }
            return instance?.takeIf { it.applicationContext === application } ?: FirebaseApp(application).also { instance = it }
        }
    }
}
