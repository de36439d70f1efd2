/*
 * Implements Preferences over one private SharedPreferences file named after the package plus
 * _preferences, the name Android's PreferenceManager gives its default file. Single puts and
 * putAll write through apply, which updates memory at once and saves to disk in the background.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences kept in the app's default SharedPreferences file.
 */
class PreferencesImpl(context: Context) : Preferences {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    override fun getInt(key: String, default: Int) = prefs.getInt(key, default)

    override fun getLong(key: String, default: Long) = prefs.getLong(key, default)

    override fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    /**
     * Falls back to default if the platform returns null, so callers always get a non-null String.
     */
    override fun getString(key: String, default: String) = prefs.getString(key, default) ?: default

    override fun putInt(value: Int, key: String) = prefs.edit().putInt(key, value).apply()

    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Writes every value in one commit; a null value removes its key.
     */
    @Suppress("UNCHECKED_CAST")
    override fun putAll(values: Map<String, Any?>) {
        val editor = prefs.edit()
        for ((key, value) in values) {
            // A value of an unsupported type throws before apply is reached, so none of the map's
            // values are stored. A Set must hold only Strings.
            when (value) {
                null -> editor.remove(key)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value as Set<String>)
                else -> throw IllegalArgumentException("Unsupported preference type for $key: ${value::class.simpleName}")
            }
        }
        editor.apply()
    }

    override fun sharedPreferences() = prefs
}
