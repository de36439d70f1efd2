/*
 * Groups six services needed for ads into one holder, whose fields AppProviders passes straight
 * into the AdManager constructor when ads are enabled.
 */
package app.di.providers

import ads2.AdLimiter
import analytics.Analytics
import config.RemoteConfigUpdates
import device.DeviceIdManager
import logging.Logger
import prefs.Preferences

class AdDependencies(
    val deviceIdManager: DeviceIdManager,
    val remoteConfigUpdatesManager: RemoteConfigUpdates,
    val preferences: Preferences,
    val adLimiter: AdLimiter,
    val logger: Logger,
    val analytics: Analytics
)
