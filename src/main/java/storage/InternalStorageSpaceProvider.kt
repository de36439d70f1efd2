/*
 * Integer division truncates to whole megabytes: 1,572,864 free bytes (1.5 MB) report as 1. Both
 * methods give the same figure.
 */
package storage

import android.os.Environment
import android.os.StatFs

/**
 * Free space on the internal data partition, in megabytes.
 */
class InternalStorageSpaceProvider {
    /**
     * A bare number, as the start-up storage-info event writes it into its JSON.
     */
    fun getInternalStorageSpace(): Long = freeSpace()

    companion object {
        fun freeSpace(): Long = StatFs(Environment.getDataDirectory().path).availableBytes / (1024L * 1024L)
    }
}
