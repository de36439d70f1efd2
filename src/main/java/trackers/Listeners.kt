package trackers

/**
 * Marks the GameAnalytics tracker for the composite's routing.
 */
interface GameAnalyticsListener

/**
 * Marks the AppMetrica tracker for the composite's routing.
 */
interface YandexListener
