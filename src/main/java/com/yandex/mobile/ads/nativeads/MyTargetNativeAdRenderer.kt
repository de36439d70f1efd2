/*
 * Attaches a myTarget native ad to the views in a NativeAdViewBinder and detaches it again. render
 * puts a myTarget MediaAdView inside the binder's media view, if there is one, and then registers
 * the root view with the ad. clean unregisters the ad first and then unwraps the media view. Both
 * calls use the same wrapper instance.
 */
package com.yandex.mobile.ads.nativeads

import android.view.View
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.factories.NativeViewsFactory
import com.my.target.nativeads.views.MediaAdView
import com.yandex.mobile.ads.mediation.nativeads.MyTargetMediaViewWrapper

class MyTargetNativeAdRenderer(private val nativeAd: NativeAd) {

    private fun unwrapMyTargetMediaAdViewWithYandexMediaView(binder: NativeAdViewBinder) {
        binder.mediaView?.also { myTargetMediaViewWrapper.unwrapMyTargetView(it) }
    }

    private fun wrapMyTargetMediaAdViewWithYandexMediaView(binder: NativeAdViewBinder, view: View) {
        binder.mediaView?.also {
            // Each render call builds a new MediaAdView from the root view's context.
            val mediaAdView: MediaAdView = NativeViewsFactory.getMediaAdView(view.context)
            myTargetMediaViewWrapper.wrapMyTargetMediaView(mediaAdView, it)
        }
    }

    private val myTargetMediaViewWrapper = MyTargetMediaViewWrapper()

    fun clean(viewBinder: NativeAdViewBinder) {
        nativeAd.unregisterView()
        unwrapMyTargetMediaAdViewWithYandexMediaView(viewBinder)
    }

    fun render(viewBinder: NativeAdViewBinder) {
        val nativeAdView: View = viewBinder.nativeAdView
        wrapMyTargetMediaAdViewWithYandexMediaView(viewBinder, nativeAdView)
        // Registration happens after wrapping, so the registered view tree already contains the
        // MediaAdView.
        nativeAd.registerView(nativeAdView)
    }
}
