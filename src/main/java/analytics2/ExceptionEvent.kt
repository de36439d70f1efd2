/*
 * Wraps a thrown error as an AdResult named AnalyticsTest. Its data map labels the error as ANR or
 * Crash and may also carry the install source.
 */
package analytics2

import analytics.AdResult
import app.install.ThreadBlockedException

import java.util.HashMap

data class ExceptionEvent(
    val exception: Throwable,
    val installSource: String?,
    val isNeedToSendCustomEvent: Boolean
) : AdResult {
    /**
     * The single-argument form leaves the install source null, so the data map holds only the type
     * entry.
     */
    constructor(exception: Exception) : this(exception, null, false)

    private val params: MutableMap<String, String> = HashMap()
    override val data: Map<String, Any>
        get() = params
    override val name = "AnalyticsTest"

    init {
        params["type"] = if (exception is ThreadBlockedException) "ANR" else "Crash"
        if (installSource != null) params["install_source"] = installSource
    }
}
