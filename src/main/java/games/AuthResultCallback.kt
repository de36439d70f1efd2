/*
 * Wraps a callback as a one-argument function whose handling of the argument depends on mode.
 * Modes 0 and 1 read the argument as an AuthenticationResult, pass its authenticated flag to the
 * callback and return Unit. Any other mode reads the argument as a Throwable and passes it through
 * the callback.
 */
package games

import com.google.android.gms.games.AuthenticationResult

class AuthResultCallback(
    val mode: Int,
    val callback: (Any?) -> Any?,
) : (Any?) -> Any? {

    /**
     * Every mode forwards only the isAuthenticated flag, so both branches behave the same.
     */
    fun onAuthenticated(result: AuthenticationResult) {
        when (mode) {
            0 -> {
                callback.invoke(result.isAuthenticated)
            }
            else -> {
                callback.invoke(result.isAuthenticated)
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                onAuthenticated(p1 as AuthenticationResult)
                return Unit
            }
            1 -> {
                onAuthenticated(p1 as AuthenticationResult)
                return Unit
            }
            else -> {
                // Maps the exception through the callback; the result is kept only if its message matches the original.
                val e = p1 as Throwable
                return runCatching {
                    val copy = callback.invoke(e) as Throwable
                    // A callback that throws or returns a non-Throwable yields null, since
                    // runCatching also catches the failed cast; a message equal to e.toString() is
                    // accepted too.
                    if (e.message != copy.message && copy.message != e.toString()) null else copy
                }.getOrNull()
            }
        }
    }
}
