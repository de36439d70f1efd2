// Stand-in for myTarget SDK internals (not served; an ad service that cannot run here): the types and calls the merged dispatchers name; without the SDK the calls have nothing to do.
@file:Suppress("UNUSED_PARAMETER", "ClassName")

package com.my.target

import android.content.Context
import android.view.View
import com.my.target.common.MyTargetConfig
import com.my.target.common.menu.MenuAction
import com.my.target.nativeads.banners.NativeBanner
import com.my.target.nativeads.banners.NativePromoBanner

/** An ad section a loader hands on; [c3_2], [u2_2] and [u6_2] are its kinds. */
open class q_2
class c3_2 : q_2()
class u2_2 : q_2()
class u6_2 : q_2()

class m_2
class f5_2
class j3_2
class k_2
class r5_2
class y3_2
class y6_2

class l_2 {
    /** Told when a load ends, with the section and its info. */
    interface b_2 {
        fun a(ad: q_2, adInfo: m_2?)
    }

    companion object {
        fun a(loader: l_2, request: r5_2, context: Context) = Unit
        fun b(loader: l_2, ad: q_2, adInfo: m_2) = Unit
    }
}

class z0_2 {
    interface a_2 {
        fun a()
    }
}

class e0_2 {
    interface d_2 {
        fun c()
    }
}

class m6_2 {
    companion object {
        fun b(target: m6_2, value: k_2) = Unit
    }
}

class q2_2 {
    companion object {
        fun b(target: q2_2, request: j3_2, ad: u2_2, adInfo: m_2?) = Unit
    }
}

class y2_2 {
    companion object {
        fun a(target: y2_2, request: f5_2, ad: c3_2, adInfo: m_2?) = Unit
    }
}

class db_2 {
    companion object {
        fun a(target: db_2, value: String) = Unit
    }
}

class ca_2 {
    companion object {
        fun c(target: ca_2, value: String, context: Context) = Unit
    }
}

class n7_2 {
    companion object {
        fun a(target: n7_2, value: y6_2, context: Context) = Unit
    }
}

class o1_2 {
    companion object {
        fun b(target: o1_2, config: MyTargetConfig, context: Context) = Unit
    }
}

class p6_2 {
    companion object {
        fun a(url: String, banner: NativeBanner, context: Context) = Unit
        fun a(url: String, banner: NativePromoBanner, context: Context) = Unit
    }
}

class r2_2 {
    companion object {
        fun e(target: r2_2, request: r5_2, context: Context) = Unit
    }
}

class z2_2 {
    companion object {
        fun e(target: z2_2, request: r5_2, context: Context) = Unit
    }
}

class g_2 {
    companion object {
        fun a(target: g_2, action: MenuAction, view: View) = Unit
    }
}

class j4_2 {
    companion object {
        fun a(target: j4_2, value: y3_2, view: View) = Unit
    }
}

class g8_2 {
    companion object {
        fun c(target: g8_2) = Unit
    }
}

class h0_2 {
    companion object {
        fun a(target: h0_2) = Unit
    }
}

class o2_2 {
    companion object {
        fun b(target: o2_2) = Unit
    }
}

interface t4_2 {
    fun q()
}

interface w2_2 {
    fun a()
}

interface w8_2 {
    fun b()
}
