package app.gamecontrol

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

internal class GameWebViewClient(
    private val activity: GameActivity,
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        // Runs on every page finish; loadingDialog may be null.
        activity.loadingDialog?.dismiss()
        // The flag only moves from false to true and is never reset here.
        when (activity.isAlreadyLoadedFinished) {
            false -> activity.isAlreadyLoadedFinished = true
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        // Local assets may come without a proper MIME type, so it is set from the URL
        return activity.assetLoader?.shouldInterceptRequest(request.url)?.also {
            // Substring match anywhere in the URL, checked in order. A URL containing "js"
            // (including ".json") becomes JavaScript even if it ends in .html or .png. Unmatched
            // URLs keep the loader's type.
            when {
                request.url.toString().contains("js", ignoreCase = true) -> it.mimeType = "text/javascript"
                request.url.toString().contains("html", ignoreCase = true) -> it.mimeType = "text/html"
                request.url.toString().contains("png", ignoreCase = true) -> it.mimeType = "image/png"
            }
        }
    }

}
