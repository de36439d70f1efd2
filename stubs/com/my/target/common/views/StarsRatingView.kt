// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): its rating view, whose posted task has nothing to do without the SDK.
package com.my.target.common.views

class StarsRatingView {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun a(view: StarsRatingView) = Unit
    }
}
