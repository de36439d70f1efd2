package l4

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * The child lookup of the view bindings: the view with [id] under [rootView], or null.
 */
object ViewLookup {
    fun findChildView(id: Int, rootView: View): View? = ViewBindings.findChildViewById(rootView, id)
}
