// Stand-in for AppMetrica internals (not served under this name): the static field its binder mapper reads.
package com.yandex.metrica.identifiers.impl

object u_2 {
    @JvmField
    val a = Any()
}
