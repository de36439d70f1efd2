// Stand-in for Google Mobile Ads' internals (not served; an ad service that cannot run here): a loaded interstitial.
package interstitial

class InterstitialAdHolder
