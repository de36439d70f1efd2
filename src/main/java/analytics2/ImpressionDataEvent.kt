/*
 * Carries an ad impression, its JSON form, trigger, showing count, platform and ad place as an
 * AdResult named AnalyticsTest. Its data map stays empty.
 */
package analytics2

import analytics.AdResult
import ads.impression.ImpressionData

import org.json.JSONObject

data class ImpressionDataEvent(
    val impressionData: ImpressionData,
    val sdkVersion: String = "",
    val impressionDataJson: JSONObject,
    val trigger: String,
    val adTypeShowingsCount: Int,
    val platform: String = "AppLovin",
    val adPlace: String
) : AdResult {
    override val name = "AnalyticsTest"
    override val data = emptyMap<String, Any>()
}
