/*
 * Each getGames call asks the DAO for every row; nothing is kept here between calls.
 */
package database

import dao.GamesDao

/**
 * The stored games as the table holds them when asked; the holders built from them follow later
 * changes through remote config events.
 */
class GamesStorage(val gamesDao: GamesDao) {
    fun getGames(): List<GameConfig> = gamesDao.getAll()
}
