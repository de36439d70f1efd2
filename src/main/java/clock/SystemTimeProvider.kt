/*
 * Wraps System.currentTimeMillis so the time can be supplied as an instance.
 */
package clock

/**
 * The wall clock, as a binding.
 */
class SystemTimeProvider {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
