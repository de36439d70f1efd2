// Stand-in for Yandex mobile ads' myTarget adapter (not served; an ad service that cannot run here): puts myTarget's media view in the binder's media view and takes it out.
package com.yandex.mobile.ads.mediation.nativeads

import android.view.ViewGroup
import com.my.target.nativeads.views.MediaAdView

class MyTargetMediaViewWrapper {
    fun wrapMyTargetMediaView(mediaAdView: MediaAdView, mediaView: ViewGroup) {
        mediaView.addView(mediaAdView)
    }

    fun unwrapMyTargetView(mediaView: ViewGroup) {
        mediaView.removeAllViews()
    }
}
