/*
 * Applies remote config events to the owner object, whose type depends on kind. Ad settings become
 * an AdShowingLimits assigned to a DefaultAdLimiter. Game config types refill a
 * GameConfigTypeCache. Any other kind turns game ad rules into GameInfo2 entries in a
 * PreferenceGameVersionCache. Each matching event replaces the earlier contents instead of merging
 * with them, and an event whose type does not fit the kind is ignored.
 */
package ads2

import app.settings.BiConsumerWrapper
import app.settings.CacheEntryWriter
import app.settings.GameConfigTypeCache
import configevents.AdConfigEvent
import configevents.Event
import configevents.EventListener
import configevents.GameAdRulesEvent
import configevents.GameConfigTypesEvent
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import games.info.GameInfo2

// Remote config listener; `kind` selects which event is handled and what `owner` is.
class EventHandler(
    val owner: Any,
    val kind: Int,
) : EventListener {
    override fun onEvent(event: Event) {
        // The owner is cast only after the event type matches, so a wrong owner type throws
        // ClassCastException only when a matching event arrives.
        when (kind) {
            KIND_AD_SETTINGS -> {
                if (event is AdConfigEvent) {
                    val settings = event.config
                    val limits = AdShowingLimits(
                        interstitialLimit = settings.interstitialCap,
                        bannerLimit = settings.bannersCap,
                        minGameplaySec = settings.interstitialMinGameTimeCap,
                        minTimeBetweenSec = settings.interstitialMinTimeBetweenAdsCap,
                        minLifetimeSec = settings.interstitialMinGameStartTimeCap,
                        adTriggersNotShowInterstitial = settings.adTriggerNotShowList.toSet()
                    )
                    (owner as DefaultAdLimiter).limits = limits
                }
            }
            KIND_GAME_CONFIG -> {
                if (event is GameConfigTypesEvent) {
                    val cache = owner as GameConfigTypeCache
                    // Clearing first makes the cache reflect this event alone, so types absent
                    // from it are dropped.
                    cache.configTypesByGame.clear()
                    event.configTypes.forEach(BiConsumerWrapper(CacheEntryWriter(cache, 0)))
                }
            }
            else -> {
                if (event is GameAdRulesEvent) {
                    val manager = (owner as GameVersionManager)
                    (manager.versionCache as PreferenceGameVersionCache).downloadedVersions.clear()
                    // If a gameName repeats, the last rule's version and url win, because each
                    // write replaces the map entry under that key.
                    event.rules.forEach { rule ->
                        val id = rule.gameName
                        val info = GameInfo2(rule.version, rule.url)
                        (manager.versionCache as PreferenceGameVersionCache).downloadedVersions[id] = info
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Any kind other than these two values falls into the game ad rules branch.
         */
        const val KIND_AD_SETTINGS = 0
        const val KIND_GAME_CONFIG = 1
    }
}
