package scores

import prefs.Preferences

/**
 * Resolved with the game-services binding, which passes it to none of the no-op manager.
 */
class LastScoreSentProviderImpl(val preferences: Preferences)
