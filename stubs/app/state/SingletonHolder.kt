// Stand-in for a merged library's lazily built singleton (merged library code): what TaskRunner kind 8 refreshes.
package app.state

class SingletonHolder<T>(private val factory: () -> T) {
    var value: T? = null

    /** Builds the value when there is none yet, or always when forced. */
    fun update(force: Boolean) {
        synchronized(LOCK) {
            if (force || value == null) value = factory()
        }
    }

    companion object {
        @JvmField
        val LOCK = Any()
    }
}
