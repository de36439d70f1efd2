/*
 * Implements a_2 by delegating to the current thread's ThreadLocalRandom, both for bounded longs
 * and as the returned Random.
 */
package app.random

import cg.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomAdapter : a_2() {
    override fun e(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
    override fun f(): Random = ThreadLocalRandom.current()
}
