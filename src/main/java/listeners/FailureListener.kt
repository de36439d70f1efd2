/*
 * The exception is ignored: action runs the same way for every failure, and kind is never read.
 */
package listeners

import com.google.android.gms.tasks.OnFailureListener

/**
 * A failed leaderboard submission runs [action]. [kind] 6 is the only one in use.
 */
class FailureListener(
    private val action: () -> Unit,
    val kind: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        action()
    }
}
