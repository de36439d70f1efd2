package preferences

typealias Preferences = prefs.Preferences
typealias PreferencesImpl = prefs.PreferencesImpl
