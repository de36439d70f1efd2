/*
 * A named event carrying a key-value payload that is passed to trackers as an AdResult. Two events
 * are equal only when both name and data match, and the hash is built from the same two fields.
 */
package analytics

open class AnalyticsEvent(
	override val name: String,
	override val data: Map<String, Any?>
) : AdResult {

	constructor(name: String) : this(name, emptyMap())

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AnalyticsEvent) return false

		if (name != other.name) return false
		if (data != other.data) return false

		return true
	}

	override fun hashCode(): Int {
		var result = name.hashCode()
		result = 31 * result + data.hashCode()
		return result
	}

	override fun toString(): String {
		return "FirebaseEvent(name=$name, data=$data)"
	}
}
