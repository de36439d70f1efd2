/*
 * Routes each DataStoreMessage to the store: a read reloads data only when the current state calls
 * for it, and a ScopedCall goes to handleUpdate.
 */
package app.billing2

class UpdateDataCollector(private val store: DataStoreImpl<*>) {

    suspend operator fun invoke(msg: DataStoreMessage) {
        when (msg) {
            is ReadMessage<*> -> {
                when (val state = store.state.value) {
                    is ValueState -> {
                        // Nothing to do when read data is up to date
                    }
                    is ErrorState -> {
                        // Identity check: the store reloads only if the message's store is the
                        // very ErrorState object that is now current; otherwise the read does
                        // nothing.
                        if (state === msg.store) {
                            store.readAndInit()
                        }
                    }
                    is UninitializedState -> {
                        store.readAndInit()
                    }
                    is FinalErrorState -> {
                        throw IllegalStateException("Can't read in final state.")
                    }
                }
            }
            is ScopedCall<*> -> {
                store.handleUpdate(msg)
            }
        }
    }

}
