// Stand-in for a merged library's request-delivery internals (merged library code): what TaskRunner kinds 1 and 2 deliver through.
package app.callbacks

fun interface ResponseListener {
    fun onResponse(response: Any?)
}

/** The owner's requests not yet delivered. */
class RequestOwner {
    val pending: MutableList<CancellableRequest> = ArrayList()
}

class CancellableRequest(val owner: RequestOwner, val listener: ResponseListener?, val response: Any?) {
    @Volatile
    var cancelled = false
}

class CallbackHolder(private val callback: (Any?) -> Unit) {
    fun deliver(value: Any?) = callback(value)
}
