// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): a native ad that keeps the view it is shown in.
package com.my.target.nativeads

import android.view.View

class NativeAd {
    private var registeredView: View? = null

    /**
     * This only keeps the view, while myTarget's NativeAd also tracks impressions and clicks on
     * it.
     */
    fun registerView(view: View) {
        registeredView = view
    }

    fun unregisterView() {
        registeredView = null
    }
}
