// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an SDK internal that runs a task handed to it on the caller's thread.
package com.vungle.ads.internal.executor

import java.util.concurrent.Callable

class i_2 {
    companion object {
        /** [failureCallback] is the caller's (app.executor.FailureCallback); it is passed on by type Any? and not called. */
        @Suppress("UNUSED_PARAMETER")
        fun a(task: Callable<*>, failureCallback: Any?): Any? = task.call()
    }
}
