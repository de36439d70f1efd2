/*
 * On API 28 and up the name comes from Application.getProcessName; on earlier versions the
 * running-process list is searched by pid. If that lookup fails the package name is returned, so
 * isMainProcess then answers true.
 */
package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * The app's main process carries the package name; other processes (e.g. ":sdk") add a suffix.
 */
object ProcessUtils {
    fun getProcessName(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        return activityManager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            ?: context.packageName
    }

    fun isMainProcess(context: Context): Boolean = getProcessName(context) == context.packageName
}
