/*
 * Forwards each call to every logger in the set, in the set's iteration order; an empty set drops
 * everything.
 */
package logging

class CompositeLogger(private val loggers: Set<Logger>) : Logger {
    override fun log(tag: String, message: String, throwable: Throwable?) {
        loggers.forEach { it.log(tag, message, throwable) }
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        loggers.forEach { it.error(tag, message, throwable) }
    }
}
