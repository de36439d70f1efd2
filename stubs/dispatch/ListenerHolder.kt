// Stand-in for Firebase's event bus internals (merged library code): a subscribed listener, released when unsubscribed.
package dispatch

fun interface EventListener {
    fun onEvent(event: Any)
}

class ListenerHolder(val listener: EventListener) {
    @Volatile
    var released = false
}
