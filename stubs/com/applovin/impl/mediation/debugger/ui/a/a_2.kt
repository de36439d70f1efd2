// Stand-in for an AppLovin SDK internal (not served): the debugger dialog the shared dismiss listener names; without the SDK there is nothing to run.
package com.applovin.impl.mediation.debugger.ui.a

import android.content.DialogInterface

class a_2 {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun c(target: a_2, dialog: DialogInterface) = Unit
    }
}
