// Stand-in for the GameAnalytics SDK (not served): its task queue; each task runs at once on the caller's thread.
package t3

object c_2 {
    @JvmStatic
    fun c(task: Runnable) = task.run()
}
