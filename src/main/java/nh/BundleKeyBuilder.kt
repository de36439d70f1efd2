package nh

import android.database.Cursor

/**
 * Room's cursor helper under the name the merged readers call.
 */
object BundleKeyBuilder {
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int =
        androidx.room.util.getColumnIndexOrThrow(cursor, name)
}
