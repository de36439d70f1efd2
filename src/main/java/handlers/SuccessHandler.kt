/*
 * kind plays no part in dispatch; the Boolean alone picks which of the two actions runs.
 */
package handlers

import com.google.android.gms.tasks.OnSuccessListener

/**
 * A leaderboard submission's result: true runs [onSuccess], false [onFailure]. [kind] 5 is the
 * only one in use.
 */
class SuccessHandler(
    val kind: Int,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
) : OnSuccessListener<Boolean> {
    override fun onSuccess(success: Boolean) {
        if (success) onSuccess() else onFailure()
    }
}
