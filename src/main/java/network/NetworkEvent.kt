/*
 * An analytics event named Network, with the connection flag as its one data entry.
 */
package network

import analytics.AdResult

/**
 * The device went online or offline.
 */
data class NetworkEvent(val isConnected: Boolean) : AdResult {
    override val name = "Network"
    override val data = mapOf<String, Any?>("connected" to isConnected)
}
