/*
 * Returns a random UUID string that stays fixed for the install once first made.
 */
package device

import android.content.Context
import java.util.UUID

/**
 * An id made on the first call after install and kept in the app's own preferences file.
 */
class DefaultInstallIdStore(context: Context) {
    private val prefs = context.getSharedPreferences("install_id", Context.MODE_PRIVATE)

    /**
     * Synchronized so two first calls on one instance cannot each make a different id.
     */
    @Synchronized
    fun installId(): String = prefs.getString(KEY, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY, it).apply() }

    private companion object {
        const val KEY = "install_id"
    }
}
