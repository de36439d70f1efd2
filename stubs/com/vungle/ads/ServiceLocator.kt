// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): one instance of each service, made on first use from the application context.
package com.vungle.ads

import android.content.Context

class ServiceLocator private constructor(private val context: Context) {
    private val services = HashMap<Class<*>, Any>()

    /**
     * Only a type with a public constructor taking one Context works here, while the SDK builds
     * each service with its own creator.
     */
    @Synchronized
    fun <T : Any> getService(type: Class<T>): T =
        type.cast(services.getOrPut(type) { type.getConstructor(Context::class.java).newInstance(context) })!!

    companion object {
        private var instance: ServiceLocator? = null

        @Synchronized
        fun getInstance(context: Context): ServiceLocator =
            instance ?: ServiceLocator(context.applicationContext ?: context).also { instance = it }
    }
}
