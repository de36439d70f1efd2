package configupdates

typealias RemoteConfigUpdates = config.RemoteConfigUpdates
