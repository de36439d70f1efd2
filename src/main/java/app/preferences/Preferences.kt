package app.preferences

typealias Preferences = prefs.Preferences
