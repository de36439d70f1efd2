/*
 * Receives the value of an evaluated script and discards it, null included.
 */
package app.gamecontrol

import android.webkit.ValueCallback

/**
 * Result of a script run in the game page; the screen does not use it. [kind] 2 is the only one
 * in use.
 */
class JsEvaluationCallback(val kind: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
