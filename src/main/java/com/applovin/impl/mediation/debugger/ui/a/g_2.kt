/*
 * Runs one of three dismiss actions, picked by the tag a. Tags 0 and 2 or higher hand the dialog
 * and the held object to a_2.c or x_2.b. Tag 1 tells the game list screen's push view model that a
 * dialog has closed.
 */
package com.applovin.impl.mediation.debugger.ui.a

import android.content.DialogInterface
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import com.zalritro.games2020.push.PushViewModel
import com.vungle.ads.internal.presenter.x_2

/**
 * Dismiss listener shared by several dialogs; [a] selects which action runs.
 */
class g_2(
    @JvmField val b: Any,
    @JvmField val a: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (a) {
            0 -> a_2.c(b as a_2, dialog)

            1 -> {
                val activity = b as GameListActivity

                val viewModel = activity.pushViewModel
                viewModel.dismissEvents.tryEmit(Unit)
            }

            else -> x_2.b(b as x_2, dialog)
        }
    }
}
