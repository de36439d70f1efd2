/*
 * Runs a coroutine that receives messages one at a time from the channel in state and passes each
 * to the consumer block, decrementing the shared atomic counter after each one and returning Unit
 * when it reaches zero. label records where to resume: 1 after a suspended receive, 2 after a
 * suspended block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.billing2

import actor.AtomicCountdownLoop
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive

import l8.c1_2

class CountdownLoop(
    val state: AtomicCountdownLoop,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Holds the block across a suspended receive so the label 1 resumption can call it with the
     * received value.
     */
    var pendingBlock: Function2<Any?, Any?, Any?>? = null
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CountdownLoop(state, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CountdownLoop).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                c1_2.I(result)
                // Requires at least one expected message; from 0 the first decrement gives -1,
                // which never equals 0.
                check((state.remainingMessages as AtomicInteger).get() > 0)
            }
            1 -> {
                val block = pendingBlock!!
                c1_2.I(result)
                pendingBlock = null
                label = 2
                if (block.invoke(result, this) === suspended) return suspended
                if ((state.remainingMessages as AtomicInteger).decrementAndGet() == 0) return Unit
            }
            // Example: with a count of 3, the third finished message takes it to 0 and the
            // coroutine returns Unit.
            2 -> {
                c1_2.I(result)
                if ((state.remainingMessages as AtomicInteger).decrementAndGet() == 0) return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        while (true) {
            (state.scope as CoroutineScope).coroutineContext.ensureActive()
            val block = state.consumeMessage as Function2<Any?, Any?, Any?>
            val dispatcher = state.messageQueue as Channel<Any?>
            pendingBlock = block
            label = 1
            // Passes this as the continuation, so a ready message returns at once; otherwise the
            // channel resumes this at label 1.
            val acquired = dispatcher::receive.startCoroutineUninterceptedOrReturn(this)
            if (acquired === suspended) return suspended
            pendingBlock = null
            label = 2
            if (block.invoke(acquired, this) === suspended) return suspended
            if ((state.remainingMessages as AtomicInteger).decrementAndGet() == 0) return Unit
        }
    }
}
