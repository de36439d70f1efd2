// Stand-in for the GameAnalytics SDK (not served): its device state.
package m3

object a_2 {
    /** Hash of the app's signing certificate. */
    @JvmField
    var o: String? = null

    /** The installer's package name. */
    @JvmField
    var p: String? = null
}
