// Stand-in for Firebase Remote Config (not served here): fetched values come from the local JSON file named by the system property remote.config.file.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Defaults come from a <defaultsMap> XML resource. fetchAndActivate reads the JSON object in the
 * file named by [FILE_PROPERTY] ({"key": value, ...}; an object or array value is kept as its JSON
 * text) and activates it; without a readable file it fails, as a fetch without network does.
 */
class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()
    @Volatile
    private var active: Map<String, String> = emptyMap()

    /**
     * Settings are ignored, so a minimum fetch interval never throttles fetchAndActivate as it
     * does in Firebase.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parsed = HashMap<String, String>()
        try {
            context.resources.getXml(resourceId).use { parser ->
                var key: String? = null
                var value: String? = null
                var tag: String? = null
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    when (parser.eventType) {
                        XmlPullParser.START_TAG -> tag = parser.name
                        XmlPullParser.TEXT -> when (tag) {
                            "key" -> key = parser.text
                            "value" -> value = parser.text
                        }
                        XmlPullParser.END_TAG -> {
                            tag = null
                            if (parser.name == "entry") {
                                if (key != null && value != null) parsed[key] = value
                                key = null
                                value = null
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        synchronized(defaults) {
            defaults.clear()
            defaults.putAll(parsed)
        }
        return Tasks.forResult(null)
    }

    /** Completes with true when the fetched values differ from the active ones. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        // Failures are IOException or JSONException, not Firebase's FirebaseRemoteConfigException
        // kinds.
        val path = System.getProperty(FILE_PROPERTY) ?: throw IOException("No remote config file: $FILE_PROPERTY is not set")
        val json = JSONObject(File(path).readText())
        val fetched = json.keys().asSequence().associateWith { json.get(it).toString() }
        val changed = fetched != active
        active = fetched
        changed
    }

    fun getValue(key: String): FirebaseRemoteConfigValue {
        active[key]?.let { return FirebaseRemoteConfigValue(it, VALUE_SOURCE_REMOTE) }
        synchronized(defaults) { defaults[key] }?.let { return FirebaseRemoteConfigValue(it, VALUE_SOURCE_DEFAULT) }
        return FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
    }

    fun getString(key: String): String = getValue(key).asString()

    /** An active value that is no number falls back to the default, then to 0. */
    fun getLong(key: String): Long =
        active[key]?.toLongOrNull() ?: synchronized(defaults) { defaults[key] }?.toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean =
        sequenceOf(active[key], synchronized(defaults) { defaults[key] })
            .mapNotNull { it?.let(FirebaseRemoteConfigValue::parseBoolean) }.firstOrNull() ?: false

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = (synchronized(defaults) { defaults.keys.toSet() } + active.keys).associateWith { getValue(it) }

    companion object {
        const val FILE_PROPERTY = "remote.config.file"
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2

        private val executor = Executors.newSingleThreadExecutor()
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val context = FirebaseApp.getInstance().applicationContext
            return instance?.takeIf { it.context === context } ?: FirebaseRemoteConfig(context).also { instance = it }
        }
    }
}
