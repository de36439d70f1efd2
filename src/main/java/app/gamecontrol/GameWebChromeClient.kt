/*
 * Forwards each console message of the game page's WebView to the screen's logger under the
 * "Chrome_log" tag, then returns the default result.
 */
package app.gamecontrol

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/**
 * Writes the page's console messages to the log.
 */
class GameWebChromeClient(private val activity: GameActivity) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // Only the message text is logged; the source and line of the message are dropped.
        activity.logger.debug("Chrome_log", consoleMessage.message())
        return super.onConsoleMessage(consoleMessage)
    }
}
