/*
 * Receives ad lifecycle events by name, together with their placement details.
 */
package ads.events

/**
 * Receives the ad events (AdsLoaded, AdsShowed, AdsClicked, AdsClosed, AdsError) with where the ad
 * was shown.
 */
interface AdEventSink {
    fun trackAdEvent(event: String, eventInfo: AdEventInfo)
}
