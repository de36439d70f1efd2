// Stand-in for the GameAnalytics SDK (not served): its platform state and helpers.
package w7

import android.content.Context

object b_2 {
    /** Set once the platform part was initialized. */
    @JvmField
    var f = false

    /** The name of the activity that initialized it. */
    @JvmField
    var h: String? = null

    @JvmStatic
    lateinit var c: Context

    /** Set once the connectivity receiver is registered. */
    @JvmField
    var g = false

    /** Lower-case hex digits of [bytes]. */
    @JvmStatic
    fun d(bytes: ByteArray): CharArray = bytes.joinToString("") { "%02x".format(it) }.toCharArray()

    /** The SDK version this stand-in reports. */
    @JvmStatic
    fun k(): String = "android stand-in"
}
