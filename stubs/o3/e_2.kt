// Stand-in for the GameAnalytics SDK (not served): its logger.
package o3

import android.util.Log

object e_2 {
    @JvmStatic
    fun p(message: String) {
        Log.e("GameAnalytics", message)
    }
}
