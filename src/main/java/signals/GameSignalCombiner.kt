/*
 * Builds the combined game list anew on every games() call and serves as its own remoteSource, so
 * each banner emission arriving through changes can trigger a reload. databaseSource exposes the
 * games table for the same reason.
 */
package signals

import app.games.Game
import app.games.GameCatalog
import app.games2.GamesDataSource
import app.gamelist.GameListPlaceholder
import app.model.GameConfig
import banners.data.BannerRepository
import data.WideCard
import events.ListEvent
import gamedata.UrlImage
import io.reactivex.rxjava3.core.Observable
import mapping.RemoteGamesSource
import sources.LocalGamesSource

/**
 * The list of all games: the games table in its order, then the bundled games it does not name,
 * with each promo banner inserted at its position as a whole-row card of its game. The table and
 * the banners are the sources whose changes reload it.
 */
class GameSignalCombiner(
    val signalResultHandler1: LocalGamesSource,
    val gamesDataSource: GamesDataSource,
    val bannersRepository: BannerRepository,
    val gameCatalog: GameCatalog,
) : LocalGamesSource, RemoteGamesSource {
    override val databaseSource get() = gamesDataSource

    override val remoteSource get() = this

    override fun changes(): Observable<ListEvent> = bannersRepository.observeBanners().map { GameListPlaceholder() }

    override fun games(): List<Game> {
        val games = ArrayList(gamesDataSource.games)
        val ids = games.map { it.id }.toSet()
        // Bundled games whose id the table already holds are dropped, so the table's copy wins.
        games.addAll(signalResultHandler1.games().filter { it.id !in ids })
        // Banners go in by ascending position; one naming an unknown game is skipped.
        for (banner in bannersRepository.getBanners().sortedBy { it.position }) {
            val game = games.firstOrNull { it.id == banner.gameId } ?: continue
            val card = game.copy(cardType = WideCard())
            val image = banner.imageUrl?.let { UrlImage(it) }
            // Example: games [A, B, C] and a banner at position 1 for C give [A, C wide, B, C],
            // and a position past the end, such as 9, is clamped to the end. The banner image
            // replaces the card's image only when the copy is a GameConfig and the banner has a
            // URL.
            games.add(banner.position.coerceIn(0, games.size), if (card is GameConfig && image != null) card.copy(image = image) else card)
        }
        return games
    }
}
