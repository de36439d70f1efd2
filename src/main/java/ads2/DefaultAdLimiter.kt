/*
 * Decides, per request, whether an interstitial or banner must be held back. Interstitials are
 * checked against the show count, time since the last show, app age, game length, excluded
 * triggers and a stored rate flag. Limits live in a replaceable AdShowingLimits, and construction
 * registers for ad-settings updates. Nothing here writes the counts or lastShownAt, so the count
 * and spacing caps change only when other code updates them.
 */
package ads2

import java.time.LocalDateTime
import timespent.TimeSpentTracker
import timespent.TimeSpentTrackerImpl
import prefs.Preferences
import prefs.PreferencesImpl
import logging.Logger
import config.RemoteConfigUpdates

/**
 * shouldBlockAd casts the tracker to TimeSpentTrackerImpl and both preferences to PreferencesImpl.
 * Interstitial checks therefore require those implementations; other ones throw ClassCastException
 * there.
 */
class DefaultAdLimiter constructor(

    val adShowingCounter: AdShowingsCounter,
    var limits: AdShowingLimits,
    remoteConfigUpdatesManager: RemoteConfigUpdates,
    val timespentTracker: TimeSpentTracker,
    val preferences: Preferences,
    val logger: Logger
) : AdLimiter {

    /**
     * Registers for ad settings events, so limits can be replaced after construction.
     */
    init {
        remoteConfigUpdatesManager.listeners.add(
            EventHandler(this, EventHandler.KIND_AD_SETTINGS)
        )
    }

    /**
     * Holds the time of the last interstitial. While it is null the spacing check is off.
     */
    var lastShownAt: LocalDateTime? = null

    /**
     * Returns true when the ad must be blocked. Any single interstitial condition blocks it;
     * banners are blocked only by count; any other type, including null, is never blocked.
     */
    override fun shouldBlockAd(adType: String?, adTrigger: String): Boolean {
        // A type never counted, a null type, or a null stored count all read as 0 shows.
        val showingCount = adShowingCounter.counts[adType] ?: 0

        return when (adType) {
            "Interstitial" -> {
                // With interstitialLimit 5, a count of 5 already blocks, while a count of 4 still
                // passes.
                val isLimitReachedByTotalCount = showingCount >= limits.interstitialLimit
                // Blocks while the last show is within minTimeBetweenSec of now: with 60 and a
                // show 30 s ago, now minus 60 s is before it. Without a recorded show this is
                // false.
                val isForbiddenBecauseWasShownRecently = lastShownAt?.let {
                    LocalDateTime.now()
                        .minusSeconds(limits.minTimeBetweenSec.toLong())
                        .isBefore(it)
                } ?: false
                val tracker = timespentTracker as TimeSpentTrackerImpl
                // Whole seconds since the stored first-launch time; 90,500 ms gives 90.
                val totalAppTimespentSec = (System.currentTimeMillis() -
                    (tracker.preferences as PreferencesImpl).sharedPreferences()
                        .getLong("first_app_launch_timestamp", -12490421L)) / 1000
                // With minLifetimeSec 300, an app first launched 120 s ago gives 120 < 300 and
                // blocks; from 300 s on, this check passes.
                val isTotalAppTimespentLessThanNeededToShowInterstitial = totalAppTimespentSec < limits.minLifetimeSec
                // A minGameplaySec of 0 or less turns this condition off entirely. Otherwise a
                // missing game start time blocks.
                val isSpentInLastGameLessThanNeededToShowInterstitial =
                    if (limits.minGameplaySec > 0) {
                        val gameStartedAt = tracker.gameStartedAt
                        if (gameStartedAt != null) {
                            // While a game runs, count from its start; otherwise use the last game's duration
                            if (tracker.isInGame) {
                                (System.currentTimeMillis() - gameStartedAt) / 1000 < limits.minGameplaySec
                            } else {
                                // Between games the last game's length decides: with
                                // minGameplaySec 45, a 30 s game blocks and a 60 s game passes;
                                // during a game, one started 50 s ago passes.
                                tracker.lastGameDurationSec < limits.minGameplaySec
                            }
                        } else {
                            // With no recorded game start, there is too little play to allow an
                            // interstitial.
                            true
                        }
                    } else {
                        false
                    }
                // The trigger must match an excluded entry exactly, including case.
                val isForbiddenAdTrigger = limits.adTriggersNotShowInterstitial.contains(adTrigger)
                // Blocks until the stored rate flag becomes true.
                val hasNotShownGooglePlayFormYet =
                    !(preferences as PreferencesImpl).getBoolean("is_allready_googleplay_rate", false)

                // All six flags are computed before logging, so the debug line shows each one even
                // when the first already blocks.
                val details = "$adType ($adTrigger):"+
                    " isLimitReachedByTotalCount = $isLimitReachedByTotalCount"+
                    " || isForbiddenBecauseWasShownRecently = $isForbiddenBecauseWasShownRecently"+
                    " || isTotalAppTimespentLessThanNeededToShowInterstitial = $isTotalAppTimespentLessThanNeededToShowInterstitial"+
                    " || isSpentInLastGameLessThanNeededToShowInterstitial = $isSpentInLastGameLessThanNeededToShowInterstitial"+
                    " || isForbiddenAdTrigger = $isForbiddenAdTrigger"+
                    " || hasNotShownGooglePlayFormYet = $hasNotShownGooglePlayFormYet"
                logger.debug("AdLimiter", details)

                // Any single true flag blocks. For example, with 2 of 5 shows, no recent show and
                // enough play, an excluded trigger alone still returns true.
                isLimitReachedByTotalCount ||
                isForbiddenBecauseWasShownRecently ||
                isTotalAppTimespentLessThanNeededToShowInterstitial ||
                isSpentInLastGameLessThanNeededToShowInterstitial ||
                isForbiddenAdTrigger ||
                hasNotShownGooglePlayFormYet
            }
            "Banner" -> {
                // Banners ignore time, trigger and the rate flag; only the count cap applies,
                // using the same at-or-above comparison.
                val isLimitReachedByTotalCount = showingCount >= limits.bannerLimit

                isLimitReachedByTotalCount
            }
            else -> {
                false
            }
        }
    }
}
