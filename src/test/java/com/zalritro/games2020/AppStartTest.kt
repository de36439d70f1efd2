/*
 * Checks the effects that starting GameApplication in the main process leaves behind. These are a
 * first-launch timestamp in preferences, start events in analytics, a CrashReporter as the default
 * uncaught-exception handler, notification channels, a remote config value read from a JSON file,
 * a crash report for a worker thread, scoped bindings in the generated component, and push
 * messages that become notifications only with the permission. The SDK classes expose what they
 * received to the tests through fields such as loggedEvents and reportedEvents. The @BeforeClass
 * hook must run before any application starts so that the config fetch finds its file.
 */
package com.zalritro.games2020

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import app.di.providers.AppComponent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalritro.games2020.push.firebase.FirebaseMessageService
import crash.CrashReporter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.yandex.metrica.YandexMetrica
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.PreferencesImpl

/**
 * The host creates GameApplication (the manifest's application) in the main process before each test.
 */
@RunWith(AppHostRunner::class)
class AppStartTest {
    /**
     * This is a getter rather than a field because the host creates a fresh application before
     * each test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GameApplication

    @Test
    fun mainProcessStartLogsStartEventsInstallsCrashHandlerFetchesConfigAndCreatesChannels() {
        val prefs = PreferencesImpl(app).sharedPreferences()
        // getLong returns the given default only when the key is absent, so a different value
        // means startup stored the first-launch timestamp.
        assertNotEquals(-12490421L, prefs.getLong("first_app_launch_timestamp", -12490421L))

        val logged = FirebaseAnalytics.getInstance(app).loggedEvents
        assertTrue(logged.any { it.first == "SessionStart" })
        // The storage event is matched by the parameter name in the text of its payload, not by
        // its value.
        assertTrue(logged.any { it.first == "AnalyticsTest" && "internal_storage_space" in it.second.toString() })

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashReporter)
        // The handler must be the very object the application keeps, not just another
        // CrashReporter.
        assertSame(app.exceptionHandler, Thread.getDefaultUncaughtExceptionHandler())

        assertTrue(app.getSystemService(NotificationManager::class.java)!!.notificationChannels.isNotEmpty())

        // The fetch runs on the stand-in's executor; its listeners on the main looper.
        val deadline = System.currentTimeMillis() + 15_000
        // The loop ends as soon as the fetched value is active or the 15-second deadline passes,
        // and the assertion below reports which of the two happened.
        while (FirebaseRemoteConfig.getInstance().getString("di_start_check") != "fetched" &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("fetched", FirebaseRemoteConfig.getInstance().getString("di_start_check"))
    }

    @Test
    fun aCrashOnAWorkerThreadIsReportedWithTheInstallSource() {
        // join() waits until the thread has died, so the uncaught handler has run before the
        // reports are read.
        Thread { throw IllegalStateException("worker crash") }.apply { start(); join() }
        // On failure the message shows every reported event. The expected payload nests the
        // installer package, then Crash, then Unknown, then the exception's simple name joined to
        // its message, with the space in the message turned into an underscore.
        assertTrue(YandexMetrica.reportedEvents.toString(), YandexMetrica.reportedEvents.contains(
            "ErrorAnalytics" to "{\"com.android.vending\":{\"Crash\":{\"Unknown\":\"IllegalStateException?worker_crash\"}}}"))
    }

    @Test
    fun bindingsAreSingletonsOfOneComponent() {
        // Two get() calls on remoteConfigUpdates return one object, which shows the binding is
        // scoped to this component.
        val component = app.generatedComponent() as AppComponent
        assertSame(app.analytics, component.analytics.get())
        assertSame(component.remoteConfigUpdates.get(), component.remoteConfigUpdates.get())
        assertSame(app.remoteConfig, component.settingsSource.get())
    }

    @Test
    fun pushWithTitleAndBodyIsShownAsNotificationOnlyWithThePermission() {
        val service = Robolectric.setupService(FirebaseMessageService::class.java)
        val message = RemoteMessage(mapOf("game_to_launch" to "chess"), RemoteMessage.Notification("Title", "Body"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)

        // With POST_NOTIFICATIONS denied, the message must post nothing even though it has a title
        // and a body.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service.onMessageReceived(message)
        assertEquals(0, notifications.allNotifications.size)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service.onMessageReceived(message)
        // single() also fails if the denied call had posted a notification. The saved intent of
        // the content intent carries the push action and the game id from the message data.
        val intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals("com.zalritro.games2020.push_action", intent.action)
        assertEquals("chess", intent.getStringExtra("game_to_launch"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun remoteConfigFile() {
            // This runs once before every test so that the application's config fetch, which runs
            // as the host starts the application, reads this file. The path reaches the fetch
            // through the FirebaseRemoteConfig.FILE_PROPERTY system property.
            val file = File.createTempFile("remote-config", ".json").apply { writeText("{\"di_start_check\": \"fetched\"}") }
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        }
    }
}
