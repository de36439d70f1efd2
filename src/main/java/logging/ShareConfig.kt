/*
 * logFilePath matches FileLogger.file when both use the same directory.
 */
package logging

import java.io.File

/**
 * Where the file logger writes, for the send-logs button to share; no path while the file logger is off.
 */
class ShareConfig(val logDir: File?) {
    val logFilePath: String? get() = logDir?.let { File(it, FileLogger.FILE_NAME).path }
}
