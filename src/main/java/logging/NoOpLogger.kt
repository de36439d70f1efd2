/*
 * Both methods return at once, whatever tag, message or throwable is passed.
 */
package logging

/**
 * Drops every message; kind only tells the instances apart.
 */
class NoOpLogger(private val kind: Int) : Logger {
    override fun log(tag: String, message: String, throwable: Throwable?) {
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
    }
}
