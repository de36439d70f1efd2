// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an SDK internal whose dialog dismissal has nothing to do without the SDK.
package com.vungle.ads.internal.presenter

import android.content.DialogInterface

class x_2 {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun b(target: x_2, dialog: DialogInterface) = Unit
    }
}
