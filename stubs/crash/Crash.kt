// Stand-in for Firebase Crashlytics' internals (a service that cannot run here): crash reports are kept in memory, written on the controller's worker thread.
package crash

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import config.CrashSettings
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CrashController {
    val worker = Worker()
    val reports: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    class Worker {
        private val executor = Executors.newSingleThreadExecutor()

        @Suppress("DEPRECATION")
        fun <T> submitTask(task: Callable<T>): Task<T> = Tasks.call(executor, task)
    }
}

class UncaughtExceptionTask(
    val controller: CrashController,
    val timeMillis: Long,
    val error: Throwable,
    val thread: Thread,
    val settings: CrashSettings
) : Callable<Unit> {
    override fun call() {
        controller.reports += "$timeMillis ${thread.name}: $error"
    }
}

object TaskUtils {
    @JvmStatic
    fun <T> awaitTask(task: Task<T>): T = Tasks.await(task, 4, TimeUnit.SECONDS)
}
