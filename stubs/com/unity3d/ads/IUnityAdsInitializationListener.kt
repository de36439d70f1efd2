// Stand-in for Unity Ads (not served; an ad service that cannot run here): told how initialisation ended.
package com.unity3d.ads

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String)
}
