/*
 * Unpacks a game's zip into its version folder, then prunes old files; deleteOldFiles must run
 * after startDownload, since it deletes the zip that startDownload reads.
 */
package files

import java.io.File
import java.util.zip.ZipFile

/**
 * A server game's files: the zip is downloaded to filesDir/<id>-<version>.zip and unpacked into
 * filesDir/<id>/<version>.
 */
object FileActions {
    /**
     * Unpacks the downloaded zip, reporting progress from 75 to 100 by the bytes written.
     */
    fun startDownload(filesDir: String, gameFileName: String, version: Int, onProgress: (Int) -> Unit) {
        val target = File(filesDir, "$gameFileName/$version")
        target.deleteRecursively()
        ZipFile(File(filesDir, "$gameFileName-$version.zip")).use { zip ->
            val entries = zip.entries().toList()
            // Unknown sizes (-1) count as 0, and the floor of 1 keeps an empty zip from dividing
            // by zero.
            val total = entries.sumOf { it.size.coerceAtLeast(0) }.coerceAtLeast(1)
            var written = 0L
            for (entry in entries) {
                val file = File(target, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                    continue
                }
                file.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> file.outputStream().use { input.copyTo(it) } }
                written += entry.size.coerceAtLeast(0)
                // For example, 300 of 1200 bytes written gives 75 + 7500 / 1200 = 81 by integer
                // division.
                onProgress((75 + 25 * written / total).toInt())
            }
        }
    }

    /**
     * Deletes the zip and every other version of the game; only filesDir/<id>/<version> stays.
     */
    fun deleteOldFiles(version: Int, filesDir: String, gameFileName: String) {
        File(filesDir, "$gameFileName-$version.zip").delete()
        // listFiles gives null when the folder is absent, so nothing is removed; with version 4, a
        // folder named 3 is deleted.
        File(filesDir, gameFileName).listFiles()?.filter { it.name != version.toString() }?.forEach { it.deleteRecursively() }
    }
}
