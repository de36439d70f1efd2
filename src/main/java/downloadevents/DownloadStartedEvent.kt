package downloadevents

import analytics.AnalyticsEvent

/** Sent when a tap on a card starts its game's download. */
class DownloadStartedEvent : AnalyticsEvent("DownloadStarted")
