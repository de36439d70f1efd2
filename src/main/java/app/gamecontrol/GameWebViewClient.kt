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
            true -> {}
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        // Local assets may come without a proper MIME type, so it is set from the URL
        return activity.assetLoader?.shouldInterceptRequest(request.url)?.also {
            // Matched on the path's extension, so ".json" or a folder named "js" keep the loader's
            // type. Unmatched URLs keep the loader's type.
            when {
                request.url.path.orEmpty().endsWith(".js", ignoreCase = true) -> it.mimeType = "text/javascript"
                request.url.path.orEmpty().endsWith(".html", ignoreCase = true) -> it.mimeType = "text/html"
                request.url.path.orEmpty().endsWith(".png", ignoreCase = true) -> it.mimeType = "image/png"
            }
        }
    }

}
