/*
 * Calls the page's setAudioEnabled through c3_callFunction, writing the flag fixed at construction
 * as a true or false literal; no result is read back.
 */
package database

import android.app.Activity
import android.webkit.WebView

/**
 * Sends the sound flag to a page that mutes itself (game types 1 and 2). [kind] 4 is the only
 * one in use.
 */
class VolumeUpdateRunnable(
    private val webView: WebView,
    val activity: Activity,
    private val isAudioEnabled: Boolean,
    val kind: Int,
) : Runnable {
    override fun run() {
        webView.evaluateJavascript("c3_callFunction(\"setAudioEnabled\",[$isAudioEnabled])", null)
    }
}
