package logging

import java.io.File

/**
 * Where the file logger writes, for the send-logs button to share.
 */
class ShareConfig(val logDir: File) {
    val logFilePath: String get() = File(logDir, FileLogger.FILE_NAME).path
}
