// Stand-in for Unity Ads (not served; an ad service that cannot run here): its web view, which runs script handed to it.
package com.unity3d.services.core.webview

import android.content.Context
import android.webkit.ValueCallback

class WebView(context: Context) : android.webkit.WebView(context) {
    companion object {
        fun a(webView: WebView, script: String, callback: ValueCallback<String>) {
            webView.evaluateJavascript(script, callback)
        }
    }
}
