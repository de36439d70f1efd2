/*
 * keys starts empty for every instance and holds at most one key per game id.
 */
package storage

import logging.Logger

/**
 * The page storage keys known for games, by game id. A game with a known key gets its stored
 * page data cleared with it on load; otherwise the page is asked for the key first.
 */
class LocalStorage(val fileStorage: Any?, val logger: Logger) {
    val keys: MutableMap<String, String> = HashMap()
}
