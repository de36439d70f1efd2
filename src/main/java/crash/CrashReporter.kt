/*
 * The crash is tracked as an ExceptionEvent, with the current install source id and a true flag,
 * on the crashing thread before the earlier handler sees it.
 */
package crash

import analytics.Analytics
import analytics2.ExceptionEvent
import rc.InstallSourceProvider

/**
 * The default uncaught-exception handler: reports the crash to analytics, then hands it to the
 * handler that was installed before, which ends the process.
 */
class CrashReporter(
    private val analytics: Analytics,
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val installSourceProvider: InstallSourceProvider,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            analytics.track(ExceptionEvent(throwable, installSourceProvider.currentId(), true))
        } finally {
            // finally passes the crash on even when tracking throws; with no earlier handler,
            // nothing runs after tracking.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
