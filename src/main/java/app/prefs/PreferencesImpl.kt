package app.prefs

typealias PreferencesImpl = prefs.PreferencesImpl
