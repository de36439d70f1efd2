// Stand-in for a Cronet internal merged into the ad SDKs (not served): a source of a file channel to read upload data from.
package org.chromium.net

import java.io.IOException
import java.nio.channels.FileChannel

interface c_2 {
    @Throws(IOException::class)
    fun a(): FileChannel
}
