// Stand-in for a Material layout's internals (merged library code): a layout that pads itself by the insets it is given.
package ui

import android.content.Context
import android.widget.FrameLayout

class InsetAwareLayout(context: Context) : FrameLayout(context) {
    var insetLeft = 0
    var insetTop = 0
    var insetRight = 0

    fun applyInsets() = setPadding(insetLeft, insetTop, insetRight, paddingBottom)
}
