// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): makes the views of a native ad.
package com.my.target.nativeads.factories

import android.content.Context
import com.my.target.nativeads.views.MediaAdView

object NativeViewsFactory {
    @JvmStatic
    fun getMediaAdView(context: Context): MediaAdView = MediaAdView(context)
}
