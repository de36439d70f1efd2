package jg

import prefs.Preferences
import prefs.readBoolean as readPreferenceBoolean
import prefs.readInt as readPreferenceInt

fun Preferences.readInt(key: String): Int = readPreferenceInt(key)

fun Preferences.readBoolean(key: String): Boolean = readPreferenceBoolean(key)
