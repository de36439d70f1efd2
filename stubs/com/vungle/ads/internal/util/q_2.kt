// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an SDK internal whose posted task has nothing to do without the SDK.
package com.vungle.ads.internal.util

class q_2 {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun a(value: String, target: q_2, callback: (Any?) -> Unit) = Unit
    }
}
