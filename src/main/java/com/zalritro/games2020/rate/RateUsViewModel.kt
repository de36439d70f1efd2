/*
 * Records analytics for the rating prompts. Each log method reads two values from the remote
 * settings preferences and the last in-game time. It then tracks a CustomEvent whose payload is a
 * JSON-shaped string built by concatenation, together with typed events. logCustomPopup adds more
 * events depending on the result. sendRating forwards to logCustomPopup.
 */
package com.zalritro.games2020.rate

import androidx.lifecycle.ViewModel
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.CustomEvent
import analytics2.RatingEvent
import analytics2.RatingResultEvent
import app.games2.GamesRepository
import app.settings.RemoteSettingsManager
import kotlinx.coroutines.flow.MutableSharedFlow
import prefs.Preferences
import prefs.PreferencesImpl

class RateUsViewModel(
        private val analytics: Analytics,
        val remoteConfig: RemoteSettingsManager,
        val gameRepository: GamesRepository,
        val preferences: Preferences) : ViewModel() {

    // The Play review flow and the custom popup, each asked for by the game list on resume.
    val googlePlayRateEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * One extra buffer slot lets a tryEmit succeed while a collector is busy. With no collector,
     * the event is not kept, because there is no replay.
     */
    val customRateEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun logRatingEvent(tag: String) {
        val remoteSettings = remoteConfig
        // The cast to PreferencesImpl is needed to reach getLong, and it throws if preferences is
        // another implementation. 60 and 30 are passed as the fallback values.
        val allTimeInGames =
                (remoteSettings
                        .preferences as PreferencesImpl)
                        .getLong("AllTimeInGames", 60)
        val timePlayedInGames =
                remoteSettings
                        .getLastTimeInGame()
        val timeToShowReview = (remoteSettings
                .preferences as PreferencesImpl)
                .getLong("TimeToShowGPReview", 30)
        analytics.apply {
            track(CustomEvent(
                    "RatingEvent",
                    "{\"" +
                            tag +
                            "\":\"PlayInGames" +
                            allTimeInGames +
                            "Sec_LastPlay" +
                            timePlayedInGames +
                            "Sec_GPShow" +
                            timeToShowReview +
                            "Sec\"}"
            ))
            // The same three numbers are also sent as a typed event, so each call records two
            // events.
            track(RatingEvent(tag, allTimeInGames, timePlayedInGames, timeToShowReview))
        }
    }

    fun logCustomPopup(ratingPopupResult: Int, source: String) {
        val remoteSettings = remoteConfig
        val allTimeInGames =
                (remoteSettings
                        .preferences as PreferencesImpl)
                        .getLong("AllTimeInGames", 60)
        val timePlayedInGames =
                remoteSettings
                        .getLastTimeInGame()
        val timeToShowReview = (remoteSettings
                .preferences as PreferencesImpl)
                .getLong("TimeToShowGPReview", 30)
        analytics.apply {
            track(CustomEvent(
                    "RatingEvent",
                    "{\"ShowCustomPopup\":{\"PlayInGames" +
                            allTimeInGames +
                            "Sec_LastPlay" +
                            timePlayedInGames +
                            "Sec_GPShow" +
                            timeToShowReview +
                            "Sec\":{\"" +
                            ratingPopupResult +
                            "\":\"" +
                            source + "\"}}}"
            ))
            // Tracked on every call, including a cancelled popup with result 0.
            track(AnalyticsEvent("ShowRatingPopup", emptyMap()))
            // 0 means no rating was given, so no result event is sent.
            if (ratingPopupResult != 0)
                track(RatingResultEvent(allTimeInGames, timePlayedInGames, timeToShowReview, ratingPopupResult))

            // Ratings of 4 and above add one more event. A result of 5 yields four events in
            // total, 3 yields three and 0 yields two.
            if (ratingPopupResult >= 4)
                track(AnalyticsEvent("SentRating4_5", emptyMap()))
        }
    }

    /**
     * The custom popup's result: the stars chosen (0 when cancelled) and the review text, tracked
     * as the popup's result with the text in place of the source.
     */
    fun sendRating(rating: Int, review: String) = logCustomPopup(rating, review)
}
