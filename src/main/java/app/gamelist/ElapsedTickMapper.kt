/*
 * Maps an RxJava interval tick to a one-based count; for example, tick 4 becomes 5 seconds.
 */
package app.gamelist

import io.reactivex.rxjava3.functions.Function

/**
 * Interval tick (0, 1, 2...) to seconds elapsed (1, 2, 3...).
 */
object ElapsedTickMapper : Function<Long, Long> {
    override fun apply(tick: Long) = tick + 1
}
