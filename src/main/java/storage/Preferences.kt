package storage

typealias Preferences = prefs.Preferences
typealias PreferencesImpl = prefs.PreferencesImpl
