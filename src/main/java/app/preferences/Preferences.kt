package app.preferences

typealias Preferences = prefs.Preferences
typealias AppPreferences = prefs.PreferencesImpl
