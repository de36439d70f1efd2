package app.action

import com.zalritro.games2020.leaderboard.LeaderboardViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.server.download.GameDownloadWorker
import com.zalritro.games2020.two.player.offline.games.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * kind selects the behaviour; receiver and argument have a different type for each kind.
 */
class DispatchLambda(val kind: Int, val receiver: Any?, val argument: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        when (kind) {
           0 -> {
               invoke(p0 as Throwable?)
           }
            3 -> {
                val status = p0 as kc.a_2?
                val target = receiver as mb.i_2
                val info = argument as vb.a_2
                target.c(listOf(info))
                // A null status maps to -1, so only a status whose switch-map entry is 1 publishes
                // the pair.
                if ((if (status == null) -1 else mb.g_2.`$SwitchMap$kc$a_2`[status.ordinal]) == 1) {
                    target.m.b(Pair(status, info))
                }
            }
           4 -> {
               handleResult(p0 as Boolean)
            }
            5 -> {
                handleResult(p0 as Boolean)
            }
            6 -> {
                handleResult(p0 as Boolean)
            }
            7 -> {
                handleResult(p0 as Boolean)
            }
            8 -> {

                // A fraction of 0 to 1 maps to 75 to 100; for example, 0.4 gives 40, then 40 ×
                // 0.25 + 75 = 85.
                val progressPercentceUnzipped = ((p0 as Number).toFloat() * 100).toInt()
                // scaled to a quarter and offset by 75
                val progress = (progressPercentceUnzipped * 0.25f + 75).toInt()

                val lastProgress = receiver as Ref.IntRef
                // Only a rise is published, so repeated or lower values send nothing.
                if (progress > lastProgress.element) {
                    val worker = argument as GameDownloadWorker
                    val builder = androidx.work.g_2()
                    builder.b(progress, "Progress")
                    worker.setProgressAsync(builder.a())
                    lastProgress.element = progress
                }

            }
            9 -> {
                invoke(p0 as Throwable?)
            }
            10 -> {
                invoke(p0 as Throwable?)
            }

            else -> {

                // Kinds without their own branch must pass an IOException, or the cast throws.
                p0 as IOException
                val owner = receiver as ah.i_2
                val call = argument as o4.d0_2
                synchronized(owner) {
                    call.d()
                }

            }
        }

        return Unit
    }

    fun invoke(th : Throwable?) {
        when (kind) {
            0 -> {
            // Null means success, a CancellationException cancels, any other throwable fails. d is
            // always set; fields are cleared only when the outcome is accepted.
            when (th) {
            null -> {
            val completer = receiver as r.i_2
            val value = (argument as jg.c0_2).b()
            completer.d = true
            val pendingUi = completer.b
            if (pendingUi != null && pendingUi.b.h(value)) {
                completer.a = null
                completer.b = null
                completer.c = null
            }
        }
            is CancellationException -> {
                val completer = receiver as r.i_2
                completer.d = true
                val pendingUi = completer.b
                if (pendingUi != null && pendingUi.b.cancel(true)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            }
            else -> {
                val completer = receiver as r.i_2
                completer.d = true
                val pendingUi = completer.b
                if (pendingUi != null && pendingUi.b.i(th)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            }
        }
        }
            // Kind 9 removes the posted runnable; any other kind passes argument to e.
            9 -> {
                (receiver as kg.d_2).b.removeCallbacks(argument as Runnable)
            }
            else -> {
                (receiver as qg.d_2).e(argument)

            }
        }
   }

    fun handleResult(success: Boolean) {
        fun handleOnlineScores() {

            if (success) {
                val model = argument as LeaderboardViewModel
                ((receiver as List<*>).forEach {
                    val entry = it as Pair<*, *>
                    val leaderboardManager = model.leaderboardManager
                    leaderboardManager.h((entry.second as Number).toInt(), entry.first as String)
                })
                (model.gamePlayStorage as kb.b_2).a().edit()
                    .putBoolean("flushed_to_leaderboard", true).apply()
            }
        }
        when (kind) {
            4->{
                handleOnlineScores()
            }
            5 ->{
                if (success) {
                    (receiver as Function0<*>).invoke()
                } else {
                    (argument as Function0<*>).invoke()
                }
            }
            6 -> {
                if (success) {
                    ((receiver as GameListViewModel)).run {
                        val callback = ac.y_2(this, 4)
                        gameActions.c(argument as String, callback)

                    }
                } else {
                    val model = receiver as GameListViewModel
                    GameListViewModel.runAction(
                        model,
                        n2.b_2(5, model, argument as String)
                    )
                }
            }
            else -> {
                if (success) {
                    (receiver as Function0<*>).invoke()
                } else {
                    (argument as GameListViewModel)
                        .run {
                            messages.b(R.string.sign_in_leaderboard_error)
                        }
                }
            }
        }



    }
}
