/*
 * Analytics result named RemoteConfig; configName and configId stay out of its always-empty data
 * map.
 */
package remoteconfig

import analytics.AdResult

data class RemoteConfigUpdatedEvent(
    val configName: String,
    val configId: String,
) : AdResult {
    override val name: String
        get() = "RemoteConfig"
    override val data: Map<String, Any>
        get() = emptyMap()
}
