/*
 * getDeviceId forwards to the install id store, so the id is created on the first call and then
 * stays the same.
 */
package device

import analytics.Analytics

/**
 * The device id the ad manager and the game screen receive.
 */
interface DeviceIdManager

/**
 * The device id is the install id kept by [deviceInfo].
 */
class DeviceIdManagerImpl(
    val analytics: Analytics,
    val deviceInfo: DefaultInstallIdStore,
    val threadManager: ThreadManager,
) : DeviceIdManager {
    fun getDeviceId(): String = deviceInfo.installId()
}
