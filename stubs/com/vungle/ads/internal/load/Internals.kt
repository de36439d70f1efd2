// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the ad-load internals a merged dispatcher names; without the SDK the calls have nothing to do.
@file:Suppress("UNUSED_PARAMETER", "ClassName")

package com.vungle.ads.internal.load

import com.vungle.ads.internal.downloader.d_2
import com.vungle.ads.internal.downloader.n_2

class j_2
class l_2

class e_2 {
    companion object {
        fun b(downloader: d_2, target: j_2, request: n_2) = Unit
    }
}

/** The response the calls carry is the caller's own type, taken as Any?. */
class k_2 {
    companion object {
        fun a(target: l_2, response: Any?, call: com.vungle.ads.internal.network.j_2) = Unit
        fun b(target: l_2, error: Throwable, response: Any?) = Unit
    }
}
