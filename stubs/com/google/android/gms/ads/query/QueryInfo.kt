// Stand-in for Google Mobile Ads (not served; an ad service that cannot run here): query info needs the ad service, so generation reports a failure.
package com.google.android.gms.ads.query

import android.content.Context
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest

class QueryInfo(val query: String) {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun generate(context: Context, format: AdFormat, request: AdRequest, callback: QueryInfoGenerationCallback) {
            // Always fails, where Google's generate can succeed.
            callback.onFailure("Google Mobile Ads is not available")
        }
    }
}
