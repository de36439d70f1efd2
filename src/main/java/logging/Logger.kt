/*
 * Implementations supply log and error; the three shorthand methods forward to log without a
 * throwable.
 */
package logging

/**
 * The app's log. d, debug and info are the same level here.
 */
interface Logger {
    fun log(tag: String, message: String, throwable: Throwable? = null)

    fun error(tag: String, message: String, throwable: Throwable? = null)

    fun debug(tag: String, message: String) = log(tag, message)

    fun d(tag: String, message: String) = log(tag, message)

    fun info(tag: String, message: String) = log(tag, message)
}

/**
 * The logger GameApplication sets, for code the dependency graph does not reach.
 */
object LoggerHolder {
    /**
     * Reading logger before GameApplication sets it throws UninitializedPropertyAccessException.
     */
    lateinit var logger: Logger
}
