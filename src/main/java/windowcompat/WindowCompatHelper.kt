package windowcompat

import android.os.Build
import android.view.Window
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat

/**
 * Full-screen game window from API 30: content behind the bars, bars back by a swipe.
 */
@RequiresApi(Build.VERSION_CODES.R)
object WindowCompatHelper {
    fun prepareWindow(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    fun applyBarsBehavior(controller: WindowInsetsController) {
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
