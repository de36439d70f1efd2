/*
 * Runnable that invokes the wrapped action when run, whatever the kind value.
 */
package app.ads3

import app.ads2.AdActionLambda

class DelayedAdTask(private val kind: Int, private val action: AdActionLambda) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> action.invoke()
            else -> action.invoke()
        }
    }
}
