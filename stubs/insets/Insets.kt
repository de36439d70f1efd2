// Stand-in for Material's window-insets internals (merged library code): the insets given to a view and the listener that applies them.
package insets

import android.view.View

class WindowInsetsInfo(private val left: Int, private val top: Int, private val right: Int, private val bottom: Int) {
    fun leftInset() = left
    fun topInset() = top
    fun rightInset() = right
    fun bottomInset() = bottom
}

fun interface InsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsInfo): WindowInsetsInfo
}
