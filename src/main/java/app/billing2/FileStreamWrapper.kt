/*
 * Forwards writes and flushes to a file stream but ignores close, so callers that close this
 * wrapper leave the stream open.
 */
package app.billing2

import java.io.FileOutputStream
import java.io.OutputStream

class FileStreamWrapper(val stream: FileOutputStream) : OutputStream() {
    override fun write(b: Int) {
        stream.write(b)
    }

    override fun write(b: ByteArray) {
        stream.write(b)
    }

    override fun write(bytes: ByteArray, off: Int, len: Int) {
        stream.write(bytes, off, len)
    }

    override fun flush() {
        stream.flush()
    }

    override fun close() {
        // Suppress close to keep file open
    }
}
