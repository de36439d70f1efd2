/*
 * Bundles a suspend block with a CompletableDeferred, a StoreState and the caller's coroutine
 * context; it adds no behaviour.
 */
package app.billing2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

class ScopedCall(
    val block: suspend (Any?) -> Any?,
    val scope: CompletableDeferred<Any?>,
    val owner: StoreState,
    val callerContext: CoroutineContext
) : ComposedProvider()
