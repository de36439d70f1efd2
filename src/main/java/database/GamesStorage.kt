package database

import dao.GamesDao

/**
 * The stored games as they were when first asked for; the holders built from them follow later
 * changes through remote config events.
 */
class GamesStorage(val gamesDao: GamesDao) {
    private val stored by lazy { gamesDao.getAll() }

    fun getGames(): List<GameConfig> = stored
}
