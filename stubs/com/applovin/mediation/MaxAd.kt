// Stand-in for AppLovin MAX (an ad service that cannot run here): the ad a listener is told about.
package com.applovin.mediation

class MaxAd(val adUnitId: String)
