// Stand-in for Material's SideSheetBehavior (absent from Material 1.4.0, which the build links): the drag helper, state and state setter the settle task reads.
package com.google.android.material.sidesheet

import android.view.View
import androidx.customview.widget.ViewDragHelper

class SideSheetBehavior<V : View> {
    var i: ViewDragHelper? = null
    var h = 5

    fun s(state: Int) {
        h = state
    }
}
