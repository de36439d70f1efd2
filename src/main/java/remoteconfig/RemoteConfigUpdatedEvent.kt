package remoteconfig

import tracking.TrackedEvent

/**
 * Neither field is included in data; this shares the name "RemoteConfig".
 */
data class RemoteConfigUpdatedEvent(
    val configName: String,
    val configId: String,
) : TrackedEvent {
    override val name: String
        get() = "RemoteConfig"
    override val data: Map<String, Any>
        get() = emptyMap()
}

typealias RemoteConfigValueFetchedResult = RemoteConfigUpdatedEvent
