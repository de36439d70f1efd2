package config.updates

typealias RemoteConfigUpdates = config.RemoteConfigUpdates
