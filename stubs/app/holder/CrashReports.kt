// Stand-in for Firebase Crashlytics internals (it needs a Firebase project and its servers): what TaskDispatcher kind 4 settles cached reports with; nothing is sent.
package app.holder

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor

/**
 * A crash controller with the task that approves sending its reports.
 */
class Holder(val controller: Any?, val task: Any?)

/**
 * Sends the cached reports once approved. No report server can be reached here, so it completes
 * with nothing sent.
 */
class SendReportsContinuation(val dispatcher: TaskDispatcher, val executor: Executor) : SuccessContinuation<Any?, Any?> {
    override fun then(result: Any?): Task<Any?> = Tasks.forResult(null)
}
