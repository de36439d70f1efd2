/*
 * Sets up the app when its process starts, using dependencies injected into its fields. onCreate
 * first checks which process it is running in. A secondary process only gets its own WebView data
 * directory, on Android P and later, and then stops. The main process puts the notification
 * service and logger into global holders and records the first launch time. It then starts
 * analytics and sends the start-up events, installs the crash handler, fetches remote settings and
 * finally initializes push notifications.
 */
package com.zalritro.games2020

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.CustomEvent
import analytics2.DeviceInfoEvent
import android.content.SharedPreferences
import android.os.Build
import android.webkit.WebView
import application.BaseApplication
import com.zalritro.games2020.two.player.offline.games.R
import device.DeviceIdManager
import device.DeviceIdManagerImpl
import core.NotificationServiceHolder
import javax.inject.Inject
import logging.Logger
import logging.LoggerHolder
import notifications.NotificationService
import prefs.PreferencesImpl
import process.ProcessUtils
import app.settings.RemoteSettingsManager
import app.settings.SettingsSource
import storage.InternalStorageSpaceProvider
import timespent.TimeSpentTracker
import timespent.TimeSpentTrackerImpl

open class GameApplication : BaseApplication() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var remoteConfig: SettingsSource

    @Inject
    lateinit var deviceManager: DeviceIdManager

    @Inject
    lateinit var exceptionHandler: Thread.UncaughtExceptionHandler

    @Inject
    lateinit var pushManager: NotificationService

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var timespentTracker: TimeSpentTracker

    @Inject
    lateinit var internalStorageSpaceProvider: InternalStorageSpaceProvider

    /**
     * Every injected field is read after super.onCreate returns, so all of them must be set by
     * that point.
     */
    final override fun onCreate() {
        super.onCreate()

        // Secondary processes only get their own WebView data directory
        if (!ProcessUtils.isMainProcess(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // WebView does not let two processes share one data directory, so the process name
                // gives each process its own suffix.
                WebView.setDataDirectorySuffix(ProcessUtils.getProcessName(this))
            }
            return
        }

        NotificationServiceHolder.delegate = pushManager
        LoggerHolder.logger = logger

        // Store the time of the very first launch once
        val preferences = (timespentTracker as TimeSpentTrackerImpl).preferences as PreferencesImpl
        // The default value marks a missing key. The timestamp is written on the first launch
        // only, and later launches leave it unchanged.
        if (preferences.sharedPreferences().getLong("first_app_launch_timestamp", -12490421L) == -12490421L) {
            val currentTimeMillis = System.currentTimeMillis()
            val editor: SharedPreferences.Editor = preferences.sharedPreferences().edit()
            editor.putLong("first_app_launch_timestamp", currentTimeMillis)
            editor.apply()
        }

        val key = getString(R.string.appMetricaKey)
        analytics.start(
            mapOf("YANDEX_APP_KEY" to key)
        )
        analytics.track(AnalyticsEvent("SessionStart", mapOf()))
        analytics.track(
            CustomEvent(
                "AnalyticsTest", "{\"storage_info\":{\"internal_storage_space\": ${
                    internalStorageSpaceProvider.getInternalStorageSpace()
                } }}"
            )
        )
        val deviceId = (deviceManager as DeviceIdManagerImpl).getDeviceId()
        analytics.track(
            DeviceInfoEvent(
                deviceId
            )
        )

        // This handler is installed after the start-up tracking, so a crash in the steps above
        // still goes to the handler that was set before.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)

        if (ProcessUtils.isMainProcess(this)) (remoteConfig as RemoteSettingsManager).fetchRemoteConfig()
        pushManager.initialize(this)
    }

}
