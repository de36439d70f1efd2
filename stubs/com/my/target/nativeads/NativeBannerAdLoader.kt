// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): the native banner loader, whose load result has nothing to do without the SDK.
package com.my.target.nativeads

import com.my.target.l_2
import com.my.target.m_2
import com.my.target.u6_2

class NativeBannerAdLoader {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun a(loader: NativeBannerAdLoader, request: l_2, ad: u6_2, adInfo: m_2?) = Unit
    }
}
