// Stand-in for IronSource SDK internals (not served): the types and calls the merged dispatchers name; without the SDK the calls have nothing to do.
package com.ironsource

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference

/** A flag the posted task sets. */
class ld_2 {
    var f = false
}

interface `ld$b` {
    fun onUIReady()
}

interface y7_2 {
    fun onUIReady()
}

interface ma_2 {
    fun q()
}

/** Holds the test-suite activity [a] and the view [c] shown in its container. */
class yc(val a: WeakReference<Activity>) {
    var c: ViewGroup? = null
}

/** [i] takes the listener a click hands it. */
class v7_2 {
    var i: Target? = null

    interface b_2

    fun interface Target {
        fun a(listener: b_2)
    }
}
