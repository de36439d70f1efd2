/*
 * Each ListEvent from changes signals that dependent game lists should reload.
 */
package mapping

import events.ListEvent
import io.reactivex.rxjava3.core.Observable

/** Games known from remote config; changes tells which lists to reload. */
interface RemoteGamesSource {
    fun changes(): Observable<ListEvent>
}
