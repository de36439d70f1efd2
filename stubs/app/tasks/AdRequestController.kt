// Stand-in for a merged library's request internals (merged library code): the controller and callback TaskRunner kind 0 dispatches through.
package app.tasks

import java.io.Flushable

/** Keeps each dispatched callback with its state and code; the tracker is flushed by the caller. */
class AdRequestController(val tracker: Flushable) {
    var state = 0
    val dispatched = ArrayList<Pair<Int, AdResultCallback>>()

    fun currentState() = state

    fun dispatch(state: Int, code: Int, callback: AdResultCallback) {
        dispatched += code to callback
    }
}

class AdResultCallback(val state: Int, val kind: Int)
