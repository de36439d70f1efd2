// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the state of an ad.
package com.vungle.ads.internal

enum class AdState { NEW, PLAYING, FINISHED, ERROR }
