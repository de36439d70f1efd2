// Stand-in for Google Mobile Ads' internals (not served; an ad service that cannot run here): the loaded ads by slot id.
package adstore

class AdStore {
    val loadedAds: MutableMap<String, Any> = HashMap()
}
