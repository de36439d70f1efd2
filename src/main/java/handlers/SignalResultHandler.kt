/*
 * Wraps a loader that runs on every games() call, so each reload sees the catalog or storage as it
 * is now. The copy into a new ArrayList lets callers change the list. In the stored-ids form,
 * source games a, b, c and stored ids [c, x, a] give [c, a].
 */
package handlers

import app.games.Game
import app.games.GameCatalog
import assetpacks.AssetPackStorage
import catalog.GameListSource
import sources.LocalGamesSource

/**
 * A game list GamesProvider reloads on demand: the bundled games, or the stored "my games" picked
 * from another list.
 */
class SignalResultHandler private constructor(private val load: () -> List<Game>) : LocalGamesSource {
    constructor(gameCatalog: GameCatalog, gameListSource: GameListSource) :
        this({ gameListSource.games(gameCatalog) })

    /**
     * The games of [source] whose ids [storage] holds, in the stored order; unknown ids are skipped.
     */
    constructor(storage: AssetPackStorage, source: LocalGamesSource) :
        this({ source.games().associateBy { it.id }.let { byId -> storage.load().mapNotNull { byId[it] } } })

    override fun games(): List<Game> = ArrayList(load())
}
