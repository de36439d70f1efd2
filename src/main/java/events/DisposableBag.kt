package events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One-off events of a view model (toasts, screens to open): sent from any thread, collected as a flow.
 */
class DisposableBag<T>(
    flow: MutableSharedFlow<T> = MutableSharedFlow(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
) : MutableSharedFlow<T> by flow {
    fun send(value: T) {
        tryEmit(value)
    }
}
