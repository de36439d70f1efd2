package app.ads3

import app.ads2.AdActionLambda

/**
 * Runnable wrapper so an ad action can be posted to an Android Handler.
 */
class DelayedAdTask(private val delayMs: Int, private val delayedTaskFactory: AdActionLambda) :
    Runnable {
    override fun run() {
        when (delayMs) {
            0 -> delayedTaskFactory.invoke()
            else -> delayedTaskFactory.invoke()
        }
    }
}
