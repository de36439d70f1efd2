/*
 * Appends one line per call, D for log and E for error, in the form time level/tag: message, with
 * a throwable's stack trace on the following lines.
 */
package logging

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends each message to [file] in [logDir], the file the send-logs button shares.
 */
class FileLogger(private val logDir: File) : Logger {
    val file: File get() = File(logDir, FILE_NAME)

    override fun log(tag: String, message: String, throwable: Throwable?) = write("D", tag, message, throwable)

    override fun error(tag: String, message: String, throwable: Throwable?) = write("E", tag, message, throwable)

    /**
     * The instance lock keeps lines from different threads whole, and mkdirs recreates the
     * directory if it was removed.
     */
    @Synchronized
    private fun write(level: String, tag: String, message: String, throwable: Throwable?) {
        logDir.mkdirs()
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        val trace = throwable?.let { "\n" + it.stackTraceToString() } ?: ""
        file.appendText("$time $level/$tag: $message$trace\n")
    }

    companion object {
        const val FILE_NAME = "log.txt"
    }
}
