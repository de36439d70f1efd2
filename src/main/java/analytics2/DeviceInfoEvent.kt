/*
 * Reports a device identifier as an AdResult named UserDevice, with empty data.
 */
package analytics2

import analytics.AdResult

data class DeviceInfoEvent(val deviceId: String) : AdResult {
    override val name = "UserDevice"
    override val data = emptyMap<String, Any>()
}
