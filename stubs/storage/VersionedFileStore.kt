// Stand-in for a Firebase file store's internals (merged library code): files in one folder, each starting with the version line it was written at.
package storage

import java.io.File

class VersionedFileStore(val dir: File, val versionProvider: VersionProvider) {
    fun interface VersionProvider {
        fun currentVersion(): String?
    }

    fun listFiles(): List<File> = ArrayList(dir.listFiles()?.toList() ?: emptyList())

    companion object {
        /** The first line of the file, or null when it cannot be read (and quiet is true). */
        @JvmStatic
        fun readVersion(file: File, quiet: Boolean): String? = try {
            file.bufferedReader().use { it.readLine() }
        } catch (e: java.io.IOException) {
            if (quiet) null else throw e
        }

        @JvmStatic
        fun deleteFile(file: File) = file.delete()
    }
}
