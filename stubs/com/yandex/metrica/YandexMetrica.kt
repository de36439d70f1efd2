// Stand-in for AppMetrica (served, but it reports to its servers over the network): records what is reported, in memory.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import java.util.Collections

/**
 * Reports made before activate are dropped, as the SDK does. Activating with another application
 * (a new Robolectric test) starts empty records.
 */
object YandexMetrica {
    private var activatedFor: Context? = null

    /** Reported events as (name, JSON value), oldest first. */
    val reportedEvents: MutableList<Pair<String, String?>> = Collections.synchronizedList(mutableListOf())
    val reportedExceptions: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())
    val reportedAdRevenue: MutableList<AdRevenue> = Collections.synchronizedList(mutableListOf())

    var config: YandexMetricaConfig? = null
        private set

    @JvmStatic
    @Synchronized
    fun activate(context: Context, config: YandexMetricaConfig) {
        val application = context.applicationContext
        if (activatedFor === application) return
        activatedFor = application
        this.config = config
        reportedEvents.clear()
        reportedExceptions.clear()
        reportedAdRevenue.clear()
    }

    /**
     * The body is empty here, while AppMetrica tracks activity lifecycle events for sessions.
     */
    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {}

    @JvmStatic
    fun reportEvent(eventName: String, jsonValue: String?) {
        if (activatedFor != null) reportedEvents.add(eventName to jsonValue)
    }

    @JvmStatic
    fun reportUnhandledException(exception: Throwable) {
        if (activatedFor != null) reportedExceptions.add(exception)
    }

    @JvmStatic
    fun reportAdRevenue(adRevenue: AdRevenue) {
        if (activatedFor != null) reportedAdRevenue.add(adRevenue)
    }
}
