package app.install

import android.content.Context
import android.os.ConditionVariable
import android.os.Handler
import android.os.Looper
import analytics.Analytics
import app.games2.ExecutorProviders
import app.tasks.TaskRunner
import rc.InstallSourceProvider
import w7.GameAnalyticsState
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicLong

class InstallSourceTracker(
    private val analytics: Analytics,
    context: Context?,
    private val installSourceProvider: InstallSourceProvider
) : InstallSourceListener, Runnable {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingCount = AtomicLong(0)
    private val initialized = ConditionVariable()
    private val timeoutMillis = 3000L

    /**
     * One background run is queued only when analytics is enabled for this context and nothing is
     * pending. The condition is closed first, so waiters block until it opens.
     */
    init {
        // The executor is obtained only if the branch below actually uses it.
        val executor = lazy(ExecutorProviders.scheduledExecutor)
        if (GameAnalyticsState.isEnabled(context) && pendingCount.get() <= 0) {
            initialized.close()
            pendingCount.incrementAndGet()
            (executor.value as ScheduledExecutorService).execute(TaskRunner(this, 19))
        }
    }

    override fun run() {
        pendingCount.set((pendingCount.incrementAndGet()) % Long.MAX_VALUE)
    }
}
