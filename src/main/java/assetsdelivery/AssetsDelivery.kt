/*
 * Analytics events of asset delivery, all sent under the same event name with a one-key payload.
 */
package assetsdelivery

import analytics.AdResult

/**
 * Asset-pack delivery events.
 */
interface AssetsDeliveryResult : AdResult

data class GroupInstalledForGameResult(val gameId: String) : AssetsDeliveryResult {
    override val name = "AssetsDeliveryAnalytics"
    /**
     * Each event's name and payload are fixed at construction from its single field.
     */
    override val data = mapOf<String, Any?>("game" to gameId)
}

/**
 * This event and AdBreakAssetsDeliveryResult send identical payloads, so a receiver can tell them
 * apart only by class.
 */
data class DownloadStatusEvent(val status: String) : AssetsDeliveryResult {
    override val name = "AssetsDeliveryAnalytics"
    override val data = mapOf<String, Any?>("status" to status)
}

data class AdBreakAssetsDeliveryResult(val status: String) : AssetsDeliveryResult {
    override val name = "AssetsDeliveryAnalytics"
    override val data = mapOf<String, Any?>("status" to status)
}
