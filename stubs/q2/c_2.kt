// Stand-in for the GameAnalytics SDK (not served): the initialize task with the game key and secret; nothing is sent, so they are not kept.
package q2

class c_2(val kind: Int, val gameKey: String?, val secretKey: String?) : Runnable {
    override fun run() {}
}
