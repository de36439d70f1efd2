/*
 * Defines the shape every analytics event takes, a name plus a data map. Variants cover raw
 * parameters and ready maps, and marker interfaces sort events by destination.
 */
package analytics

/**
 * Every analytics event: a name and its data.
 */
interface AdResult {
	val name: String
	val data: Map<String, Any?>
}

/**
 * An event whose data is a JSON text, or a map of parameters.
 */
class CustomEvent(val eventType: String, val params: Any) : AdResult {
	override val name: String get() = eventType

	/**
	 * A Map parameter becomes the data as is, without checking key types. Anything else is wrapped
	 * in a one-entry map under the event type, so CustomEvent("level", text) gives {"level":
	 * text}.
	 */
	@Suppress("UNCHECKED_CAST")
	override val data: Map<String, Any?>
		get() = params as? Map<String, Any?> ?: mapOf(eventType to params)

	override fun toString() = "CustomEvent(name=$eventType, params=$params)"
}

data class MapEvent(override val name: String, override val data: Map<String, Any?>) : AdResult

/**
 * Player events reach AppMetrica only.
 */
interface PlayerEvent : AdResult

/**
 * Screen events reach GameAnalytics only.
 */
interface ScreenEvent : AdResult

/**
 * The ad request state an ad controller reports with its result code.
 */
data class AdResultCallback(val state: Any?, val code: Int) : PlayerEvent {
	override val name = "AdResult"
	/**
	 * The state stays on the object but is left out of the data; only the code is reported.
	 */
	override val data = mapOf("code" to code)
}
