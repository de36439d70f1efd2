/*
 * Provides a Flow whose collect behaviour is picked by kind. Kind 0 relays an upstream flow of
 * store states as plain values and rethrows their errors. Kind 1 combines an array of flows, kind
 * 2 emits the held object once, and the block constructor (kind 3) runs a builder block.
 */
package app.billing2

import app.transform.CombineTransform
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.combineInternal

class WrappedFlow(private val flows: Any?, private val kind: Int) : Flow<Any?> {

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block, 3)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                flows as Flow<Any?>
                flows.collect(BillingStateCollector(collector, 0))
            }
            1 -> {
                val sources = flows as Array<Flow<Any?>>
                collector.combineInternal(sources, ArraySupplier(sources, 4), CombineTransform(null))
            }
            2 -> {
                collector.emit(flows)
            }
            else -> {
                // The block emits through a SafeCollector bound to the current coroutine context,
                // and the finally releases it even when the block throws.
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (flows as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }
}
