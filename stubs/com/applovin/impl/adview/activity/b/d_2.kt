// Stand-in for an AppLovin SDK internal (not served): the ad-activity click target the shared click listener names; without the SDK there is nothing to run.
package com.applovin.impl.adview.activity.b

import android.app.Activity
import android.view.View
import com.applovin.impl.sdk.n_2

class d_2 {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun x(target: d_2, activity: Activity, sdk: n_2, view: View) = Unit
    }
}
