/*
 * Turns ad events into analytics events whose params are JSON strings nested by event name, ad
 * type, and place or game. trackAdEvent picks one shape per call: detailed errors, banners, loads,
 * gameplay-level placements, game-named events, or interstitials at game start. Anything else is
 * logged and reported as an exception event. sendBasicEvent sends the flat event, type and place
 * shape, and for clicks it also sends an AdClickEvent.
 */
package ads.events

import analytics.Analytics
import analytics.CustomEvent
import analytics2.ExceptionEvent
import clicks.AdClickEvent
import logging.Logger
import org.json.JSONObject

class AdsAnalytics(
    val analytics: Analytics,
    private val logger: Logger,
) : AdEventSink {

    fun sendBasicEvent(
        event: String,
        eventInfo: AdEventInfo,
    ) {
        // Example: event AdsShown, type Interstitial and place GameStart give
        // {"AdsShown":{"Interstitial":"GameStart"}}.
        analytics.track(
            CustomEvent(
                eventType = "AdsEvent",
                params = """{"$event":{"${eventInfo.adType}":"${eventInfo.analyticsEventPlace}"}}"""
            )
        )

        if (event == "AdsClicked") {
            analytics.track(
                AdClickEvent(
                    type = eventInfo.adType,
                    place = eventInfo.analyticsEventPlace,
                    trigger = eventInfo.adTrigger,
                )
            )
        }
    }

    override fun trackAdEvent(
        event: String,
        eventInfo: AdEventInfo,
    ) {
        with(eventInfo) {
            // An AdsError without an AdError object falls through to the branches below like any
            // other event. Only the message goes through JSONObject.quote; the code is placed in
            // as a key as it stands.
            if (event == "AdsError" && adError != null) {
                analytics.track(
                    CustomEvent(
                        eventType = "AdsEvent",
                        params = """{"AdsError":{ "$adType":{"$analyticsEventPlace":{"${adError.errorCode}":${JSONObject.quote(adError.errorMessage)}}}}}"""
                    )
                )
                return
            }
            // Banners are handled before the AdsLoaded check, so a loaded banner uses this shape
            // and never reaches sendBasicEvent.
            if (adType == "Banner") {
                analytics.track(
                    CustomEvent(
                        eventType = "AdsEvent",
                        params = """{"$event":{"$adType":"$analyticsEventPlace"}}"""
                    )
                )
                return
            }
            if (event == "AdsLoaded") {
                sendBasicEvent(event, eventInfo)
                return
            }

            // Gameplay-level events need a place in game, but gameName may be null and is then
            // written as the text null.
            if (adTrigger == "GamePlayLevel" && adPlaceInGame != null) {
                analytics.track(
                    CustomEvent(
                        eventType = "AdsEvent",
                        params = """{"$event":{"$adType":{"$adTrigger":{"$gameName":"$adPlaceInGame"}}}}"""
                    )
                )
            } else if (gameName != null) {
                analytics.track(
                    CustomEvent(
                        eventType = "AdsEvent",
                        params = """{"$event":{"$adType":{"$adTrigger":"$gameName"}}}"""
                    )
                )
                // Clicks in this branch report the game name as the place, not
                // analyticsEventPlace.
                if (event == "AdsClicked") {
                    analytics.track(
                        AdClickEvent(
                            type = adType,
                            place = gameName,
                            trigger = adTrigger,
                        )
                    )
                }
            } else if (analyticsEventPlace == "GameStart" && adType == "Interstitial") {
                sendBasicEvent(event, eventInfo)
            } else {
                val errorMessage = "Couldn't send ad event $event $eventInfo()"
                // Events that match no branch are not tracked as ad events; they are logged and
                // sent as an exception event instead.
                logger.log(
                    tag = "ads.AdsAnalytics",
                    message = errorMessage,
                    throwable = null,
                )
                analytics.track(ExceptionEvent(IllegalStateException("Wrong state. Couldn't send event $event $eventInfo")))
            }
        }
    }
}
