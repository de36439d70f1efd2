package providers

typealias GameAnalyticsListener = trackers.GameAnalyticsListener
typealias YandexListener = trackers.YandexListener
