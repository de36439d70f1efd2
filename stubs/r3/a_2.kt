// Stand-in for the GameAnalytics SDK (not served): its state; x enables the advertising-id lookup, off here.
package r3

class a_2 {
    @JvmField
    var x = false

    companion object {
        @JvmField
        val Q = a_2()
    }
}
