package remoteconfig

typealias RemoteConfigUpdates = config.RemoteConfigUpdates
