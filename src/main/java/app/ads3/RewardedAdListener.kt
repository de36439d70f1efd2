/*
 * Forwards MAX rewarded-ad callbacks to logging and analytics, and delivers earned rewards to the
 * game model. The same state object is cast to AdHolder for the logger and supplier, and to
 * RewardedAdProvider for analytics and the model. It must implement both, or the casts throw
 * ClassCastException. Closing the ad tracks AdsClosed and then runs hiddenAction. The video start
 * and complete callbacks do nothing.
 */
package app.ads3

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import ads.events.AdError
import ads.events.AdEventInfo
import ads.events.AdsAnalytics
import app.ads2.AdActionLambda
import app.gamecontrol.RewardWrapper
import app.gamecontrol.RewardedAdProvider
import adrepository.AdRepository
import app.ads4.AdHolder

class RewardedAdListener(private val state: AdRepository, private val hiddenAction: AdActionLambda) :
    MaxRewardedAdListener {
    override fun onRewardedVideoStarted(ad: MaxAd) {

    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
        val s = this.state as AdHolder
        s.logger.d("ads.RewardedVideoDelega", "onRewardedVideoAdClosedImpl()")
        val provider = s as RewardedAdProvider
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (provider.analytics as AdsAnalytics).trackAdEvent("AdsClosed", ads)
        // hiddenAction runs only after the AdsClosed event is tracked, so analytics records the
        // close before the caller reacts.
        hiddenAction.invoke()
    }

    override fun onAdClicked(ad: MaxAd) {
        val s = this.state as AdHolder
        s.logger.d("ads.RewardedVideoDelega", "onRewardedVideoAdClickedImpl()")
        val provider = s as RewardedAdProvider
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (provider.analytics as AdsAnalytics).trackAdEvent("AdsClicked", ads)
    }

    /**
     * Display failures and load failures both send AdsError with an AdError built from the code
     * and message, with a null message sent as an empty string. Neither one runs hiddenAction.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val code: String = error.code.toString()
        val msg = error.message ?: ""
        val s = this.state as AdHolder
        s.logger.d("ads.RewardedVideoDelega", "onRewardedVideoAdShowFailedImpl($code: $msg)")
        val provider = s as RewardedAdProvider
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (provider.analytics as AdsAnalytics).trackAdEvent(
            "AdsError",
            ads.copy(adError = AdError(code, msg))
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        val s = this.state as AdHolder
        s.logger.d("ads.RewardedVideoDelega", "onRewardedVideoAdStartedImpl()")
        val provider = s as RewardedAdProvider
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (provider.analytics as AdsAnalytics).trackAdEvent("AdsShowed", ads)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val code: String = error.code.toString()
        val msg = error.message ?: ""
        val s = this.state as AdHolder
        s.logger.d("ads.RewardedVideoDelega", "onRewardedVideoAdPlayFailedImpl($code: $msg)")
        val provider = s as RewardedAdProvider
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (provider.analytics as AdsAnalytics).trackAdEvent(
            "AdsError",
            ads.copy(adError = AdError(code, msg))
        )
    }

    /**
     * A successful load only logs and tracks AdsLoaded, and unlike the interstitial listener, no
     * caller action runs.
     */
    override fun onAdLoaded(ad: MaxAd) {
        val s = this.state as AdHolder
        s.logger.d("ads.RewardedVideoDelega", "onRewardedVideoAdLoadedImpl()")
        val provider = s as RewardedAdProvider
        val ads =
            s.createSupplier().invoke() as AdEventInfo
        (provider.analytics as AdsAnalytics).trackAdEvent("AdsLoaded", ads)
    }

    /**
     * A reward is handled only when pendingRewardType is set. Without one, this callback logs and
     * does nothing more.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // Only the RewardedAdProvider view of state is needed here, for its logger and model.
        val s = this.state as RewardedAdProvider
        s.logger.d("ads.RewardedVideoDelega", "onReward()")
        val item = s.model
        val p = item.pendingRewardType
        if (p != null) {
            // Deliver the reward now when possible, otherwise keep it pending
            if (!item.isActive) {
                // The id is wrapped and kept for later, and pendingRewardType is left set.
                item.pendingReward = RewardWrapper(p)
            } else {
                // Emitting on grantedRewards passes the reward type to subscribers. Both pending
                // fields are then cleared, so a later callback finds no pendingRewardType and
                // grants nothing.
                item.grantedRewards.onNext(p)
                item.pendingReward = null
                item.pendingRewardType = null
            }
        }
    }
}
