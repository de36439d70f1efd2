package analyticsevents

import analytics.AnalyticsEvent

/**
 * The network state the game list saw first in this process.
 */
class NetworkStateEvent(online: Boolean) : AnalyticsEvent("NetworkState", mapOf("online" to online))
