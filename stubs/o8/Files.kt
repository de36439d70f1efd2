// Stand-in for Firebase Crashlytics internals (it needs a Firebase project and its servers): the file helpers TaskDispatcher kind 4 deletes cached reports with.
package o8

import java.io.File

object CompositeProvider {
    /** The files listed, or none when the listing failed. */
    @JvmStatic
    fun toFileList(files: Array<File>?): List<File> = files?.toList() ?: emptyList()
}

object FileCleaner {
    @JvmStatic
    fun deleteAll(files: List<File>) {
        files.forEach { it.delete() }
    }
}
