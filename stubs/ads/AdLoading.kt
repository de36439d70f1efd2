// Stand-in for Google Mobile Ads' internals (not served; an ad service that cannot run here): an ad slot and the listener told when its ad loaded.
package ads

fun interface AdLoadListener {
    fun onAdLoaded()
}

class AdSlot(val id: String)
