package c8

import android.view.View
import androidx.viewbinding.ViewBindings

/** ViewBindings under its shortened name: Q finds a child view by id, or null. */
object f_2 {
    fun Q(id: Int, rootView: View): View? = ViewBindings.findChildViewById(rootView, id)
}
