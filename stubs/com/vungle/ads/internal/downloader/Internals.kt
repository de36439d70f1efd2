// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the downloader internals a merged dispatcher names; without the SDK the call has nothing to do.
@file:Suppress("UNUSED_PARAMETER", "ClassName")

package com.vungle.ads.internal.downloader

class d_2
class i_2
class n_2

class l_2 {
    companion object {
        fun a(target: l_2, request: n_2, listener: i_2) = Unit
    }
}
