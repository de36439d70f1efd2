/*
 * Takes the game-identifying string from a JavaScript evaluation, strips its JSON quotes, and asks
 * the game to clear that local storage.
 */
package app.gamecontrol

import android.webkit.ValueCallback

class ClearStorageCallback(
    private val activity: GameActivity,
) : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        val valueFormatted = value.replace("\"", "")
        val clearJs = "c3_callFunction(\"clearLocalStorage\",[\"$valueFormatted\"])"
        activity.webView.evaluateJavascript(clearJs, null)
    }

}
