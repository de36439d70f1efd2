package app.settings

typealias FirebaseConfigAnalyticsTracker = remoteconfig.GameStatusSettings
