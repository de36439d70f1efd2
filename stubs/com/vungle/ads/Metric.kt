// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): a timed measurement of an ad.
package com.vungle.ads

import com.vungle.ads.internal.protos.ProtoEventType

class Metric(val type: ProtoEventType) {
    var startTimeMillis = 0L
        private set
    var endTimeMillis = 0L
        private set

    fun markStart() {
        startTimeMillis = System.currentTimeMillis()
    }

    fun markEnd() {
        endTimeMillis = System.currentTimeMillis()
    }
}
