/*
 * Receives Firebase push messages and shows a local notification only when both a title and a body
 * are present, passing along an optional game_to_launch value from the data payload. onCreate
 * looks up the push manager once per instance from the Hilt service component through the app's
 * entry points. generatedComponent creates that component manager lazily. New tokens are only
 * logged.
 */
package com.zalritro.games2020.push.firebase

import android.util.Log
import app.di.NotificationDisplay
import app.di.providers.ProvidersEntryPoint
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import entrypoint.AppEntryPoint
import notifications.NotificationService

class FirebaseMessageService : FirebaseMessagingService(), GeneratedComponentManager<Any> {
    /**
     * Keeps onCreate from looking up the push manager more than once per service instance.
     */
    private var injected = false
    @Volatile
    private var componentManager: ServiceComponentManager? = null
    private val componentLock = Any()

    /**
     * Assigned in onCreate and read in onMessageReceived, so a message handled before onCreate
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var pushManager: NotificationService

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each creating a manager.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null)
                    componentManager = ServiceComponentManager(this)
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification =
            remoteMessage.notification
        val title = notification?.title
        // Messages without a notification title or body, such as data-only messages, are dropped
        // without showing anything.
        if (title != null) {
            val body =
                remoteMessage.notification?.body
            if (body != null) {
                val gameToLaunch =
                    remoteMessage.data["game_to_launch"]
                NotificationDisplay.showNotification(
                        pushManager,
                        this,
                        title,
                        body,
                        "default",
                        gameToLaunch,
                        null
                )
            }

        }
    }

    override fun onNewToken(token: String) {
        Log.d(FirebaseMessageService::class.java.simpleName, token)
    }

    override fun onCreate() {
        if (injected.not()) {
            injected = true
            // The component must implement both entry point interfaces, or these casts throw
            // ClassCastException.
            val entryPoint = generatedComponent() as AppEntryPoint
            val providersEntryPoint: ProvidersEntryPoint = entryPoint as ProvidersEntryPoint
            pushManager = providersEntryPoint.singletonComponent.pushManager()
        }
        // pushManager is assigned before the base class's onCreate runs.
        super.onCreate()
    }
}
