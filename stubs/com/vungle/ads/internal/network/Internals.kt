// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the network internals a merged dispatcher names; without the SDK the call has nothing to do.
@file:Suppress("UNUSED_PARAMETER", "ClassName")

package com.vungle.ads.internal.network

class j_2

class l_2 {
    companion object {
        fun a(target: l_2, first: String, second: String) = Unit
    }
}
