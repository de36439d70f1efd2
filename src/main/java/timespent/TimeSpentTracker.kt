/*
 * Holds state only: callers set the three fields. gameStartedAt stays null until a game opens, and
 * lastGameDurationSec reads 0 until one closes.
 */
package timespent

import prefs.Preferences

/**
 * Time spent in games, which the ad limits read.
 */
interface TimeSpentTracker

/**
 * A game screen sets isInGame and gameStartedAt when a game opens, and lastGameDurationSec when
 * it closes. preferences hold first_app_launch_timestamp.
 */
class TimeSpentTrackerImpl(val preferences: Preferences) : TimeSpentTracker {
    var isInGame = false
    var gameStartedAt: Long? = null
    var lastGameDurationSec: Long = 0
}
