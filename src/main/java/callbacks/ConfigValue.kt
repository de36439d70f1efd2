package callbacks

typealias ConfigValue = com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
