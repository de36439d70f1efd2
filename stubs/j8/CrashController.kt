// Stand-in for Firebase Crashlytics internals (it needs a Firebase project and its servers): the controller state that TaskDispatcher kinds 4 and 5 read; nothing is sent.
package j8

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import database.TaskInput
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.Executor

/**
 * Cached reports live under [directory]: session files in it, reports in its sub-directories.
 */
class CrashController(directory: File, executor: Executor) {
    class Storage(val directory: Any)
    class FileStore(val reportsDir: Any, val priorityReportsDir: Any, val nativeReportsDir: Any)
    class Persistence(val fileStore: FileStore)
    class ReportCoordinator(val persistence: Persistence)
    class DataCollection(val approval: TaskCompletionSource<Void?>)
    class Worker(val executor: Any)

    val storage = Storage(directory)
    val reportCoordinator = ReportCoordinator(Persistence(FileStore(
        File(directory, "reports"), File(directory, "priority-reports"), File(directory, "native-reports"))))
    val reportsHandled = TaskCompletionSource<Void?>()
    val dataCollection = DataCollection(TaskCompletionSource())
    val worker = Worker(executor)

    /** The id of the session last opened. */
    var sessionId: String? = null

    companion object {
        /** Session files end in .cls. */
        @JvmField
        val fileFilter = FilenameFilter { _, name -> name.endsWith(".cls") }

        @JvmStatic
        fun openSession(controller: CrashController, sessionId: String) {
            controller.sessionId = sessionId
        }
    }
}

/**
 * Hands a report on for sending; with no report server here it completes with nothing sent.
 */
class ReportSender {
    companion object {
        @JvmStatic
        fun send(sender: ReportSender, input: TaskInput): Task<*> = Tasks.forResult(null)
    }
}
