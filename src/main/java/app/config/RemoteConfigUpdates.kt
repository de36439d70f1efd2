package app.config

typealias RemoteConfigUpdates = config.RemoteConfigUpdates
