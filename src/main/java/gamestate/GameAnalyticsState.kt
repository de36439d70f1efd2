/*
 * Returns true only when the calling process's name equals the package name. A null context, a
 * missing process list or no entry for this pid all give false.
 */
package gamestate

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Whether the app's own services run in this process: only in the main one, named after the
 * package.
 */
object GameAnalyticsState {
    @JvmStatic
    fun isEnabled(context: Context?): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName == context.packageName
    }
}
