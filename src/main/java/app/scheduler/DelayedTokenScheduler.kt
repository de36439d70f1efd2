/*
 * Posts a runnable for each token on scheduler.a, delayed by 90 minutes, and records it under its
 * token. cancel removes that record and unposts it. The map is used only under lock.
 */
package app.scheduler

import f.o0_2
import database.e0_2
import database.w_2
import database.c_2
import java.util.concurrent.TimeUnit

/**
 * Handles the scheduling of tokens.
 */
class DelayedTokenScheduler(@JvmField val scheduler: c_2, @JvmField val callback: e0_2?) {

    @JvmField
    val timeoutMs = TimeUnit.MINUTES.toMillis(90)

    @JvmField
    val lock = Any()

    @JvmField
    val pendingRunnables = mutableMapOf<w_2, Runnable>()

    fun schedule(token: w_2) {
        val runnable = o0_2(10, this, token)
        synchronized(lock) {
            // Scheduling the same token again replaces the recorded runnable, so cancel removes
            // only the newest one.
            pendingRunnables.put(token, runnable)
        }

        scheduler.a.postDelayed(runnable, timeoutMs)
    }

    fun cancel(token: w_2) {
        var runnable: Runnable?
        synchronized(lock) {
            runnable = pendingRunnables.remove(token)
        }
        if (runnable != null) {
            scheduler.a.removeCallbacks(runnable!!)
        }
    }
}
