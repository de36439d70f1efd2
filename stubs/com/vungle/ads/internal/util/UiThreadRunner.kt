// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): runs a block on the main thread, at once when already there.
package com.vungle.ads.internal.util

import android.os.Handler
import android.os.Looper

object UiThreadRunner {
    fun runOnUiThread(block: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) block.run()
        else Handler(Looper.getMainLooper()).post(block)
    }
}
