// Stand-in for the GameAnalytics SDK (not served): the advertising-id lookup; the stand-in looks up nothing.
package n3

import android.content.Context

object b_2 {
    @JvmStatic
    fun a(context: Context) {}
}
