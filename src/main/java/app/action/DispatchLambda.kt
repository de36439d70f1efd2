/*
 * Runs one of several actions, chosen by kind, for a single-argument call, casting receiver and
 * argument to the types that kind expects. The untyped invoke sends kinds 0, 9 and 10 to the
 * Throwable overload and kinds 4 to 7 to handleResult. It handles kind 3, kind 8 and every
 * remaining kind itself. If receiver or argument does not match its kind, the call fails with a
 * cast exception, not at construction.
 */
package app.action

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.zalritro.games2020.leaderboard.LeaderboardViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.server.download.GameDownloadWorker
import com.zalritro.games2020.two.player.offline.games.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * kind never changes after construction, so every call on one instance takes the same branch;
 * Lambda(1) gives it an arity of one.
 */
class DispatchLambda(val kind: Int, val receiver: Any?, val argument: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (kind) {
           0 -> {
               invoke(value as Throwable?)
           }
            3 -> {
                val status = value as kc.a_2?
                val target = receiver as mb.i_2
                val info = argument as vb.a_2
                target.c(listOf(info))
                // A null status maps to -1 and never matches; otherwise its ordinal indexes the
                // $SwitchMap array, and only an entry of 1 publishes the pair. target.c runs
                // before this check, whatever the status.
                if ((if (status == null) -1 else mb.g_2.`$SwitchMap$kc$a_2`[status.ordinal]) == 1) {
                    target.m.onNext(Pair(status, info))
                }
            }
           4 -> {
               handleResult(value as Boolean)
            }
            5 -> {
                handleResult(value as Boolean)
            }
            6 -> {
                handleResult(value as Boolean)
            }
            7 -> {
                handleResult(value as Boolean)
            }
            8 -> {

                // For example, a value of 0.4 gives 40 here and 85 below; 0 gives 75 and 1.0 gives
                // 100.
                val unzipPercent = ((value as Number).toFloat() * 100).toInt()
                // scaled to a quarter and offset by 75
                val progress = (unzipPercent * 0.25f + 75).toInt()

                val lastProgress = receiver as Ref.IntRef
                // The check is strictly greater, so a repeated or lower value posts nothing and
                // the reported progress only rises; the IntRef carries the last value from one
                // call to the next.
                if (progress > lastProgress.element) {
                    val worker = argument as GameDownloadWorker
                    val builder = androidx.work.Data.Builder()
                    builder.putInt("Progress", progress)
                    worker.setProgressAsync(builder.build())
                    lastProgress.element = progress
                }

            }
            9 -> {
                invoke(value as Throwable?)
            }
            10 -> {
                invoke(value as Throwable?)
            }

            else -> {

                // The cast requires a non-null IOException; the value is not used after it.
                value as IOException
                val owner = receiver as ah.i_2
                val call = argument as o4.d0_2
                // call.d() runs while this thread holds owner's monitor, so it is serialized with
                // any other code that synchronizes on the same object.
                synchronized(owner) {
                    call.d()
                }

            }
        }

        // Every branch that does not throw returns Unit.
        return Unit
    }

    fun invoke(throwable: Throwable?) {
        // Only kinds 0 and 9 have their own branches; kind 10 and any other kind go to the last
        // branch, which passes argument to e and ignores throwable.
        when (kind) {
            0 -> {
            // Null means success, a CancellationException cancels, any other throwable fails. The
            // completer is marked attempted each time and lets its future go once an outcome is accepted.
            when (throwable) {
            null -> {
            val completer = receiver as CallbackToFutureAdapter.Completer<Any?>
            @OptIn(ExperimentalCoroutinesApi::class)
            val value = (argument as Deferred<*>).getCompleted()
            completer.set(value)
        }
            is CancellationException -> {
                val completer = receiver as CallbackToFutureAdapter.Completer<*>
                completer.setCancelled()
            }
            else -> {
                val completer = receiver as CallbackToFutureAdapter.Completer<*>
                completer.setException(throwable)
            }
        }
        }
            // The throwable is ignored; the argument Runnable is removed from b's pending
            // callbacks.
            9 -> {
                (receiver as kg.d_2).b.removeCallbacks(argument as Runnable)
            }
            else -> {
                (receiver as qg.d_2).e(argument)

            }
        }
   }

    /**
     * Kind 4 submits scores, kind 5 runs one of two callbacks, kind 6 throws, and kind 7 or any
     * other kind runs receiver or sends an error message.
     */
    fun handleResult(success: Boolean) {
        fun handleOnlineScores() {

            // Each receiver entry is a pair of name and number; for example, ("a", 12.0) becomes
            // submitScore(12, "a"). On failure nothing is submitted and the flag is left as it
            // was.
            if (success) {
                val model = argument as LeaderboardViewModel
                ((receiver as List<*>).forEach {
                    val entry = it as Pair<*, *>
                    val leaderboardManager = model.leaderboardManager
                    leaderboardManager.submitScore((entry.second as Number).toInt(), entry.first as String)
                })
                // The flag is written only after every entry has been submitted; apply saves it
                // without blocking.
                model.gamePlayStorage.preferences.edit()
                    .putBoolean("flushed_to_leaderboard", true).apply()
            }
        }
        when (kind) {
            4->{
                handleOnlineScores()
            }
            // Success invokes receiver and failure invokes argument, so both must be Function0.
            5 ->{
                if (success) {
                    (receiver as Function0<*>).invoke()
                } else {
                    (argument as Function0<*>).invoke()
                }
            }
            6 -> {
                // Kind 6 would call a game-actions service and a runAction that the app does not
                // hold, and nothing builds this kind, so it throws.
                throw UnsupportedOperationException("DispatchLambda kind 6: ${argument as String}")
            }
            else -> {
                // Receiver runs on success; on failure, argument must be a GameListViewModel,
                // whose messages gets the leaderboard sign-in error string.
                if (success) {
                    (receiver as Function0<*>).invoke()
                } else {
                    (argument as GameListViewModel)
                        .run {
                            messages.send(R.string.sign_in_leaderboard_error)
                        }
                }
            }
        }



    }
}
