/*
 * Analytics events as a name and a parameter map; fields outside data stay on the object only.
 */
package events

import analytics.AdResult
import analytics2.ExceptionEvent
import progression.LevelStatus

/**
 * An alias, not a new type: ErrorEvent and ExceptionEvent are the same class.
 */
typealias ErrorEvent = ExceptionEvent

/**
 * A consent answer; reaches AppMetrica and GameAnalytics.
 */
interface ConsentEvent : AdResult {
    val value: Boolean
}

/**
 * Both consent kinds share the name Consent; only the gdpr or coppa key tells them apart.
 */
data class GdprEvent(override val value: Boolean) : ConsentEvent {
    override val name = "Consent"
    override val data = mapOf<String, Any?>("gdpr" to value)
}

data class CoppaEvent(override val value: Boolean) : ConsentEvent {
    override val name = "Consent"
    override val data = mapOf<String, Any?>("coppa" to value)
}

/**
 * A level of a game: episode is the game id, levelId its version.
 */
data class LevelEvent(
    val status: LevelStatus,
    val episode: String,
    val level: Int,
    val levelId: Any?
) : AdResult {
    override val name = "Level"
    /**
     * status and levelId are not sent in data; only game and level are.
     */
    override val data = mapOf<String, Any?>("game" to episode, "level" to level)
}

/**
 * A finished purchase: type, amount (micros) and currency.
 */
data class PurchaseEvent(override val data: Map<String, Any?>) : AdResult {
    override val name = "Purchase"
}

interface ShopEvent : AdResult

data class SimpleEvent(override val name: String) : AdResult {
    override val data = emptyMap<String, Any?>()
}

/**
 * A plain class, so unlike the data-class events two instances are never equal.
 */
class NoAdsDialogEvent : ShopEvent {
    override val name = "NoAdsDialog"
    override val data = emptyMap<String, Any?>()
}

data class CustomValueEvent(override val name: String, val value: Any?) : AdResult {
    override val data = mapOf("value" to value)
}

/**
 * Being a different data class, it never equals a CustomValueEvent with the same fields.
 */
data class CustomParamEvent(override val name: String, val value: Any?) : AdResult {
    override val data = mapOf("value" to value)
}

data class DidClickRateUsButton(
    val stars: Double,
    val timeInAllGames: Long,
    val timeInLastGame: Long,
    val timeToShowGpReview: Long
) : AdResult {
    override val name = "RatingEvent"
    /**
     * Only stars goes into data; the three durations stay on the object.
     */
    override val data = mapOf<String, Any?>("stars" to stars)
}

data class DidShowOfferTopUpEvent(override val name: String, val shortTitle: String) : ShopEvent {
    override val data = mapOf<String, Any?>("offer" to shortTitle)
}

data class AdViewConnectionEvent(
    override val name: String,
    val isOnline: Boolean,
    val adView: adformat.AdView
) : AdResult {
    /**
     * Only the online flag is sent; the ad view stays on the object.
     */
    override val data = mapOf<String, Any?>("online" to isOnline)
}
