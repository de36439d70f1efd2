package app.install

import android.content.Context
import android.os.ConditionVariable
import android.os.Handler
import android.os.Looper
import analytics.Analytics
import app.tasks.TaskRunner
import rc.InstallSourceProvider
import process.ProcessUtils
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class InstallSourceTracker(
    val analytics: Analytics,
    context: Context?,
    val installSourceProvider: InstallSourceProvider
) : InstallSourceListener, Runnable {
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingCount = AtomicLong(0)
    val initialized = ConditionVariable()
    val timeoutMillis = 3000L

    /**
     * One background run is queued only in the app's main process and only when nothing is
     * pending. The condition is closed first, so waiters block until it opens.
     */
    init {
        // The executor is obtained only if the branch below actually uses it.
        val executor = lazy { Executors.newSingleThreadScheduledExecutor() }
        if (context != null && ProcessUtils.isMainProcess(context) && pendingCount.get() <= 0) {
            initialized.close()
            pendingCount.incrementAndGet()
            executor.value.execute(TaskRunner(this, 19))
        }
    }

    override fun run() {
        pendingCount.set((pendingCount.incrementAndGet()) % Long.MAX_VALUE)
    }
}
