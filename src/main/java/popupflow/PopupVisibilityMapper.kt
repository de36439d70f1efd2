/*
 * GONE rather than INVISIBLE, so a hidden popup takes no layout space.
 */
package popupflow

import android.view.View
import io.reactivex.rxjava3.functions.Function

/**
 * The no-ads popup's visibility for a signal: true shows it.
 */
object PopupVisibilityMapper : Function<Boolean, Int> {
    override fun apply(show: Boolean) = if (show) View.VISIBLE else View.GONE
}
