/*
 * Events carry no behaviour of their own, and listeners tell them apart by type. EventListener is
 * a fun interface, so a Kotlin lambda can stand in for it when registering on RemoteConfigUpdates.
 */
package configevents

import adconfig.AdConfig
import adconfig.AdLibraryEntry

/**
 * An update that remote config publishes on [config.RemoteConfigUpdates].
 */
interface Event

fun interface EventListener {
    fun onEvent(event: Event)
}

/**
 * The ad settings, published after the preferences hold the new caps.
 */
data class AdConfigEvent(val config: AdConfig) : Event

/**
 * The server-hosted games with their versions and URLs.
 */
data class GameAdRulesEvent(val rules: List<AdLibraryEntry>) : Event

/**
 * Game icon URLs by game name.
 */
data class GameAdUrlsEvent(val urls: List<Pair<String, String>>) : Event

/**
 * Config types by game name.
 */
data class GameConfigTypesEvent(val configTypes: Map<String, Int>) : Event
