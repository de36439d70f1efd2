/*
 * Exposes a buffered channel as a Flow; send and tryEmit never suspend.
 */
package events

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * One-off events of a view model (toasts, screens to open): sent from any thread, collected as a flow. An event sent
 * before the screen collects is held until it does, and each event is delivered once.
 */
class DisposableBag<T>(
    private val channel: Channel<T> = Channel(16, BufferOverflow.DROP_OLDEST)
) : Flow<T> by channel.receiveAsFlow() {
    fun send(value: T) {
        channel.trySend(value)
    }

    /**
     * The default channel evicts the oldest of 16 waiting events instead of failing, so false
     * means a closed channel.
     */
    fun tryEmit(value: T) = channel.trySend(value).isSuccess
}
