/*
 * evaluateJavascript must run on the WebView's UI thread, and the null callback discards the
 * script's result.
 */
package scripts

import app.gamecontrol.GameActivity

/**
 * Clears the game page's stored data under its known [key]. [kind] 26 is the only one in use.
 */
class KeyRunnable(
    val kind: Int,
    private val activity: GameActivity,
    private val key: String,
) : Runnable {
    override fun run() {
        activity.webView.evaluateJavascript("c3_callFunction(\"clearLocalStorage\",[\"$key\"])", null)
    }
}
