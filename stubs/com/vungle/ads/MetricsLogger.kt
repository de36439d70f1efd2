// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): writes metrics to the log instead of sending them.
package com.vungle.ads

import android.util.Log

object MetricsLogger {
    fun logMetric(metric: Metric, placementId: String, creativeId: String?, eventId: String?) {
        val millis = metric.endTimeMillis - metric.startTimeMillis
        Log.d("MetricsLogger", "${metric.type} $millis ms; placement $placementId, creative $creativeId, event $eventId")
    }
}
