/*
 * apply casts its input to Boolean and wraps it in a Single that emits it at once; a non-Boolean
 * input throws ClassCastException.
 */
package repository

import app.games.Game
import app.games2.GamesProvider
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * The step after a download was started for game: hands on whether the game was already present.
 */
class GameDownloadHandler(val provider: GamesProvider, val game: Game) : Function<Any, SingleSource<Boolean>> {
    override fun apply(started: Any): SingleSource<Boolean> = Single.just(started as Boolean)
}
