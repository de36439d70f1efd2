/*
 * Turns WorkManager status updates into two callbacks: progress while the work runs, and a
 * success-or-failure flag once it ends.
 */
package app.download

import androidx.lifecycle.Observer
import androidx.work.WorkInfo

/**
 * Follows a game's download work: its "Progress" while it runs, then whether it succeeded.
 */
class DownloadObserver(
    private val onProgress: (Int) -> Unit,
    private val onFinished: (Boolean) -> Unit
) : Observer<WorkInfo?> {
    override fun onChanged(value: WorkInfo?) {
        // A null WorkInfo and the ENQUEUED and BLOCKED states fall to else and call nothing.
        when (value?.state) {
            // A running update without a "Progress" key reports 0.
            WorkInfo.State.RUNNING -> onProgress(value.progress.getInt("Progress", 0))
            WorkInfo.State.SUCCEEDED -> onFinished(true)
            WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> onFinished(false)
            else -> {}
        }
    }
}
