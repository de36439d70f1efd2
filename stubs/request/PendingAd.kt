// Stand-in for Google Mobile Ads' internals (not served; an ad service that cannot run here): an ad being loaded for a slot of a store.
package request

class PendingAd(val ad: Any, val slot: Any, val store: Any)
