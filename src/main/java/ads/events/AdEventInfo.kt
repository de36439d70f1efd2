/*
 * Carries an ad event's type, place, trigger, game and optional error.
 */
package ads.events

data class AdEventInfo(
    val analyticsEventPlace: String,
    val adType: String,
    val adTrigger: String = "Default",
    val gameName: String? = null,
    val adPlaceInGame: String? = null,
    val adError: AdError? = null,
)
