// Stand-in for a merged library's counting task internals (merged library code): the gate TaskRunner kind 3 counts down.
package app.concurrency

import com.google.android.gms.tasks.TaskCompletionSource

class CountdownGate(var count: Long) {
    val lock = Any()
    var closed = false
    val result = TaskCompletionSource<Void?>()

    fun complete() {
        closed = true
        result.setResult(null)
    }

    fun fail(e: Exception) {
        closed = true
        result.setException(e)
    }
}
