/*
 * putInt takes (value, key) while putBoolean takes (key, value); the types differ, so swapped
 * arguments fail to compile. readInt and readBoolean treat a missing key as 0 and false.
 */
package prefs

import android.content.SharedPreferences

/**
 * The app's key-value settings. putInt takes the value first.
 */
interface Preferences {
    fun getInt(key: String, default: Int): Int

    fun getLong(key: String, default: Long): Long

    fun getBoolean(key: String, default: Boolean): Boolean

    fun getString(key: String, default: String): String

    fun putInt(value: Int, key: String)

    fun putBoolean(key: String, value: Boolean)

    fun putAll(values: Map<String, Any?>)

    fun sharedPreferences(): SharedPreferences
}

fun Preferences.readInt(key: String): Int = getInt(key, 0)

fun Preferences.readBoolean(key: String): Boolean = getBoolean(key, false)
