// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an ad that can be played.
package com.vungle.ads

import android.content.Context

interface PlayableAd {
    fun play(context: Context?)
}
