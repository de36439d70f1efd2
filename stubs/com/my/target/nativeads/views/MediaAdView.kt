// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): the empty view a native ad's media goes in.
package com.my.target.nativeads.views

import android.content.Context
import android.widget.FrameLayout

class MediaAdView(context: Context) : FrameLayout(context)
