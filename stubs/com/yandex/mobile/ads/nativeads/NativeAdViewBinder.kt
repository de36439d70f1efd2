// Stand-in for Yandex mobile ads (not served; an ad service that cannot run here): the views a native ad is shown in.
package com.yandex.mobile.ads.nativeads

import android.view.View
import android.view.ViewGroup

class NativeAdViewBinder(val nativeAdView: View, val mediaView: ViewGroup?)
