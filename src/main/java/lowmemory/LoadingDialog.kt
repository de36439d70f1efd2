/*
 * Only sets its layout; dismissing it is left to the showing code or the back key.
 */
package lowmemory

import android.app.Dialog
import android.content.Context
import com.zalritro.games2020.two.player.offline.games.R

/**
 * Shown on the game list after a game was closed for lack of memory; back cancels it.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.layout_loading_dialog)
    }
}
