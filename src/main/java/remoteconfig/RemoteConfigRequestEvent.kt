/*
 * Analytics result named RemoteConfig; type stays out of its always-empty data.
 */
package remoteconfig

import analytics.AdResult

data class RemoteConfigRequestEvent(val type: String) : AdResult {
    override val name: String
        get() = "RemoteConfig"
    override val data: Map<String, Any>
        get() = emptyMap()
}
