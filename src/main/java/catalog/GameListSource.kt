/*
 * Copies the catalog's games out of its map into a fresh list.
 */
package catalog

import app.games.Game
import app.games.GameCatalog

/**
 * The bundled games as a list, in the catalog's order.
 */
class GameListSource {
    fun games(catalog: GameCatalog): List<Game> = ArrayList<Game>(catalog.games.values)
}
