/*
 * Exposes the stored games as a list plus a stream that fires on each reload. The events carry no
 * games themselves; the list is read from games.
 */
package app.games2

import app.games.Game
import events.ListEvent
import io.reactivex.rxjava3.core.Observable

/** The games table as games; gamesFlow signals each reload. */
interface GamesDataSource {
    val gamesFlow: Observable<ListEvent>

    val games: List<Game>
}
