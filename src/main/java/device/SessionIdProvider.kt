/*
 * Returns the package name of the app that installed this one, or null when the system records no
 * installer.
 */
package device

import android.content.Context
import android.os.Build
import rc.InstallSourceProvider

/**
 * Reads the install source from the package manager on each call.
 */
class SessionIdProvider(private val context: Context) : InstallSourceProvider {
    override fun currentId(): String? {
        val packageManager = context.packageManager
        // API 30 and up use InstallSourceInfo; older versions fall back to the deprecated
        // getInstallerPackageName.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            packageManager.getInstallerPackageName(context.packageName)
        }
    }
}
