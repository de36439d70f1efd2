// Stand-in for an ad SDK's internals (merged library code): a source of a file channel to read from.
package listeners

import java.io.IOException
import java.nio.channels.FileChannel

interface Callback {
    @Throws(IOException::class)
    fun a(): FileChannel
}
