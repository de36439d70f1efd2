package remoteconfig

import tracking.TrackedEvent

/**
 * `type` is not included in data; this shares the name "RemoteConfig".
 */
data class RemoteConfigRequestEvent(val type: String) : TrackedEvent {
    override val name: String
        get() = "RemoteConfig"
    override val data: Map<String, Any>
        get() = emptyMap()
}

typealias FetchingContentUrlResult = RemoteConfigRequestEvent
