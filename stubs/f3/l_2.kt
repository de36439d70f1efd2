// Stand-in for the GameAnalytics SDK (not served): a numeric setting task; the setting is not kept.
package f3

class l_2(val value: Int, val kind: Int) : Runnable {
    override fun run() {}
}
