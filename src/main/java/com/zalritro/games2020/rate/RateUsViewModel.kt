package com.zalritro.games2020.rate

import androidx.lifecycle.ViewModel
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.CustomEvent
import analytics2.RatingEvent
import analytics2.RatingResultEvent
import app.games2.GamesRepository
import app.settings.RemoteSettingsManager
import app.settings.SettingsSource
import events.DisposableBag
import storage.Preferences
import storage.PreferencesImpl

class RateUsViewModel(
        private val analytics: Analytics,
        private val remoteConfig: SettingsSource,
        private val gamesRepository: GamesRepository,
        private val preferences: Preferences) : ViewModel() {

    private val ratingPopupEvents = DisposableBag()
    private val ratingResultEvents = DisposableBag()

    /**
     * Reads the play-time settings, using 60 and 30 when a key is missing, and tracks them twice.
     * First as a string-built custom event, e.g. tag "T" with 60, 12, 30 gives
     * {"T":"PlayInGames60Sec_LastPlay12Sec_GPShow30Sec"}. Then as a typed RatingEvent.
     */
    fun logRatingEvent(tag: String) {
        val remoteSettings = remoteConfig as RemoteSettingsManager
        val allTimeInGames =
                (remoteSettings
                        .preferences as PreferencesImpl)
                        .getLong("AllTimeInGames", 60)
        val timePlayedInGames =
                remoteSettings
                        .lastTimeInGame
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
            track(RatingEvent(allTimeInGames, timePlayedInGames, timeToShowReview, tag))
        }
    }

    /**
     * Tracks the same settings as logRatingEvent, with the popup result and source nested inside
     * them. For example, result 5 from "menu" with 60, 12, 30 gives
     * {"ShowCustomPopup":{"PlayInGames60Sec_LastPlay12Sec_GPShow30Sec":{"5":"menu"}}}.
     */
    fun logCustomPopup(ratingPopupResult: Int, source: String) {
        val remoteSettings = remoteConfig as RemoteSettingsManager
        val allTimeInGames =
                (remoteSettings
                        .preferences as PreferencesImpl)
                        .getLong("AllTimeInGames", 60)
        val timePlayedInGames =
                remoteSettings
                        .lastTimeInGame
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
            track(AnalyticsEvent("ShowRatingPopup", emptyMap()))
            // ShowRatingPopup is tracked for every result, but a result of 0 gets no
            // RatingResultEvent.
            if (ratingPopupResult != 0)
                track(RatingResultEvent(allTimeInGames, timePlayedInGames, timeToShowReview, ratingPopupResult))

            // Results of 4 and above count as a 4 or 5 rating.
            if (ratingPopupResult >= 4)
                track(AnalyticsEvent("SentRating4_5", emptyMap()))
        }
    }
}
