/*
 * Removes a game from the recent games list and wipes its installed copy, working through the view
 * model's GamesProvider. onEnter first updates the recent ids and their storage, then cleans up
 * files and version data, and notifies the provider's subjects so observers refresh. observeGames
 * streams the cached games and counts each emission into the view model's selected count.
 */
package app.gamelist

import games.cache.PreferenceGameVersionCache
import app.games.Game
import app.games2.GamesProvider
import gamedata.NotDownloaded
import java.io.File

class GameListActions : BaseGameListActivityFragment() {
  override fun onEnter(game: Game) {
    val model = getGameListViewModel()
    val provider = model.gamesRepository as GamesProvider
    val recentGames = provider.recentGames
    val removed = recentGames.ids.remove(game.id)
    // The ids are saved whether or not the game was present, so storage always mirrors the
    // in-memory list.
    recentGames.storage.save(recentGames.ids)
    // The cached list and footer are touched only when the id was actually in the recent ids.
    if (removed) {
      provider.cachedGames.removeAll { it.id == game.id }
      provider.notifySubjects(GameListFooter())
    }
    if (provider.isGameInstalled(game.id)) {
      val gameId = game.id
      try {
        val path = requireContext().filesDir.path
        // Any exception here, including requireContext on a detached fragment, is swallowed so the
        // version and list cleanup below still runs.
        File(path, gameId).deleteRecursively()
      } catch (e: Exception) {
        // Files that cannot be deleted are left in place
      }
      val key = PreferenceGameVersionCache.lastDownloadedVersionKey(gameId)
      (provider.serverGamesManager.versionCache as PreferenceGameVersionCache).preferences.sharedPreferences().edit().remove(key).apply()
      val supportedGames = provider.games
      val indices = ArrayList<Int>()
      var position = 0
      // Every matching position is collected first, so duplicate entries of the same game are all
      // reset to NotDownloaded(false).
      for (item in supportedGames) {
        if (item.id == game.id) {
          indices.add(position)
        }
        position++
      }
      for (index in indices) {
        if (index != -1) {
          supportedGames[index] = supportedGames[index].copy(state = NotDownloaded(false))
        }
      }
      provider.notifySubjects(GameListPlaceholder())
    }
    // Once no recent games remain, mode 1 is set and the list is reloaded.
    if (recentGames.ids.isEmpty()) {
      model.setMode(1)
      model.disableEditMode()
    }
  }

  override fun onExit(game: Game) {
    val model = getGameListViewModel()
    if (model.modeFlow.value == 1) {
      model.toggleMode()
    }
  }

  override fun observeGames() = getGameListViewModel().let { model ->
    (model.gamesRepository as GamesProvider).cachedGamesSubject.hide()
      .doOnEach(GameListConsumer(model, 3))
  }
}
