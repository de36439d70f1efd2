// Stand-in for the GameAnalytics SDK (not served): GameAnalytics.add*Event; records each event in memory and sends nothing.
package wg

import l3.a_2
import l3.d_2
import org.json.JSONObject
import java.util.Collections

object n_2 {
    /** One added event: its kind (design, progression, business, ad, error, impression) and arguments. */
    data class Event(val kind: String, val values: List<Any?>)

    /** The added events, oldest first. */
    @JvmField
    val events: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    /**
     * mergeFields is never recorded or used, so each event keeps only the fields passed to it.
     * GameAnalytics instead sends the event and merges in its global custom fields when
     * mergeFields is true.
     */
    private fun record(kind: String, vararg values: Any?) {
        events.add(Event(kind, values.toList()))
    }

    /** Design event. */
    @JvmStatic
    fun h(eventId: String) = record("design", eventId)

    /** Design event with a value. */
    @JvmStatic
    fun i(eventId: String, value: Double, fields: Map<String, Any>?, mergeFields: Boolean) =
        record("design", eventId, value, fields)

    /** Progression event with a score. */
    @JvmStatic
    fun l(status: d_2, progression01: String?, progression02: String?, progression03: String?, score: Double,
          fields: Map<String, Any>?, mergeFields: Boolean) =
        record("progression", status, progression01, progression02, progression03, score, fields)

    /** Progression event. */
    @JvmStatic
    fun m(status: d_2, progression01: String?, progression02: String?, progression03: String?,
          fields: Map<String, Any>?, mergeFields: Boolean) =
        record("progression", status, progression01, progression02, progression03, fields)

    /** Impression event. */
    @JvmStatic
    fun k(adNetworkName: String, adNetworkVersion: String, impressionData: JSONObject?, fields: Map<String, Any>?,
          mergeFields: Boolean) = record("impression", adNetworkName, adNetworkVersion, impressionData, fields)

    /** Ad event. */
    @JvmStatic
    fun f(adAction: Int, adType: Int, adSdkName: String?, adPlacement: String?, fields: Map<String, Any>?,
          mergeFields: Boolean) = record("ad", adAction, adType, adSdkName, adPlacement, fields)

    /** Error event. */
    @JvmStatic
    fun j(severity: a_2, message: String?, fields: Map<String, Any>?, mergeFields: Boolean) =
        record("error", severity, message, fields)

    /** Business event. */
    @JvmStatic
    fun g(currency: String, amount: Int, itemType: String, itemId: String, cartType: String, receipt: String,
          store: String, signature: String, fields: Map<String, Any>?, mergeFields: Boolean) =
        record("business", currency, amount, itemType, itemId, cartType, receipt, store, signature, fields)
}
